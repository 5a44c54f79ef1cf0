/*
 * Holds the display, browsing and data settings for the DFT view, together with nested
 * save-picture and two-polarization settings, and moves them to and from ApplicationProperties.
 * Every key is the prefix followed by a fixed suffix. setPrefix, setDefaults, get, put and set
 * each pass on to the two nested objects so that they stay in step with the outer one. Settings
 * that hold an index are written as names and turned back into indices by the static lookup
 * methods at the end, which fall back to a given default when a name is not found. clone builds on
 * set, and equals compares nearly the same fields that set copies.
 */
package CyvaVo;

import Framework.SavePictureOptions;

import General.ApplicationProperties;
import General.LogoOptions;
import General.QualityRenderingListener;
import General.TimeConstants;

import java.util.Vector;

//===============================================================
// DFTOptions
//===============================================================
public class DFTOptions {
    /**
     * Names written to properties for the presentation setting. A name's position in the array is
     * the value of the matching DFT_PRESENTATION_ constant, so the order must stay as it is.
     */
    public static final String DFT_PRESENTATIONS[] = {
        "single range", "waterfall"
    };

    public static final int DFT_PRESENTATION_SINGLE_RANGE = 0;
    public static final int DFT_PRESENTATION_WATERFALL = 1;
    /**
     * Equals the length of DFT_PRESENTATIONS, so valid presentation values are 0 and 1.
     */
    public static final int DFT_PRESENTATION_QTY = 2;

    /**
     * These initial values repeat those in setDefaults, which the constructor calls anyway, so a
     * changed default has to be changed in both places.
     */
    private double threshold = 6.;
    private boolean localTime = false;
    private boolean screenColors = false;
    private boolean showInfo = true;
    /**
     * Both nested option objects are created in the constructor and never replaced;
     * setSavePicture, setTwoPolarization and set copy into them instead.
     */
    private SavePictureOptions savePicture = null;
    private DFT2PolarizationOptions twoPolarization = null;
    /**
     * Stays null until setLogotype or set assigns it, and it is copied and compared by reference,
     * not by content.
     */
    private LogoOptions logotype = null;

    private boolean showHeader = false;
    private int millisecPerFrame = 200;
    private boolean showTitle = true;
    private boolean showLogo = false;
    private boolean showLocalTime = true;

    private boolean browsingSpanOverRecords = false;
    private boolean browsingCyclicBehaviour = false;
    /**
     * Index into DX_NographConstants.DFT_ITEMS; get and put index that array directly, so the
     * default of 3 needs at least four entries there.
     */
    private int browsingMode = 3;
    private boolean showAmpInLinearScale = false;
    private boolean showAllPhases = false;
    private boolean showInteriorPlotAnnot = true;
    private boolean foregroundInteriorPlotAnnot = false;

	//Data options
 	private int presentation  = DFT_PRESENTATION_SINGLE_RANGE;
    private int waterFallAntenna = 1;
	private boolean showEmptySubcases = false;
	private boolean showNullSubcases = false;
	private int maxDaysToShow = 1;
    /**
     * Zero-based, while TimeConstants arrays are read at 1 + this value, so 0 selects entry 1 and
     * 1 selects entry 2.
     */
    private int localTimeType = 0;//Term type.
    private boolean showInstantValues = true;
    private boolean showCrossHairDopplerLine = true;

    /**
     * presentationQuality is the switch changed by setPresentationQualityEnable.
     * truePresentationQuality is the value that get loads and put saves.
     */
    protected boolean presentationQuality = true;
    protected boolean truePresentationQuality = true;

    private String prefix = "";

    /**
     * A Vector is synchronized, so add and remove from different threads do not corrupt the list.
     * set does not copy it, so a clone starts with no listeners.
     */
    private Vector<QualityRenderingListener> qualityRenderingListeners =
            new Vector<QualityRenderingListener>();

    public DFTOptions(){ this(""); }

    /**
     * The nested options must exist before setDefaults runs, because setDefaults also resets them;
     * with the order swapped it would throw NullPointerException.
     */
    public DFTOptions(String prefix){
        this.prefix = prefix;
        savePicture = new SavePictureOptions(prefix);
        twoPolarization = new DFT2PolarizationOptions(prefix);
        setDefaults();
    }

    public String getPrefix(){ return prefix; }

    /**
     * Passes the new prefix on to the nested options, so all keys move together; assigning the
     * field alone would leave their keys under the old prefix.
     */
    public void setPrefix(String prefix){ 
        this.prefix = prefix;
        savePicture.setPrefix(prefix);
        twoPolarization.setPrefix(prefix);
    }

    /**
     * Resets every field except prefix, logotype and the listener list, then resets both nested
     * objects.
     */
    public void setDefaults(){
        threshold = 6.;
        localTime = false;
        screenColors = false;
        showInfo = true;
        showHeader = false;
        millisecPerFrame = 200;
        showLogo = false;
        showTitle = true;
        showLocalTime = true;

        browsingSpanOverRecords = false;
        browsingCyclicBehaviour = false;
        browsingMode = 3;
        showAmpInLinearScale = false;
        showAllPhases = false;
        showInteriorPlotAnnot = true;
        foregroundInteriorPlotAnnot = false;

        presentation = DFT_PRESENTATION_SINGLE_RANGE;
        waterFallAntenna = 1;
        showEmptySubcases = false;
        showNullSubcases = false;
        maxDaysToShow = 1;
        localTimeType = 0;//Term type.
        showInstantValues = true;
        showCrossHairDopplerLine = true;
        presentationQuality = true;
        truePresentationQuality = true;

        savePicture.setDefaults();
        twoPolarization.setDefaults();
    }

    public void get( ApplicationProperties properties ){
        screenColors = properties.get( prefix + "ScreenColors", screenColors );
        threshold = properties.get( prefix + "Threshold", threshold );
        localTime = properties.get( prefix + "LocalTime", localTime );
        showInfo = properties.get( prefix + "ShowInfo", showInfo );

        browsingSpanOverRecords = properties.get(prefix + 
                "BrowsingSpanOverRecords", browsingSpanOverRecords);
        browsingCyclicBehaviour = properties.get(prefix + 
            "BrowsingCyclicBehaviour", browsingCyclicBehaviour);

        // Browsing mode is stored as a name, not a number. The name of the current mode goes in
        // with the key, and getDFTItemID maps the returned name back to an index, ignoring case.
        // It keeps the current index when the name matches no DFT_ITEMS entry.
        browsingMode = getDFTItemID(properties.get(prefix + "BrowsingMode",
                DX_NographConstants.DFT_ITEMS[ browsingMode ]), browsingMode);
        showAmpInLinearScale = properties.get(prefix + "ShowAmpInLinearScale",
                showAmpInLinearScale);
        showAllPhases = properties.get(prefix + "ShowAllPhases", showAllPhases);
        showInteriorPlotAnnot = properties.get(prefix + "ShowInteriorPlotAnnot",
                showInteriorPlotAnnot);
        foregroundInteriorPlotAnnot = properties.get(
            prefix + "ForegroundInteriorPlotAnnot", foregroundInteriorPlotAnnot);

        // Same name-to-index scheme as browsing mode; a stored name that is not in
        // DFT_PRESENTATIONS leaves presentation unchanged.
        presentation = getPresentationID(properties.get( prefix + "Presentation",
            DFT_PRESENTATIONS[ presentation]), presentation );
        waterFallAntenna = properties.get( prefix + "WaterFallAntenna",
                waterFallAntenna );
        showEmptySubcases = properties.get( prefix + "ShowEmptySubcases",
        	showEmptySubcases );
        showNullSubcases = properties.get(prefix + "ShowNullSubcases", 
                showNullSubcases);

        showHeader = properties.get( prefix + "ShowHeader", showHeader );
        millisecPerFrame = properties.get( prefix + "MillisecPerFrame",
            millisecPerFrame );
        showLogo = properties.get( prefix + "ShowLogo", showLogo );
        showTitle = properties.get( prefix + "ShowTitle", showTitle );
        showLocalTime = properties.get( prefix + "ShowLocalTime", showLocalTime );
        maxDaysToShow = properties.get( prefix + "MaxDaysToShow",
            maxDaysToShow );

        // The name is taken at 1 + localTimeType, and the index found is shifted back by one. For
        // example, a stored name equal to TIME_TYPE_NAMES[2] yields localTimeType 1.
        localTimeType = getLocalTimeTypeIndex(properties.get(prefix + "LocalTimeType",
                TimeConstants.TIME_TYPE_NAMES[1 + localTimeType]), localTimeType);
        showInstantValues = properties.get(prefix + "ShowInstantValues",
                showInstantValues);
        showCrossHairDopplerLine = properties.get(
            prefix + "ShowCrossHairDopplerLine", showCrossHairDopplerLine);

        // Fills truePresentationQuality only, with presentationQuality passed along as the
        // fallback; presentationQuality itself is not read from properties.
        truePresentationQuality = properties.get(prefix + "PresentationQuality",
            presentationQuality);

        savePicture.get(properties);
        twoPolarization.get(properties);
    }

    /**
     * Index settings are written as names, so presentation, browsingMode and localTimeType must be
     * in range, or these array lookups throw ArrayIndexOutOfBoundsException. The setters do not
     * check the range.
     */
    public void put(ApplicationProperties properties){
        properties.put(prefix + "Threshold", threshold);
        properties.put( prefix + "ScreenColors", screenColors);
        properties.put( prefix + "LocalTime", localTime);
        properties.put( prefix + "ShowInfo", showInfo);

        properties.put(prefix + "BrowsingSpanOverRecords", 
                browsingSpanOverRecords);
        properties.put(prefix + "BrowsingCyclicBehaviour", 
                browsingCyclicBehaviour);

        properties.put(prefix + "BrowsingMode", 
                DX_NographConstants.DFT_ITEMS[ browsingMode ]);
        properties.put(prefix + "ShowAmpInLinearScale", showAmpInLinearScale);
        properties.put(prefix + "ShowAllPhases", showAllPhases);
        properties.put(prefix + "ShowInteriorPlotAnnot", 
                showInteriorPlotAnnot);
        properties.put(prefix + "ForegroundInteriorPlotAnnot", 
                foregroundInteriorPlotAnnot);

        properties.put(prefix + "Presentation", DFT_PRESENTATIONS[presentation]);
        properties.put(prefix + "WaterFallAntenna", waterFallAntenna);
        properties.put(prefix + "ShowEmptySubcases", showEmptySubcases);
        properties.put(prefix + "ShowNullSubcases", showNullSubcases);

        properties.put( prefix + "ShowHeader", showHeader);
        properties.put( prefix + "MillisecPerFrame", millisecPerFrame);
        properties.put( prefix + "ShowLogo", showLogo);
        properties.put( prefix + "ShowTitle", showTitle);
        properties.put( prefix + "ShowLocalTime", showLocalTime);
        properties.put( prefix + "MaxDaysToShow", maxDaysToShow);

        properties.put(prefix + "LocalTimeType",
                TimeConstants.TIME_TYPE_NAMES[1+localTimeType]);
        properties.put( prefix + "ShowInstantValues", showInstantValues);
        properties.put( prefix + "ShowCrossHairDopplerLine",
            showCrossHairDopplerLine);

        // Goes through a protected method, so a subclass can choose which quality flag is saved;
        // here it is truePresentationQuality.
        properties.put( prefix + "PresentationQuality", 
            getTruePresentationQualityForSave());

        savePicture.put(properties);
        twoPolarization.put(properties);
    }

    /**
     * Returns the loaded or copied flag, not the live presentationQuality switch.
     */
    protected boolean getTruePresentationQualityForSave(){
        return truePresentationQuality;
    }

    /**
     * Copies the prefix as a plain field, without setPrefix, so the nested options take only what
     * their own set methods copy. logotype ends up shared by reference, and the listener list is
     * left as it is.
     */
    public void set(DFTOptions options){
        this.prefix = options.prefix;
        this.threshold = options.threshold;
        this.screenColors = options.screenColors;
        this.localTime = options.localTime;
        this.showInfo = options.showInfo;

        browsingSpanOverRecords = options.browsingSpanOverRecords;
        browsingCyclicBehaviour = options.browsingCyclicBehaviour;
        browsingMode = options.browsingMode;
        showAmpInLinearScale = options.showAmpInLinearScale;
        showAllPhases = options.showAllPhases;
        showInteriorPlotAnnot = options.showInteriorPlotAnnot;
        foregroundInteriorPlotAnnot = options.foregroundInteriorPlotAnnot;

        this.presentation = options.presentation;
        this.waterFallAntenna = options.waterFallAntenna;
        this.showEmptySubcases = options.showEmptySubcases;
        this.showNullSubcases = options.showNullSubcases;
        this.showHeader = options.showHeader;
        this.millisecPerFrame = options.millisecPerFrame;
        this.showLogo = options.showLogo;
        this.showTitle = options.showTitle;
        this.showLocalTime = options.showLocalTime;
        this.maxDaysToShow = options.maxDaysToShow;

        localTimeType = options.localTimeType;
        showInstantValues = options.showInstantValues;
        showCrossHairDopplerLine = options.showCrossHairDopplerLine;
        presentationQuality = options.presentationQuality;
        truePresentationQuality = options.truePresentationQuality;

        savePicture.set(options.getSavePicture());
        twoPolarization.set(options.getTwoPolarization());
        logotype = options.logotype;
    }

    /**
     * Starts from an empty prefix, then set overwrites the prefix and every setting with the
     * values of this instance.
     */
    public Object clone(){
        DFTOptions options = new DFTOptions();
        options.set(this);
        return options;
    }

    /**
     * Compares every setting except prefix and truePresentationQuality. logotype must be the same
     * object, the nested options are compared with their own equals, and the listener list plays
     * no part.
     */
    public boolean equals(Object obj){
        boolean result = false;
        if( obj != null ){
            if( obj instanceof DFTOptions ){
                DFTOptions options = (DFTOptions)obj;
                result = threshold == options.threshold
                    && screenColors == options.screenColors
                    && localTime == options.localTime
                    && showInfo == options.showInfo

                    && browsingSpanOverRecords == options.browsingSpanOverRecords
                    && browsingCyclicBehaviour == options.browsingCyclicBehaviour
                    && browsingMode == options.browsingMode
                    && showAmpInLinearScale == options.showAmpInLinearScale
                    && showAllPhases == options.showAllPhases
                    && showInteriorPlotAnnot == options.showInteriorPlotAnnot
                    && foregroundInteriorPlotAnnot == options.foregroundInteriorPlotAnnot

                    && presentation == options.presentation
                    && waterFallAntenna == options.waterFallAntenna
                    && showEmptySubcases == options.showEmptySubcases
                    && showNullSubcases == options.showNullSubcases
                    && showHeader == options.showHeader
                    && millisecPerFrame == options.millisecPerFrame
                    && showLogo == options.showLogo
                    && showTitle == options.showTitle
                    && showLocalTime == options.showLocalTime
                    && maxDaysToShow == options.maxDaysToShow

                    && localTimeType == options.localTimeType
                    && showInstantValues == options.showInstantValues
                    && showCrossHairDopplerLine == options.showCrossHairDopplerLine
                    && presentationQuality == options.presentationQuality

                    && savePicture.equals( options.getSavePicture() )
                    && logotype == options.logotype
                    && twoPolarization.equals(options.getTwoPolarization());
            }
        }
        return result;
    }

    public double getThreshold(){ return threshold; }

    public void setThreshold(double value){ threshold = value; }

    public boolean getScreenColorsEnable(){ return screenColors; }

    public void setScreenColorsEnable(boolean value){ screenColors = value; }

    public boolean getLocalTimeEnable(){ return localTime; }

    public void setLocalTimeEnable(boolean value){ localTime = value; }

    public boolean getShowInfoEnable(){ return showInfo; }

    public void setShowInfoEnable(boolean value){ showInfo = value; }

    public boolean getBrowsingSpanOverRecordsEnable(){
        return browsingSpanOverRecords;
    }

    public void setBrowsingSpanOverRecordsEnable(boolean value){
        browsingSpanOverRecords = value;
    }

    public boolean getBrowsingCyclicBehaviourEnable(){
        return browsingCyclicBehaviour;
    }

    public void setBrowsingCyclicBehaviourEnable(boolean value){
        browsingCyclicBehaviour = value;
    }

    public int getBrowsingMode(){ return browsingMode; }

    public void setBrowsingMode(int value){ browsingMode = value; }

    public int getPresentation(){ return presentation; }

    public void setPresentation(int value){ presentation = value; }

    public int getWaterFallAntenna(){ return waterFallAntenna; }

    public void setWaterFallAntenna(int value){ waterFallAntenna = value; }

    public boolean getShowAmpInLinearScaleEnable(){
        return showAmpInLinearScale;
    }

    public void setShowAmpInLinearScaleEnable(boolean value){
        showAmpInLinearScale = value;
    }

    public boolean getShowAllPhasesEnable(){
        return showAllPhases;
    }

    public void setShowAllPhasesEnable(boolean value){
        showAllPhases = value;
    }

    public boolean getShowInteriorPlotAnnotEnable(){
        return showInteriorPlotAnnot;
    }

    public void setShowInteriorPlotAnnotEnable(boolean value){
        showInteriorPlotAnnot = value;
    }

    public boolean getForegroundInteriorPlotAnnotEnable(){
        return foregroundInteriorPlotAnnot;
    }

    public void setForegroundInteriorPlotAnnotEnable(boolean value){
        foregroundInteriorPlotAnnot = value;
    }

    public boolean getShowEmptySubcasesEnable(){
        return showEmptySubcases;
    }

    public void setShowEmptySubcasesEnable(boolean value){
        showEmptySubcases = value;
    }

    public boolean getShowNullSubcasesEnable(){
        return showNullSubcases;
    }

    public void setShowNullSubcasesEnable(boolean value){
        showNullSubcases = value;
    }

    public boolean getShowHeaderEnable(){ return showHeader; }

    public void setShowHeaderEnable( boolean value ){ showHeader = value; }

    public int getMillisecPerFrame(){ return millisecPerFrame; }

    public void setMillisecPerFrame(int value){ millisecPerFrame = value; }

    public int getMaxDaysToShow(){ return maxDaysToShow; }

    public void setMaxDaysToShow( int value ){ maxDaysToShow= value; }

    public boolean getShowLogoEnable(){ return showLogo; }

    public void setShowLogoEnable(boolean value){ showLogo = value; }

    public boolean getShowTitleEnable(){ return showTitle; }

    public void setShowTitleEnable(boolean value){ showTitle = value; }

    public boolean getShowLocalTimeEnable(){ return showLocalTime; }

    public int getLocalTimeType(){ return localTimeType; }

    /**
     * Converts the zero-based type into the index used by the TimeConstants arrays, for example 0
     * into 1.
     */
    public int getLocalTimeTypeID(){ return 1+localTimeType; }

    public String getLocalTimeTypeCode(){
        return TimeConstants.TIME_TYPE_CODES[getLocalTimeTypeID()];
    }

    public String getLocalTimeTypeName(){
        return TimeConstants.TIME_TYPE_NAMES[getLocalTimeTypeID()];
    }

    /**
     * Not range-checked; only 0 and 1 come back unchanged through put and get, because
     * getLocalTimeTypeIndex searches entries 1 and 2 only.
     */
    public void setLocalTimeType(int value){ localTimeType = value; }

    public void setShowLocalTimeEnable(boolean value){
        showLocalTime = value;
    }

    public boolean getShowInstantValuesEnable(){ return showInstantValues; }

    public void setShowInstantValuesEnable(boolean flag){
        showInstantValues = flag;
    }

    public boolean getShowCrossHairDopplerLineEnable(){
        return showCrossHairDopplerLine;
    }

    public void setShowCrossHairDopplerLineEnable(boolean flag){
        showCrossHairDopplerLine = flag;
    }

    public boolean getPresentationQualityEnable(){
        return presentationQuality;
    }

    public void setPresentationQualityEnable(boolean flag){
        presentationQuality = flag;
    }

    /**
     * Returns the live nested object, so changes made through it change these options directly.
     */
    public SavePictureOptions getSavePicture(){ return savePicture; }

    /**
     * Copies through savePicture.set into the object this instance already holds; the argument
     * itself is not kept.
     */
    public void setSavePicture(SavePictureOptions options){
        savePicture.set( options );
    }

    public LogoOptions getLogotype(){ return logotype; }

    public void setLogotype(LogoOptions options){ logotype = options; }

    public DFT2PolarizationOptions getTwoPolarization(){
        return twoPolarization;
    }

    public void setTwoPolarization(DFT2PolarizationOptions options){
        twoPolarization.set(options);
    }

    /**
     * Vector.add does not check for duplicates, so adding a listener twice stores it twice, and
     * remove drops only its first occurrence.
     */
    public void addQualityRenderingListener( QualityRenderingListener listener ){
        qualityRenderingListeners.add( listener );
    }

    public void removeQualityRenderingListener(QualityRenderingListener listener){
        qualityRenderingListeners.remove( listener );
    }

    //=========================== Service section ===========================
    public static int getDFTItemID(String name, int defaultID){
        // Linear, case-insensitive search that stops at the first match. A name equal to
        // DFT_ITEMS[2] returns 2, and an unmatched name returns defaultID. A null name throws
        // NullPointerException once the loop calls equalsIgnoreCase on it.
        int ident = defaultID;
        for( int i=0; i < DX_NographConstants.DFT_ITEMS.length; i++ ){
            if( name.equalsIgnoreCase(DX_NographConstants.DFT_ITEMS[ i ]) ){
            	ident = i;
	            break;
            }
        }
        return ident;
    }

    /**
     * Returns the shared array itself, so a caller that writes into it changes the names used by
     * get and put.
     */
    public static String[] getDFTItemNames(){
        return  DX_NographConstants.DFT_ITEMS;
    }

    public static int getPolarizationID(String name, int defaultID){
        // Same search as getDFTItemID, run over DX_NographConstants.POLARIZATIONS; get and put in
        // this class do not use it.
        int ident = defaultID;
        for( int i=0; i < DX_NographConstants.POLARIZATIONS.length; i++ ){
            if( name.equalsIgnoreCase(DX_NographConstants.POLARIZATIONS[ i ]) ){
            	ident = i;
	            break;
            }
        }
        return ident;
    }

    public static String[] getPolarizationNames(){
        return  DX_NographConstants.POLARIZATIONS;
    }

    public static int getPresentationID(String name, int defaultID){
        // Maps a presentation name to its DFT_PRESENTATION_ constant; for example, "WATERFALL"
        // gives 1 because case is ignored.
        int ident = defaultID;
        for( int i=0; i < DFT_PRESENTATIONS.length; i++ ){
            if( name.equalsIgnoreCase(DFT_PRESENTATIONS[ i ]) ){
            	ident = i;
	            break;
            }
        }
        return ident;
    }

    public static String[] getPresentationNames(){
        return  DFT_PRESENTATIONS;
    }

    public static int getLocalTimeTypeIndex(String name, int defaultID){
        // Works in one-based TimeConstants indices and subtracts one at the end, and it searches
        // only entries 1 and 2, so the result is 0, 1 or defaultID. For example, with defaultID 0
        // and an unknown name, ident starts at 1, nothing matches, and 0 is returned.
        int ident = 1+defaultID;
        for( int i=1; i <= 2; i++ ){
            if( name.equalsIgnoreCase(TimeConstants.TIME_TYPE_NAMES[i]) ){
            	ident = i;
	            break;
            }
        }
        return ident-1;
    }

    public static String[] getLocalTimeTypeNames(){
        // Builds a fresh two-entry array from TIME_TYPE_NAMES entries 1 and 2, so position j lines
        // up with localTimeType value j.
        String localTimeTypeNames[] = new String[2];
        for(int i=1, j=0; i <= 2; i++ )
            localTimeTypeNames[j++] = TimeConstants.TIME_TYPE_NAMES[i];
        return localTimeTypeNames;
    }

}//End of class DFTOptions
//===============================================================
