/*
 * Contract for an ionogram recognizer that receives a source list and an image, can draw with a
 * label text, toggles fixed thresholding and recognition, and reports whether data is editable.
 */
package ARTIST;

import CyvaVo.SourcesList;

import Recognizer.Recognizer_2;

public interface IonogramRecognizer extends Recognizer_2 {
	void setSourcesList( SourcesList SL);
	void setIonogramImage( IonogramImageWithContent I);
	void drawIonogram( String text);
	void setFixThresholder( boolean flag);
	void setFixRecognizer( boolean flag);
	void selectAlgorithms();
	boolean dataEditable();
}
