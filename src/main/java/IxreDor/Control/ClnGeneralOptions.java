/*
 * Holds the client's general settings: debug info, verbose level, rendering quality, look-and-feel
 * name and the development-interface switch, plus a layout options object and a read options
 * object that it owns and delegates to. Every property key starts with prefix, so several
 * instances can share one ApplicationProperties store. get loads the values, put saves them and
 * set copies them from another instance. Listeners registered here are told only when the
 * development-interface setting is set.
 */
package IxreDor.Control;

import General.ApplicationProperties;
import General.DebugParam;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.GeneralLayoutOptions;

import java.util.Vector;

public class ClnGeneralOptions {
    private boolean debugInfo = false; // allow/disallow info on debug

    private int verboseLevel = 0;

    private GeneralLayoutOptions layout;

    // quality rendering enable/disable
    private boolean qualityRendering = false;

    // look and feel name
    private String lookAndFeel = "Metal";

    private boolean developmentInterfaceEnabled = true;

    private IxreDorReadOptions readOptions;

    private String prefix = "";
    /**
     * Notified by setDevelopmentInterfaceEnabled. Listeners are not copied by set or clone and are
     * not compared by equals.
     */
    private Vector<InterfaceChangedListener> listeners = new Vector<InterfaceChangedListener>();

    public ClnGeneralOptions() {
        this("");
    }

    /**
     * The layout and read options must exist before setDefaults runs, because it resets both. The
     * layout comes from AppSpecificForge for this prefix.
     */
    public ClnGeneralOptions(String prefix) {
        this.prefix = prefix;
        layout = AppSpecificForge.getLayoutOptions(prefix);
        readOptions = createReadOptions();
        setDefaults();
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Pushes the new prefix into the layout and read options too, so all three write their keys
     * under the same prefix.
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
        layout.setPrefix(prefix);
        readOptions.setPrefix(prefix);
    }

    public void setDefaults() {
        debugInfo = false;
        verboseLevel = 0;
        layout.setDefaults();
        qualityRendering = false;
        lookAndFeel = "Metal";
        developmentInterfaceEnabled = true;
        readOptions.setDefaults();
    }

    /**
     * Subclasses may override this to supply their own read options type. It runs from the
     * constructor, before any subclass fields are initialized.
     */
    protected IxreDorReadOptions createReadOptions() {
        return new IxreDorReadOptions();
    }

    public void get(ApplicationProperties props) {
        debugInfo = props.get(prefix + "DebugInfo", debugInfo);
        // The level is stored by name and turned back into a number here. A missing VerboseLevel
        // key falls back to level 0, not to the current value.
        verboseLevel = DebugParam.getVerboseLevelIdent(props.get(prefix + "VerboseLevel", DebugParam.getVerboseLevelName(0)), 0);
        layout.get(props);
        qualityRendering = props.get(prefix + "QualityRendering", qualityRendering);
        qualityRendering = props.get(prefix + "QualityRendering", qualityRendering);
        lookAndFeel = props.get(prefix + "LookAndFeel", lookAndFeel);
        developmentInterfaceEnabled = props.get(prefix + "DevelopmentInterfaceEnabled", developmentInterfaceEnabled);
        readOptions.get(props);
    }

    public void put(ApplicationProperties props) {
        props.put(prefix + "DebugInfo", debugInfo);
        props.put(prefix + "VerboseLevel", DebugParam.getVerboseLevelName(verboseLevel));
        layout.put(props);
        props.put(prefix + "QualityRendering", qualityRendering);
        props.put(prefix + "LookAndFeel", lookAndFeel);
        // DevelopmentInterfaceEnabled is written only when the application does not run
        // standalone; otherwise any value already in the store is left as it was.
        if (!Const.getCP().isStandalone()) {
            props.put(prefix + "DevelopmentInterfaceEnabled", developmentInterfaceEnabled);
        }
        readOptions.put(props);
    }

    /**
     * Copies the values field by field. The layout and read options are copied into this object's
     * own instances rather than shared with source.
     */
    public void set(ClnGeneralOptions source) {
        prefix = source.prefix;
        debugInfo = source.debugInfo;
        verboseLevel = source.verboseLevel;
        layout.set(source.getLayout());
        qualityRendering = source.qualityRendering;
        lookAndFeel = source.lookAndFeel;
        developmentInterfaceEnabled = source.developmentInterfaceEnabled;
        readOptions.set(source.getReadOptions());
    }

    @Override
    public Object clone() {
        // Built with the empty prefix and then overwritten by set, so the clone's prefix field
        // takes the source value.
        ClnGeneralOptions clone = new ClnGeneralOptions();
        clone.set(this);
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        ClnGeneralOptions dest;
        boolean ret = false;

        if (o != null && o instanceof ClnGeneralOptions) {
            dest = (ClnGeneralOptions) o;
            ret = debugInfo == dest.debugInfo &&
                    verboseLevel == dest.verboseLevel &&
                    layout.equals(dest.getLayout()) &&
                    qualityRendering == dest.qualityRendering &&
                    lookAndFeel.equals(dest.lookAndFeel) &&
                    developmentInterfaceEnabled == dest.developmentInterfaceEnabled &&
                    readOptions.equals(dest.getReadOptions());
        }
        return ret;
    }

    public boolean getDebugInfoEnable() {
        return debugInfo;
    }

    public void setDebugInfoEnable(boolean enable) {
        debugInfo = enable;
    }

    public int getVerboseLevel() {
        return verboseLevel;
    }

    public void setVerboseLevel(int level) {
        verboseLevel = level;
    }

    public GeneralLayoutOptions getLayout() {
        return layout;
    }

    /**
     * Copies into the owned layout object, so references obtained earlier from getLayout stay
     * current.
     */
    public void setLayout(GeneralLayoutOptions layout) {
        this.layout.set(layout);
    }


    public boolean getQualityRenderingEnable() {
        return qualityRendering;
    }

    public void setQualityRenderingEnable(boolean enable) {
        qualityRendering = enable;
    }

    public String getLookAndFeelName() {
        return lookAndFeel;
    }

    public void setLookAndFeelName(String name) {
        lookAndFeel = name;
    }

    public boolean getDevelopmentInterfaceEnabled() {
        return developmentInterfaceEnabled;
    }

    /**
     * The event type is 0 when the interface is disabled and 1 when it is enabled. The event fires
     * on every call, even when the value does not change.
     */
    public void setDevelopmentInterfaceEnabled(boolean enabled) {
        int type;

        developmentInterfaceEnabled = enabled;
        if (!developmentInterfaceEnabled) {
            type = 0;
        }
        else {
            type = 1;
        }
        fireInterfaceChangedEvent(new InterfaceChangedEvent(this, type));
    }

    public IxreDorReadOptions getReadOptions() {
        return readOptions;
    }

    public void setReadOptions(IxreDorReadOptions readOptions) {
        this.readOptions.set(readOptions);
    }

    public synchronized void addInterfaceChangedListener(InterfaceChangedListener listener) {
        listeners.addElement(listener);
    }

    public synchronized void removeInterfaceChangedListener(InterfaceChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Walks from the last listener to the first, so a listener may remove itself during its
     * callback without a later one being skipped.
     */
    private void fireInterfaceChangedEvent(InterfaceChangedEvent event) {
        InterfaceChangedListener listener;

        for (int i = listeners.size() - 1; i >= 0; i--) {
            listener = listeners.elementAt(i);
            listener.interfaceChanged(event);
        }
    }
}
