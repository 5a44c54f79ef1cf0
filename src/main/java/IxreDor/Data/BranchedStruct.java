/*
 * Holds one variable part of a binary record whose layout is chosen by an integer switch code.
 * putSwitchCode stores the code in switchField and, only when it differs from the remembered
 * branchCode, clones a fresh branch through createBranch; put, putBranch and check route values
 * into or against that branch. Extraction, packing, lengths and offsets delegate to the current
 * branch alone, so the switch code takes no bits here. Lookups by mnemonic or index fall through
 * to the branch when it is a FieldStruct. clearValue drops the branch, and extraction reports an
 * error until a switch code is put again.
 */
package IxreDor.Data;

import General.C;
import General.IllegalDataFieldException;
import General.Search;

/**
 * Structure made of one branch chosen by a switch code among several prototypes. Only the branch
 * goes to the data; the switch code is kept aside (see {@link SEBranchedStruct} for a structure
 * that stores it ahead of the branch). For a {@link Versionable} structure the switch code is the
 * version: the prototypes serve the latest versions, and an earlier version gets its branch from
 * {@link Versionable#getNotVersionedData(int)}. Otherwise the switch code indexes the
 * prototypes; a null prototype means no branch.
 */
public class BranchedStruct extends FieldStruct
{
    private ProField switchField;
    private ProField[] branches;
    /**
     * Null when the code selects no branch or the value was cleared; every data operation below
     * treats a null branch as zero bits.
     */
    private ProField branch = null;
    /** Switch code for which the branch was chosen */
    private Integer branchCode = null;

    public BranchedStruct(String mnemonic, String name, ProField switchField, ProField[] branches)
    {
        super(mnemonic, name);
        this.switchField = switchField;
        this.branches = branches;
        // A plain switch starts on prototype 0, so a new struct already has a branch; a
        // Versionable one waits, since 0 need not be a listed version.
        if (!(this instanceof Versionable) && branches.length > 0) putSwitchCode(0);
    }

    //----------------------------------- switch and branch

    public ProField getSwitchField()
    {
        return switchField;
    }

    public int getSwitchCode()
    {
        // Assumes switchField is a NumericField; a stored code beyond int range is truncated by
        // the cast.
        return (int) ((NumericField) switchField).longValue();
    }

    /**
     * Sets the switch code; a code other than the one of the current branch brings a new empty
     * branch.
     */
    public void putSwitchCode(int code)
    {
        ((NumericField) switchField).put((long) code);
        // Putting the same code again keeps the filled-in branch: putSwitchCode(2) twice leaves
        // the values of branch 2 untouched.
        if (branchCode == null || branchCode.intValue() != code) {
            branch = createBranch(code);
            branchCode = Integer.valueOf(code);
        }
    }

    protected ProField createBranch(int code)
    {
        ProField prototype;
        if (this instanceof Versionable) {
            int[] versions = ((Versionable) this).getVersions();
            // A negative index from the search is rejected as an unknown version.
            int index = Search.scanOrdered(versions, code);
            if (index < 0)
                throw new IllegalArgumentException("illegal version, " + code + ", of " + getName());
            // Prototypes map to the last versions: with versions {1,2,3,4} and two prototypes,
            // firstServed is 2, so version 3 takes branches[0], 4 takes branches[1], and 1 or 2 go
            // to getNotVersionedData.
            int firstServed = versions.length - branches.length;
            if (index < firstServed)
                return (ProField) ((Versionable) this).getNotVersionedData(code);
            prototype = branches[index - firstServed];
        } else {
            if (code < 0 || code >= branches.length)
                throw new IllegalArgumentException("illegal switch code, " + code + ", of " + getName());
            prototype = branches[code];
        }
        // Cloning keeps the prototypes unchanged, and each struct owns its branch.
        return prototype == null ? null : prototype.clone();
    }

    public ProField getBranch()
    {
        return branch;
    }

    /**
     * A Face Element becomes the branch itself; any other value is put into the current branch.
     * (To {@link #put(Object)} an Object[] is the switch code and the value of its branch.)
     */
    public void putBranch(Object obj)
    {
        // A ProField or null replaces the branch without touching switchField or branchCode, so
        // the stored code may then disagree with the branch.
        if (obj == null || obj instanceof ProField)
            branch = (ProField) obj;
        else if (branch != null)
            branch.put(obj);
        else
            throw new IllegalArgumentException("no branch in " + getName() + " to put a value in");
    }

    @Override
    public ProField getProField(String mnemonic)
    {
        // Search order: the switch field, then the branch itself, then the members of a structured
        // branch.
        if (switchField.getMnemonic().equals(mnemonic))
            return switchField;
        if (branch != null && branch.getMnemonic().equals(mnemonic))
            return branch;
        if (branch instanceof FieldStruct)
            return ((FieldStruct) branch).getProField(mnemonic);
        throw new IllegalArgumentException("illegal mnemonic, " + mnemonic + ", in " + getMnemonic());
    }

    /** The elements of the branch, when it is a structure */
    @Override
    public ProField[] getProFields()
    {
        if (branch instanceof FieldStruct)
            return ((FieldStruct) branch).getProFields();
        // A non-structured or absent branch falls back to the superclass elements.
        return super.getProFields();
    }

    @Override
    public int getIndex(String mnemonic)
    {
        if (branch instanceof FieldStruct)
            return ((FieldStruct) branch).getIndex(mnemonic);
        return super.getIndex(mnemonic);
    }

    @Override
    public ProField getProField(int index)
    {
        // The index counts within the branch elements when the branch is a structure.
        return getProFields()[index];
    }

    //----------------------------------- ProField

    @Override
    public boolean getAligned()
    {
        // No branch adds no bits, so it counts as aligned.
        return branch == null || branch.getAligned();
    }

    @Override
    public boolean isValueSet()
    {
        // Without a branch, a set switch code alone makes the value set.
        return switchField.isValueSet() && (branch == null || branch.isValueSet());
    }

    @Override
    public void clearValue()
    {
        switchField.clearValue();
        // Resetting branchCode makes the next putSwitchCode build a new branch even for the old
        // code.
        branch = null;
        branchCode = null;
    }

    /** @return the switch code and the value of the branch (null without a branch) */
    @Override
    public Object get()
    {
        checkValueSet();
        // For code 2 this yields {Integer 2, value of branch 2}.
        return new Object[] { Integer.valueOf(getSwitchCode()), branch == null ? null : branch.get() };
    }

    @Override
    public void put(Object value)
    {
        // Accepts an instance of this class, a subclass or a superclass, and copies by cloning so
        // no field is shared.
        if (value instanceof BranchedStruct && (getClass().isInstance(value) || value.getClass().isInstance(this))) {
            BranchedStruct struct = (BranchedStruct) value;
            switchField = struct.switchField.clone();
            branch = struct.branch == null ? null : struct.branch.clone();
            branchCode = struct.branchCode;
        } else if (value instanceof Object[]) {
            Object[] values = (Object[]) value;
            if (values.length != 2 || !(values[0] instanceof Number))
                throw new IllegalArgumentException("Value of " + getMnemonic() + " is not {switch code, branch value}");
            putSwitchCode(((Number) values[0]).intValue());
            // A null second element leaves the new branch empty.
            if (values[1] != null)
                putBranch(values[1]);
        } else
            putBranch(value);
    }

    @Override
    public String check()
    {
        String errMsg = switchField.check();
        if (errMsg == null && branch != null)
            errMsg = branch.check();
        if (errMsg != null)
            errMsg += C.EOL + getName();
        return errMsg;
    }

    @Override
    public String check(Object value)
    {
        if (value instanceof BranchedStruct)
            return ((BranchedStruct) value).check();
        if (value instanceof Object[] && ((Object[]) value).length == 2
            && ((Object[]) value)[0] instanceof Number) {
            Object[] values = (Object[]) value;
            // The code is checked by switchField first; only a valid code builds a prototype, and
            // createBranch still throws for a code it cannot map.
            String errMsg = switchField.check(Long.valueOf(((Number) values[0]).longValue()));
            ProField prototype = errMsg == null ? createBranch(((Number) values[0]).intValue()) : null;
            if (errMsg == null && prototype != null && values[1] != null)
                errMsg = prototype.check(values[1]);
            return errMsg == null ? null : errMsg + C.EOL + getName();
        }
        // Any other value is checked against the current branch, as put would place it there.
        if (branch == null)
            throw new IllegalArgumentException("no branch in " + getName() + " to check a value");
        return branch.check(value);
    }

    @Override
    public String extract(byte[] data, int byteOffset, int bitOffset)
        throws IllegalDataFieldException
    {
        return extractBranch(data, byteOffset, bitOffset);
    }

    protected String extractBranch(byte[] data, int byteOffset, int bitOffset)
        throws IllegalDataFieldException
    {
        // Reports an unset switch code as a message instead of throwing.
        if (!switchField.isValueSet())
            return "Value not set: " + switchField.getMnemonic() + C.EOL + getName();
        if (branch == null)
            return null;
        String errMsg = branch.extract(data, byteOffset, bitOffset);
        if (errMsg != null)
            errMsg += C.EOL + getName();
        return errMsg;
    }

    @Override
    public void pack(byte[] data, int byteOffset, int bitOffset)
        throws IllegalDataFieldException
    {
        checkValueSet();
        if (branch != null)
            branch.pack(data, byteOffset, bitOffset);
    }

    @Override
    public int getLengthInBits()
    {
        // Only the branch occupies data; the switch code is kept outside it.
        return branch == null ? 0 : branch.getLengthInBits();
    }

    @Override
    public int getMinLengthInBits()
    {
        // A null prototype counts as zero bits; with no prototypes the result is 0 instead of
        // Integer.MAX_VALUE.
        int min = Integer.MAX_VALUE;
        for (ProField prototype : branches)
            min = Math.min(min, prototype == null ? 0 : prototype.getMinLengthInBits());
        return branches.length == 0 ? 0 : min;
    }

    @Override
    public int getMaxLengthInBits()
    {
        // Null prototypes add nothing; with no prototypes the maximum is 0.
        int max = 0;
        for (ProField prototype : branches)
            if (prototype != null)
                max = Math.max(max, prototype.getMaxLengthInBits());
        return max;
    }

    @Override
    public void calcOffset(int byteOffset, int bitOffset)
    {
        if (branch != null)
            branch.calcOffset(byteOffset, bitOffset);
    }

    @Override
    public String getMnemonicOfUnset(String mnemSoFar)
    {
        if (isValueSet())
            return null;
        // With mnemSoFar "rec" and mnemonic "sel", the path is "rec.sel".
        String path = mnemSoFar.equals("") ? getMnemonic() : mnemSoFar + "." + getMnemonic();
        if (!switchField.isValueSet())
            return switchField.getMnemonicOfUnset(path);
        // Reached only with the switch set but the value unset, which means the branch is non-null
        // and itself unset.
        return branch.getMnemonicOfUnset(path);
    }

    //----------------------------------- Object

    @Override
    public BranchedStruct clone()
    {
        // Switch field and branch are cloned so the copy never shares them with this struct.
        BranchedStruct struct = (BranchedStruct) super.clone();
        struct.switchField = switchField.clone();
        if (branch != null)
            struct.branch = branch.clone();
        return struct;
    }

    /** A copy whose branch is a shallow copy of this branch */
    @Override
    public Object shallowClone()
    {
        BranchedStruct struct = (BranchedStruct) super.shallowClone();
        struct.switchField = switchField.clone();
        // The branch copy is shallow while the switch field is still cloned fully.
        if (branch != null)
            struct.branch = (ProField) branch.shallowClone();
        return struct;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Exact class match, so a subclass instance never equals a BranchedStruct.
        if (obj == null || obj.getClass() != getClass())
            return false;
        BranchedStruct struct = (BranchedStruct) obj;
        if (!switchField.equals(struct.switchField))
            return false;
        return branch == null ? struct.branch == null : branch.equals(struct.branch);
    }

    @Override
    public int hashCode()
    {
        // Combines the same two parts equals compares, so equal structs hash alike.
        return 31 * switchField.hashCode() + (branch == null ? 0 : branch.hashCode());
    }

    @Override
    public String textExport(int exportLevel, String indention)
    {
        // Names-only and values-only exports list switch and branch flatly, without a header or
        // indentation.
        if (exportLevel == EXPORT_LEVEL_NAMES_ONLY || exportLevel == EXPORT_LEVEL_VALUES_ONLY)
            return switchField.textExport(exportLevel, indention)
                + (branch == null ? "" : branch.textExport(exportLevel, indention));
        // Other levels print the name, then switch and branch indented two spaces; a struct with
        // no name exports nothing.
        return getName() == null ? "" : indention + getName()
            + C.EOL + switchField.textExport(exportLevel, indention + "  ")
            + (branch == null ? "" : C.EOL + branch.textExport(exportLevel, indention + "  "));
    }
}
