/*
 * Holds the SKY display settings, namely local time, header display, frame period and days shown,
 * together with a nested SKYImageOptions. They are stored in ApplicationProperties under keys that
 * begin with the prefix, which is passed on to the image options as well. The constructor sets the
 * prefix, creates the image options and applies the defaults.
 */
package CyvaVo;

import General.ApplicationProperties;

/**
    Nastavitve prikaza za SKY.
*/
public class SKYOptions {
    // Nastavitve slike
    private SKYImageOptions image = null;
    //
    private boolean localTime = false;
    private boolean showHeader = false;
    private int millisecPerFrame = 200;
    private int maxDaysToShow = 1;
    //
    private String prefix = "";
    //
    public SKYOptions() {
        this("");
    }
    
    public SKYOptions(String prefix) {
        this.prefix = prefix;
        image = new SKYImageOptions(prefix);
        setDefaults();
    }
    
    public String getPrefix() {
        return prefix;
    }
    
    public void setPrefix(String prefix) {
        this.prefix = prefix;
        image.setPrefix(prefix);
    }
    
    /**
     * Repeats the field initializer values. The image options are reset through their own
     * setDefaults.
     */
    public void setDefaults() {
        localTime = false;
        showHeader = false;
        millisecPerFrame = 200;
        maxDaysToShow = 1;
        image.setDefaults();
    }
    
    public void get(ApplicationProperties properties) {
        // The current value is the fallback, so a key that is missing leaves the field unchanged.
        // With the prefix "Main" the key read here is "MainLocalTime".
        localTime = properties.get(prefix+"LocalTime", localTime);
        showHeader = properties.get(prefix+"ShowHeader", showHeader);
        millisecPerFrame = properties.get(prefix+"MillisecPerFrame", millisecPerFrame);
        maxDaysToShow = properties.get(prefix+"MaxDaysToShow", maxDaysToShow);
        image.get(properties);
    }
    
    public void put(ApplicationProperties properties) {
        properties.put(prefix+"LocalTime", localTime);
        properties.put(prefix+"ShowHeader", showHeader);
        properties.put(prefix+"MillisecPerFrame", millisecPerFrame);
        properties.put(prefix+"MaxDaysToShow", maxDaysToShow);
        image.put(properties);
    }
    
    /**
     * Copies the prefix as well, and copies the image settings into this instance's own image
     * object instead of sharing the other one.
     */
    public void set(SKYOptions options) {
        this.prefix    = options.prefix;
        this.localTime = options.localTime;
        this.showHeader= options.showHeader;
        this.millisecPerFrame = options.millisecPerFrame;
        this.maxDaysToShow = options.maxDaysToShow;
        this.image.set(options.image);
    }
    
    /**
     * Built through the no-argument constructor and then set, so the copy has the same prefix and
     * a separate image object.
     */
    public Object clone() {
        SKYOptions options = new SKYOptions();
        options.set(this);
        return options;
    }
    
    /**
     * The prefix is not compared, so two option sets that differ only in prefix are equal.
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null) {
            if (obj instanceof SKYOptions) {
                SKYOptions options = (SKYOptions)obj;
                result = (this.localTime == options.localTime) &&
                         (this.showHeader== options.showHeader) &&
                         (this.millisecPerFrame == options.millisecPerFrame) &&
                         (this.maxDaysToShow == options.maxDaysToShow) &&
                         this.image.equals(options.image);
            }
        } //if
        return result;
    }
    
    public boolean getLocalTimeEnable() {
        return localTime;
    }
    
    public void setLocalTimeEnable(boolean flag) {
        localTime = flag;
    }
    
    public boolean getShowHeaderEnable() {
        return showHeader;
    }
    
    public void setShowHeaderEnable(boolean flag) {
        showHeader = flag;
    }
    
    public int getMillisecPerFrame() {
        return millisecPerFrame;
    }
    
    public void setMillisecPerFrame(int value) {
        millisecPerFrame = value;
    }
    
    public int getMaxDaysToShow() {
        return maxDaysToShow;
    }
    
    public void setMaxDaysToShow(int value) {
        maxDaysToShow = value;
    }
    
    /**
     * Returns the live object, so changes made through it alter these options.
     */
    public SKYImageOptions getImage() {
        return this.image;
    }
    
    /**
     * Copies the given settings into the existing image object; the argument itself is not kept.
     */
    public void setImage(SKYImageOptions options) {
        image.set(options);
    }
}
