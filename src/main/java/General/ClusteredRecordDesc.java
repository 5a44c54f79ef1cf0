/*
 * Describes a fixed number of entry types: for each type a group of file extensions, a required
 * class, a short name, a one-character ident and a parent type index. The constructor checks that
 * every per-type array has exactly qtyOfEntryTypes elements, that strings are non-null and not
 * blank, that parent indexes lie in [-1, qty), and that following parents never cycles. Only after
 * all checks pass does it store the arrays, by reference and without copying. Lookup methods map a
 * file name or an object to a type index, falling back to -1 when nothing matches.
 */
package General;

import java.util.Arrays;

public abstract class ClusteredRecordDesc {

    /**
     * Returned by getDataFileType when no group holds the file's extension.
     */
    public static final int DATA_FILE_TYPE_UNKNOWN = -1;

    /**
     * Returned by getEntryType when the object is an instance of none of the classes.
     */
    public static final int DATA_TYPE_UNKNOWN = -1;

    protected String mnem;
    protected int qtyOfEntryTypes;
    /**
     * Row i lists the extensions for entry type i; every row needs at least one entry.
     */
    protected String[][] groupedDataFileExtensions;
    /**
     * Has no length tie to qtyOfEntryTypes and may be empty.
     */
    protected String[] dataFileExtensions;
    protected Class<?>[] classes;
    protected String[] shortNames;
    protected char[] charIdents;
    /**
     * Parent type per type, -1 for none; every chain of parents has to end at -1.
     */
    protected int[] parentIndexes;

    public ClusteredRecordDesc(
            String mnem,
            int qtyOfEntryTypes,
            String[][] groupedDataFileExtensions,
            String[] dataFileExtensions,
            Class<?>[] classes,
            String[] shortNames,
            char[] charIdents,
            int[] parentIndexes) {
        if (mnem == null) {
            throw new IllegalArgumentException("mnem is null");
        }
        // The trim test also rejects a mnem made only of whitespace.
        if (mnem.trim().length() == 0) {
            throw new IllegalArgumentException("mnem is empty string");
        }
        if (qtyOfEntryTypes <= 0) {
            throw new IllegalArgumentException("illegal qtyOfEntryTypes, " + qtyOfEntryTypes);
        }
        if (groupedDataFileExtensions == null) {
            throw new IllegalArgumentException("groupedDataFileExtensions is null");
        }
        if (groupedDataFileExtensions.length != qtyOfEntryTypes) {
            throw new IllegalArgumentException(
                    "groupedDataFileExtensions.length != qtyOfEntryTypes ("
                            + groupedDataFileExtensions.length + " != " + qtyOfEntryTypes + ")");
        }

        for (int i = 0; i < qtyOfEntryTypes; i++) {
            if (groupedDataFileExtensions[i] == null) {
                throw new IllegalArgumentException(
                        "groupedDataFileExtensions[" + i + "] is null");
            }

            if (groupedDataFileExtensions[i].length == 0) {
                throw new IllegalArgumentException(
                        "groupedDataFileExtensions[" + i + "].length is 0");
            }

            // Every extension in a group must be non-null and not blank.
            for (int j = 0; j < groupedDataFileExtensions[i].length; j++) {
                if (groupedDataFileExtensions[i][j] == null) {
                    throw new IllegalArgumentException(
                            "groupedDataFileExtensions[" + i + "][" + j + "] is null");
                }

                if (groupedDataFileExtensions[i][j].trim().length() == 0) {
                    throw new IllegalArgumentException(
                            "groupedDataFileExtensions[" + i + "][" + j + "] is empty string");
                }
            }
        }

        if (dataFileExtensions == null) {
            throw new IllegalArgumentException("dataFileExtensions is null");
        }
        // An empty array passes these checks.
        for (int i = 0; i < dataFileExtensions.length; i++) {
            if (dataFileExtensions[i] == null) {
                throw new IllegalArgumentException(
                        "dataFileExtensions[" + i + "] is null");
            }

            if (dataFileExtensions[i].trim().length() == 0) {
                throw new IllegalArgumentException(
                        "dataFileExtensions[" + i + "] is empty string");
            }
        }

        if (classes == null) {
            throw new IllegalArgumentException("classes is null");
        }
        if (classes.length != qtyOfEntryTypes) {
            throw new IllegalArgumentException("classes.length != qtyOfEntryTypes ("
                    + classes.length + " != " + qtyOfEntryTypes + ")");
        }
        for (int i = 0; i < qtyOfEntryTypes; i++) {
            if (classes[i] == null) {
                throw new IllegalArgumentException("classes[" + i + "] is null");
            }
        }

        if (shortNames == null) {
            throw new IllegalArgumentException("shortNames is null");
        }
        if (shortNames.length != qtyOfEntryTypes) {
            throw new IllegalArgumentException("shortNames.length != qtyOfEntryTypes ("
                    + shortNames.length + " != " + qtyOfEntryTypes + ")");
        }
        for (int i = 0; i < qtyOfEntryTypes; i++) {
            if (shortNames[i] == null) {
                throw new IllegalArgumentException("shortNames[" + i + "] is null");
            }
            if (shortNames[i].trim().length() == 0) {
                throw new IllegalArgumentException(
                        "shortNames[" + i + "] is empty string");
            }
        }

        if (charIdents == null) {
            throw new IllegalArgumentException("charIdents is null");
        }
        if (charIdents.length != qtyOfEntryTypes) {
            throw new IllegalArgumentException(
                    "charIdents.length != qtyOfEntryTypes ("
                            + charIdents.length + " != " + qtyOfEntryTypes + ")");
        }
        for (int i = 0; i < qtyOfEntryTypes; i++) {
            // Only the space character is rejected; '_' and duplicate idents are accepted.
            if (charIdents[i] == ' ') {
                throw new IllegalArgumentException(
                        "charIdents[" + i + "] is space char");
            }
        }

        if (parentIndexes == null) {
            throw new IllegalArgumentException("parentIndexes is null");
        }
        if (parentIndexes.length != qtyOfEntryTypes) {
            throw new IllegalArgumentException(
                    "parentIndexes.length != qtyOfEntryTypes ("
                            + parentIndexes.length + " != " + qtyOfEntryTypes + ")");
        }
        for (int i = 0; i < qtyOfEntryTypes; i++) {
            // -1 is allowed and marks a type with no parent.
            if ((parentIndexes[i] < -1) || (parentIndexes[i] >= qtyOfEntryTypes)) {
                throw new IllegalArgumentException(
                        "parentIndexes[" + i + "] is illegal, " + parentIndexes[i]);
            }
        }
        // Runs after the range check, so checkForLoops can index with any parent value without
        // leaving the array.
        String errMsg = checkForLoops(parentIndexes);
        if (errMsg != null) {
            throw new IllegalArgumentException(
                    "Loop encountered in parentIndexes: " + errMsg);
        }

        // Fields are set only once every check has passed; the caller's arrays are kept, so later
        // changes to them show through here.
        this.mnem = mnem;
        this.qtyOfEntryTypes = qtyOfEntryTypes;
        this.groupedDataFileExtensions = groupedDataFileExtensions;
        this.dataFileExtensions = dataFileExtensions;
        this.classes = classes;
        this.shortNames = shortNames;
        this.charIdents = charIdents;
        this.parentIndexes = parentIndexes;
    }

    public String getMnem() {
        return mnem;
    }

    public int getQtyOfEntryTypes() {
        return qtyOfEntryTypes;
    }

    /**
     * entryType is not range-checked here; an out-of-range value throws
     * ArrayIndexOutOfBoundsException.
     */
    public String[] getGroupedDataFileExtensions(int entryType) {
        return groupedDataFileExtensions[entryType];
    }

    public String[] getDataFileExtensions() {
        return dataFileExtensions;
    }

    public Class<?> getClass(int entryType) {
        return classes[entryType];
    }

    public char getCharIdent(int entryType) {
        return charIdents[entryType];
    }

    public String getShortName(int entryType) {
        return shortNames[entryType];
    }

    public int getParentIndex(int entryType) {
        return parentIndexes[entryType];
    }

    /**
     * Returns the lowest group index i for which Search.scanStrIgnoreCase gives a non-negative
     * result for the file's extension, so if two groups share an extension the lower index wins.
     */
    public int getDataFileType(String fileName) {
        int dataFileType = DATA_FILE_TYPE_UNKNOWN;

        String ext = FileRW.getExt(fileName);
        for (int i = 0; i < groupedDataFileExtensions.length; i++) {
            if (Search.scanStrIgnoreCase(groupedDataFileExtensions[i], ext) >= 0) {
                dataFileType = i;
                break;
            }
        }
        return dataFileType;
    }

    /**
     * Classes are tested in index order, so if a superclass sits at a lower index than its
     * subclass the superclass's index is returned; null matches nothing and gives -1.
     */
    public int getEntryType(Object entry) {
        for (int i = 0; i < qtyOfEntryTypes; i++) {
            if (classes[i].isInstance(entry)) {
                return i;
            }
        }
        return DATA_TYPE_UNKNOWN;
    }

    // Follows the parent chain from each index; returns the loop path or null if none was found.
    private String checkForLoops(int[] parentIndexes) {
        // Marks nodes already reached by an earlier walk that ended without a cycle; a later walk
        // stops as soon as it reaches one.
        boolean[] checked = new boolean[parentIndexes.length];
        // Path of the current walk; qty slots suffice, because a walk of qty distinct nodes must
        // repeat one on its next step, which the scan below catches before any store.
        int[] loop = new int[parentIndexes.length];

        for (int i = 0; i < parentIndexes.length; i++) {
            int next = i;
            int walkLength = 0;
            // A cycle is reported when the walk revisits one of its own nodes, starting from that
            // node, e.g. parents {1,2,1} reports "1,2".
            for (int loopLength = 0; ; loopLength++) {
                // The nodes walked so far join the checked set, but not this node, which is
                // already in it.
                if (checked[next]) {
                    walkLength = loopLength;
                    break;
                }
                // Linear scan of the current path for the node about to be added.
                for (int k = 0; k < loopLength; k++) {
                    if (loop[k] == next) {
                        // Copying from k drops the lead-in part of the path and keeps only the
                        // cycle, which has loopLength - k nodes.
                        return createLoopMes(Arrays.copyOfRange(loop, k, loopLength), loopLength - k);
                    }
                }
                loop[loopLength] = next;
                // A root ends the walk; it is stored first so that walkLength counts it too.
                if (parentIndexes[next] == -1) {
                    walkLength = loopLength + 1;
                    break;
                }
                next = parentIndexes[next];
            }
            // Marking every node of the walk lets later starts stop there instead of walking the
            // same chain again.
            for (int k = 0; k < walkLength; k++) {
                checked[loop[k]] = true;
            }
        }
        return null;
    }

    /**
     * Joins the first length values with commas, e.g. {1,2} with length 2 gives "1,2"; loop[0] is
     * always read, so length must be at least 1.
     */
    private String createLoopMes(int[] loop, int length) {
        String msg = "" + loop[0];
        for (int i = 1; i < length; i++) {
            msg = msg + "," + loop[i];
        }
        return msg;
    }
}
