/*
 * Renders a Swing component into a GIF, PNG, JPG or EPS file or stream. An instance asks for a
 * file name with an AWT save dialog, remembers the chosen directory, creates an offscreen image
 * from the frame at the logical size times a scale, and passes both to toFile. toFile takes the
 * format from the file extension, and toStream resizes the component to the logical size, paints
 * it onto the image or an EPS canvas and encodes the result. The dialog path shows errors to the
 * user, while the static routines throw them.
 */
package General;

import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.JimiException;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JComponent;

import org.jibble.epsgraphics.EpsGraphics2D;

public class SaveImage{
	public static enum Format{
		GIF,PNG,EPS,JPG;
		public static final String FORMATS[] = new String[Format.values().length]; // expanded below
		public static final String FORMAT_LIST;                                    // expanded below
		/**
		 * Runs after the enum constants exist, so values() is usable; FORMATS holds the lowercase
		 * names in declaration order and FORMAT_LIST joins them as "gif, png, eps, jpg".
		 */
		static
		{
			for (int i = 0; i < Format.values().length ; i++) {
				FORMATS[i] = Format.values()[i].ext();
			}
			String tmp = null;
			for (int i = 0 ; i < FORMATS.length ; i++) {
				if (i > 0) {
					tmp += ", " + FORMATS[i];
				} else {
					tmp = FORMATS[i];
				}
			}
			FORMAT_LIST = tmp;
		}

		public String ext() { return toString().toLowerCase(); }

		public static Format fromStr (String strValue, Format defaultVal) {
			Format format ;
			try {
				// Matching ignores case, so "png" and "PNG" both give PNG; an unknown name gives
				// defaultVal, but a null string throws NullPointerException, which is not caught.
				format = valueOf (strValue.toUpperCase());
			} catch (IllegalArgumentException e) {
				format = defaultVal;
			}
			return format;
		}
        public static boolean isLegal (String strFormat) {
            for (Format f : values()) {
                if (f.ext().equalsIgnoreCase (strFormat)) {
                    return true;
                }
            }
            return false;
        }

	}
	private Frame frame;
	private String filename;
	private String path;
	private Dimension size;
    private boolean presentation=true;
    /**
     * Set by each save call and used by createImage for the pixel size of the image; the component
     * itself is still painted at size.
     */
    private double xScale;
    private double yScale;
	public SaveImage(Frame frame_,String filename_,String path_,Dimension size_){
		this (frame_, filename_, path_, size_, true);
	}
	public SaveImage(Frame frame_,String filename_,String path_,Dimension size_,boolean presentation_){
		frame=frame_;
		filename=filename_;
		path=path_;
		size=size_;
        presentation=presentation_;
	}
	public String getPath(){
		return path;
	}
    public void save(JComponent component)
    {
        save(component,null);
    }
    public void save(JComponent component,double xScale,double yScale)
    {
        save(component,null,xScale,yScale);
    }
        
    public void save(JComponent component,String prefefferedTypeExtension)
    {
        save(component,prefefferedTypeExtension,1,1);
    }
    public void save(JComponent component,String prefefferedTypeExtension,double xScale,double yScale)
    {
        this.xScale=xScale;
        this.yScale=yScale;
        saveIt(component,prefefferedTypeExtension);
    }
    private void saveIt(JComponent component,String prefefferedTypeExtension)
    {
        FileDialog fd=new FileDialog(frame,"Save picture into a file",FileDialog.SAVE);
        fd.setDirectory(path);
        fd.setFile(filename);
        fd.setVisible(true);
        // The chosen directory is kept, so the next dialog starts there; a cancelled dialog yields
        // null.
        path=fd.getDirectory();
        if(path==null ) return;
        if( fd.getFile()==null ) return;
        // Without a requested extension, the extension FileRW.getExt finds in the default file
        // name is used instead.
        if( prefefferedTypeExtension==null ) prefefferedTypeExtension=FileRW.getExt(filename);
        String fullFileName=new File(path,fd.getFile()).getPath();
        // An extension is added only when the chosen name has none: "plot" becomes "plot.png", and
        // "plot." becomes "plot.png" without a second dot.
        if(prefefferedTypeExtension!=null && prefefferedTypeExtension.length()>0 && FileRW.getExt(fullFileName).length() ==0 ){
            if(fullFileName.charAt(fullFileName.length()-1)!='.')
                fullFileName+="."+prefefferedTypeExtension;
            else
                fullFileName+=prefefferedTypeExtension;
        }
        try 
        {
            // An unknown extension raises IllegalArgumentException from toFile, which is
            // reported to the user as well.
            createAndSave(component,createImage(),fullFileName,size);
        } 
        catch(IOException|IllegalArgumentException ex) 
        {
            // Both I/O failures and unknown extensions end here, reported through Util and in a
            // MessageWindow on the frame.
            String errMsg="Error during creating image";
            Util.showError(errMsg);
            Util.printThreadStackTrace(ex);
            new MessageWindow(frame,errMsg+C.EOL+ex.getMessage()).setVisible(true);
            return;
        }
    }
    protected Image createImage()
    {
        // For a size of 400x300 and scales of 2 this is an 800x600 image; the casts drop any
        // fraction.
        return frame.createImage((int)(xScale*size.width),(int)(yScale*size.height));
    }
    protected void createAndSave(JComponent picture,Image image,String fullFileName,Dimension size) throws IOException
    {
        toFile(picture,image,fullFileName,size,presentation);
    }
	public static void getInputStream(JComponent picture,Image image,String imageFormat,Dimension size,OutputStream os)
		throws IOException
	{
		getInputStream (picture, image, imageFormat, size, true, os);
	}
	public static void getInputStream(JComponent picture,Image image,String imageFormat,Dimension size,boolean presentation,OutputStream os)
                throws IOException
        {
		Format format ;
		try {
			format=Format.valueOf(imageFormat.toUpperCase());
		} catch (IllegalArgumentException e) { 
	        throw new IllegalArgumentException ("SaveImage: illegal file extension, " + imageFormat);
		}
		toStream (picture, image, format, size, presentation, os);
	}
	public static void toStream (JComponent picture,Image image,Format format, Dimension size, OutputStream os)
		throws IOException
	{
		toStream (picture, image, format, size, true, os);
	}
	public static void toStream (JComponent picture,Image image,Format format, Dimension size, boolean presentation, OutputStream os)
                throws IOException
        {
                String mimeType="image/"+format.toString().toLowerCase();
                Object canvas;
                if(format==Format.EPS) {
                        // EPS output goes straight to os through this canvas at the logical size,
                        // so the image is not drawn on.
                        canvas  = new EpsGraphics2D (format.toString(),os,0,0,size.width,size.height);
                        ((EpsGraphics2D) canvas).setColorDepth (3);
                }else
                        canvas = image.getGraphics();
                ((Graphics)canvas).setFont (new Font("Dialog",Font.BOLD, 11));
		// The component is painted at the logical size and set back to its earlier size after
		// encoding.
		Dimension prevCanvasSize=picture.getSize();
		picture.setSize(size);
		// Pixel size over logical size: an 800x600 image for a 400x300 size gives 2.0 on each
		// axis, so the painted component fills the image.
		double xScale=(double)image.getWidth(null)/(double)size.width;
		double yScale=(double)image.getHeight(null)/(double)size.height;
		Graphics2D g2d=(Graphics2D)canvas;
		if (presentation && format!=Format.GIF) {
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		// The EPS canvas already has the logical size, so only raster canvases are scaled.
		if(format!=Format.EPS) g2d.scale(xScale,yScale);
		// Double buffering is off during paint so Swing draws straight onto the given canvas
		// instead of into its own back buffer; it is switched on afterwards whatever it was
		// before.
		picture.setDoubleBuffered(false);
		picture.paint((Graphics)canvas);
		picture.setDoubleBuffered(true);
                if(format==Format.GIF)
                {
                   // GIF is encoded here from the drawn image; PNG and JPG go through Jimi with a
                   // MIME type built from the format name.
                   GIFEncoder ge=new GIFEncoder (image,os);
                   ge.encode();
                }
                else if(format==Format.EPS)
                {
                        ((EpsGraphics2D)canvas).flush();
                        ((EpsGraphics2D)canvas).close();
                }
                else
                {
                        try
                        {
                                Jimi.putImage(mimeType,image,os);
                        }
                        catch (JimiException e)
                        {
                                throw new IOException("exception happened in Jimi.putImage(...)", e);
                        }
                }
		picture.setSize(prevCanvasSize);
	}
	public static void toFile(JComponent picture,Image image,String fullFileName,Dimension size) throws IOException
	{
		toFile (picture, image, fullFileName, size, true);
	}
                
	public static void toFile(JComponent picture,Image image,String fullFileName,Dimension size,boolean presentation) throws IOException
	{
		// The format is the text after the last dot, ignoring case; a name without a dot is
		// rejected before any file is touched.
		int pos=fullFileName.lastIndexOf('.');
		if(pos<0) 
        {
			throw new IllegalArgumentException ("can't determine format, as no extension for file, " + fullFileName);
        }
        String imageFormat=fullFileName.substring(pos+1);
		Format format ;
		try {
			format=Format.valueOf(imageFormat.toUpperCase());
		} catch (IllegalArgumentException e) { 
	        throw new IllegalArgumentException ("illegal file extension, " + imageFormat);
		}
		BufferedOutputStream os=null;
		File file=new File(fullFileName);
		// Any existing file is removed first, and ok turns true only after toStream returns, so a
		// failed write deletes the partial file while the exception still propagates.
		file.delete();
		boolean ok=false;
		try {
			os=new BufferedOutputStream(new FileOutputStream(file));
			toStream (picture, image, format, size, presentation, os);
			ok=true;
		} finally {
			if(os!=null) {
				try {
					os.close();
				}catch(IOException ex) {
					Util.printThreadStackTrace(ex);
				}
			}
			if(!ok) {
				//In case of exception there may be some sensless rubbish in the file
				file.delete();
			}
		}
	}
}
