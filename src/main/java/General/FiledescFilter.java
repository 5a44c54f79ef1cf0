/*
 * File-name filter that judges each entry through a FileDesc: an optional string filter on the
 * name, an optional restriction to files or to directories, and a hook that subclasses can
 * override. accept(File, String) builds the FileDesc and passes it to accept(FileDesc), which
 * needs all of these tests to pass. A null string filter passes every name, and an unknown type
 * value falls back to TYPE_ANY.
 */
package General;

import java.io.File;
import java.io.FilenameFilter;

public class FiledescFilter implements FilenameFilter {
    public static final int TYPE_ANY=0;
    public static final int TYPE_FILE=1;
    public static final int TYPE_DIR=2;

    private StringFilter stringFilter=null;
    private int type=TYPE_ANY;

    public FiledescFilter() {
        this(null);
    }

    public FiledescFilter(StringFilter stringFilter) {
        this(stringFilter, TYPE_ANY);
    }

    public FiledescFilter(StringFilter stringFilter, int type) {
        this.stringFilter=stringFilter;
        if(!legaType(type))
            type=TYPE_ANY;
        this.type=type;
    }

    public final boolean accept(FileDesc fileDesc) {
        boolean accepted=false;
         
        // TYPE_FILE rejects directories and TYPE_DIR rejects everything else; acceptOther runs
        // last and only after the name and type checks have passed.
        if((stringFilter==null || stringFilter.accept(fileDesc.name)) &&
         !(type==TYPE_FILE && fileDesc.isDirectory) &&
         !(type==TYPE_DIR && !fileDesc.isDirectory) &&
         acceptOther(fileDesc))
            accepted=true;

        return accepted;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return accept(FileDesc.create(new File(dir, filename)));
    }

    protected boolean acceptOther(FileDesc fileDesc) {// redefined
        return true;
    }

    private boolean legaType(int type) {
        if(type!=TYPE_ANY && type!=TYPE_FILE && type!= TYPE_DIR)
            return false;
        else
            return true;
    }
}
