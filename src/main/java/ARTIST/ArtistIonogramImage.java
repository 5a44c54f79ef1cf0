package ARTIST;

import Recognizer.Content;

import PeltaTo.IonogramFrame;
import PeltaTo.IonogramImage;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Ionogram image of ARTIST: the PeltaTo ionogram with a title line on top and the content of a
 * recognition step drawn over it by the subclasses.
 */
public abstract class ArtistIonogramImage extends IonogramImage {
	public static final Font SMALL_FONT = new Font("Monospaced", Font.PLAIN, 10);

	protected IonogramFrame ifCurrentRef;
	protected String title = "";

	public ArtistIonogramImage(IonogramFrame ifCurrentRef) {
		super();
		this.ifCurrentRef = ifCurrentRef;
		// the title line lies above what the ionogram image draws
		graphicRegionUpperMargin += getFontMetrics(smallFont).getHeight();
	}

	public abstract void setContent(Content content);

	public abstract void drawDot(int i, Color color);

	public abstract void drawDot(double x, double y, Color color);

	public void setTitle(String title) {
		// Null becomes empty, so drawTitle never hands null to drawString.
		this.title = title == null ? "" : title;
	}

	/** Writes the title in the upper left corner */
	public void drawTitle(Graphics g) {
		g.setColor(Color.black);
		g.setFont(smallFont);
		// Baseline is one ascent plus 2 pixels down, so the text stays inside the upper margin
		// added in the constructor.
		g.drawString(title, 4, g.getFontMetrics().getAscent() + 2);
	}

	protected synchronized void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The title is drawn after the ionogram so the image does not paint over it.
		drawTitle(g);
	}
}
