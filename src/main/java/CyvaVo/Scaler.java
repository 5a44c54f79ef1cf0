/*
 * Holds one scaler's identity, names, rank and nature as a mutable record. The constructor and
 * init reset every field to its default, and set copies every field from another instance. Nature
 * stays private behind its accessors, and isHuman and toString treat only HUMAN specially.
 */
package CyvaVo;

/**
  Carrier for scaler data.
  ATTENTION! This is low-level objects.
*/
//======================================================================================
public class Scaler {
//--------------------------------------------------------------------------------------
    public static final int ROBOTIC=0;
    /**
     * Both ROBOTIC and UNKNOWN_NATURE count as not human in isHuman and toString.
     */
    public static final int HUMAN=1;
    public static final int UNKNOWN_NATURE=-1;
    public int ident;
    public String logName;
    public String fName;
    public String lName;
    public double rank;
    private int nature;
//======================================================================================
    public Scaler(){
        init();
    }
//======================================================================================
    public void init() {
        // Setting ident to -1 and nature to UNKNOWN_NATURE marks an unset record. The names start
        // empty, not null, so toString prints no "null" right after init.
        ident=-1;
        logName="";
        fName="";
        lName="";
        nature=UNKNOWN_NATURE;
        rank=0.;
    }
//======================================================================================
    public String toString(){
        // A fresh Scaler gives "auto" followed by two spaces, because its nature is not HUMAN and
        // both names are empty.
        return (nature==HUMAN? "manual": "auto")+" "+fName+" "+lName;
    }
//======================================================================================
    public void set(Scaler obj){
        // obj must not be null. All six fields are copied, including the private nature, and the
        // String fields end up shared between both objects.
        ident=obj.ident;
        logName=obj.logName;
        fName=obj.fName;
        lName=obj.lName;
        nature=obj.nature;
        rank=obj.rank;
    }
//======================================================================================
    public boolean isHuman() {
        return nature==HUMAN;
    }
//======================================================================================
    public void setNature(int nature) {
        // Any int is stored without a range check, and only HUMAN makes isHuman true.
        this.nature = nature;
    }
//======================================================================================
    public int getNature() {
        return nature;
    }
//**************************************************************************************
}
//**************************************************************************************
