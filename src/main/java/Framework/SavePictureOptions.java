/*
 * Holds the settings for saving a picture: fixed output size, width, height, image format,
 * presentation quality, ratio keeping, x and y scale, and an output path. Each setting is stored
 * in ApplicationProperties under a key made of the prefix plus that setting's name field. get()
 * loads every setting, using the current value as the fallback, and put() writes them all back.
 * set() copies another instance, and clone() builds on set().
 */
package Framework;

import General.ApplicationProperties;
import General.MutableString;
import General.SaveImage;

public class SavePictureOptions {
	/**
	 * Each setting has a paired name_ field, which holds the key suffix used by get() and put().
	 */
	protected boolean useFixedPictureSizeForOutput=false; protected String name_UseFixedPictureSizeForOutput="UseFixedPictureSizeForOutput";
	protected int pictureWidth=800; 	protected String name_PictureWidth="PictureWidth";
	protected int pictureHeight=600; 	protected String name_PictureHeight="PictureHeight";
	protected SaveImage.Format pictureFormat=SaveImage.Format.PNG; protected String name_PictureFormat="PictureFormat";
	protected boolean presentationQuality=true;	protected String name_PresentationQuality="SavePicturePresentationQuality";
	protected boolean keepRatio=true; protected String name_KeepRatio="PictureKeepRatio";
	
	protected double xScale=1; protected String name_XScale="PictureXScale";
	protected double yScale=1; protected String name_YScale="PictureYScale";
	
	protected MutableString picturePath=new MutableString("");	protected String name_Path="PicturePath"; 	
	/**
	 * Added in front of every name_ key, so the prefix "Export" turns "PictureWidth" into the key
	 * "ExportPictureWidth".
	 */
	protected String prefix="";
	
	public SavePictureOptions() { this(""); }
	/**
	 * setDefaults() assigns the same values as the field initializers.
	 */
	public SavePictureOptions(String prefix) { this.prefix=prefix; setDefaults(); }
	
	public String getPrefix() { return prefix; }
	
	public void setPrefix(String prefix) { this.prefix=prefix; }
	
	public void setDefaults() {
		useFixedPictureSizeForOutput=false;
		pictureWidth=800; 			
		pictureHeight=600; 			
		pictureFormat=SaveImage.Format.PNG;
		presentationQuality=true;
		keepRatio=true;
		xScale=1;
		yScale=1;
		// A fresh path object replaces the old one, so anyone still holding the previous object
		// from getPicturePath() no longer sees this instance's path.
		picturePath=new MutableString("");
	}
	
	//Read/Write Options
	
	public void get(ApplicationProperties properties){
		useFixedPictureSizeForOutput=properties.get(prefix+name_UseFixedPictureSizeForOutput, useFixedPictureSizeForOutput);
		pictureWidth=properties.get(prefix+name_PictureWidth, pictureWidth);
		pictureHeight=properties.get(prefix+name_PictureHeight, pictureHeight);
		// The format is read back as text, with the current format's ext() as the fallback, and
		// converted by fromStr with PNG passed as its second argument.
		pictureFormat=SaveImage.Format.fromStr(properties.get(prefix+name_PictureFormat, pictureFormat.ext()), SaveImage.Format.PNG);
		presentationQuality=properties.get(prefix+name_PresentationQuality, presentationQuality);
		keepRatio=properties.get(prefix+name_KeepRatio, keepRatio);
		xScale=properties.get(prefix+name_XScale, xScale);
		yScale=properties.get(prefix+name_YScale, yScale);
		// Writes through put() into the current path object, so any holder of that object
		// sees the loaded value.
		setPicturePath(properties.get(prefix+name_Path, picturePath.get()));
	}
	public void put(ApplicationProperties properties){
		properties.put(prefix+name_UseFixedPictureSizeForOutput, useFixedPictureSizeForOutput);
		properties.put(prefix+name_PictureWidth, pictureWidth); 			
		properties.put(prefix+name_PictureHeight, pictureHeight);
		// Written as the lower-cased enum name, while get() falls back to ext(). Both forms must
		// be accepted by fromStr for a save and load to round-trip.
		properties.put(prefix+name_PictureFormat, pictureFormat.toString().toLowerCase());
		properties.put(prefix+name_PresentationQuality, presentationQuality);
		properties.put(prefix+name_KeepRatio, keepRatio);
		properties.put(prefix+name_XScale, xScale);
		properties.put(prefix+name_YScale, yScale);
		properties.put(prefix+name_Path, picturePath.get());
	}
	
	public void set(SavePictureOptions that) {
		// The prefix is copied too, so the copy reads and writes the same property keys as the
		// source.
		this.prefix=that.prefix;
		this.useFixedPictureSizeForOutput=that.useFixedPictureSizeForOutput;
		this.pictureWidth=that.pictureWidth; 			
		this.pictureHeight=that.pictureHeight;
		this.pictureFormat=that.pictureFormat; 
		this.presentationQuality=that.presentationQuality;
		this.keepRatio=that.keepRatio;
		this.xScale=that.xScale;
		this.yScale=that.yScale;
		// The path text is copied into this object's own path object, so later changes to
		// either object do not affect the other, and clone() gets an independent path.
		this.picturePath.put(that.picturePath.get());
	}
	
	/**
	 * Built with the empty prefix first, then set() overwrites every setting including the prefix.
	 */
	public Object clone() { SavePictureOptions cloned=new SavePictureOptions(); cloned.set(this); return cloned; }		

	/**
	 * Compares every setting except the prefix, so two instances under different keys can still be
	 * equal.
	 */
	public boolean equals(Object o) {
		boolean res=false;
		if (o!=null && o instanceof SavePictureOptions) { SavePictureOptions v=(SavePictureOptions)o;
			// Scales are compared with ==, so 1.0 and 0.9999 differ. The path texts go through
			// Objects.equals, so two null texts count as equal.
			res= 
					this.useFixedPictureSizeForOutput==v.useFixedPictureSizeForOutput &&
					this.pictureWidth==v.pictureWidth && 						
					this.pictureHeight==v.pictureHeight &&						
					this.pictureFormat==v.pictureFormat && 						
					this.presentationQuality==v.presentationQuality &&
					this.keepRatio==v.keepRatio &&
					this.xScale==v.xScale && 
					this.yScale==v.yScale && 
					java.util.Objects.equals(this.picturePath.get(), v.picturePath.get());
		}
		return res;
	}
	

	//Access methods
	
	public boolean getUseFixedPictureSizeForOutputEnable() 		{ return useFixedPictureSizeForOutput; }
	public void setUseFixedPictureSizeForOutputEnable(boolean b) { useFixedPictureSizeForOutput=b; }
	
	public int getPictureWidth() 		{ return pictureWidth; }
	public void setPictureWidth(int s) 	{ pictureWidth=s; }

	public int getPictureHeight() 		{ return pictureHeight; }
	public void setPictureHeight(int s) { pictureHeight=s; }
	
	public SaveImage.Format getPictureFormat()  		{ return pictureFormat;  }
	public void setPictureFormat(SaveImage.Format s)  	{ pictureFormat=s; }
	
	public boolean getPresentationQualityEnable()  	{ return presentationQuality;  }
	public void setPresentationQualityEnable(boolean b) { presentationQuality=b; }

	public boolean getKeepRatioEnable()  		{ return keepRatio;  }
	public void setKeepRatioEnable(boolean b) { keepRatio=b; }
	
	public double getXScale() 		{ return xScale; }
	public void setXScale(double s) { xScale=s; }

	public double getYScale() 			{ return yScale; }
	public void setYScale(double s) 	{ yScale=s; }
	
	/**
	 * Returns the live path object, not a copy, so putting text into it changes these options.
	 */
	public MutableString getPicturePath()  		{ return picturePath;  }
	/**
	 * Writes into the existing path object, so every holder of that object sees the new text.
	 */
	public void setPicturePath(String str) 		{ picturePath.put(str); }
	/**
	 * Replaces the path object with the caller's, which then stays shared, so later changes to it
	 * show up here.
	 */
	public void setPicturePath(MutableString str) 	{ picturePath=str; }
	
}
