/*
 * Holds an ordered list of name/value parameters and converts it to and from a byte record. The
 * record is two big-endian length bytes followed by ISO-8859-1 text. In that text each parameter
 * is written as a separator, the name, '=' and the value. check validates a candidate list, and
 * only the String[][] constructor calls it before put; put copies the rows and marks the value
 * set. getText builds the text, which pack and getLengthInBits both use, and extract parses the
 * text back and hands the rows to put.
 */
package IxreDor.Data;

import General.C;
import General.IllegalDataFieldException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * List of parameters, each a name with its value. Stored as two bytes of length followed by the
 * text, in which each parameter is a line separator, the name, '=' and the value.
 */
public class GlobalParams extends ProFieldStruct
{
    public static final String MNEMONIC = "GLOBAL_PARAMS";
    public static final String NAME = "Global Parameters";
    /**
     * Comes before every parameter, not between them, so the text starts with it; neither a name
     * nor a value may contain it.
     */
    private static final char SEPARATOR = '\n';
    /**
     * Splits name from value at its first occurrence, so names may not contain it but values may.
     */
    private static final char ASSIGN = '=';
    private static final int LENGTH_BYTES = 2;
    /**
     * Largest count the two length bytes can hold; check holds the text to it, so pack's length
     * bytes never overflow.
     */
    private static final int MAX_TEXT_LENGTH = 0xffff;

    private final String mnemonic;
    private final String name;
    /**
     * Null until put runs, and null again after clearValue; each stored row is a fresh two-element
     * array.
     */
    private String[][] params = null;

    public GlobalParams()
    {
        this(MNEMONIC, NAME);
    }

    /**
     * Leaves the value unset; lets a subclass or package code reuse the format under another
     * mnemonic and name.
     */
    GlobalParams(String mnemonic, String name)
    {
        this.mnemonic = mnemonic;
        this.name = name;
    }

    /**
     * @param params rows of {name, value}
     * @throws IllegalDataFieldException a name or value can not be stored
     */
    public GlobalParams(String[][] params) throws IllegalDataFieldException
    {
        this();
        // put does no validation of its own, so a bad row is reported here as an
        // IllegalDataFieldException instead of failing later.
        String errMsg = check((Object) params);
        if (errMsg != null)
            throw new IllegalDataFieldException(errMsg);
        put(params);
    }

    @Override
    public String getMnemonic() { return mnemonic; }

    @Override
    public String getName() { return name; }

    public String[][] getParams()
    {
        checkValueSet();
        return params;
    }

    /**
     * @return value of the parameter, or null when there is none of that name
     */
    public String getParam(String paramName)
    {
        // Linear scan in stored order: with duplicate names the first row wins, and a null name
        // matches nothing.
        for (String[] row : getParams())
            if (row[0].equals(paramName))
                return row[1];
        return null;
    }

    private String getText()
    {
        StringBuffer text = new StringBuffer();
        for (String[] row : params)
            text.append(SEPARATOR).append(row[0]).append(ASSIGN).append(row[1]);
        return text.toString();
    }

    @Override
    public boolean getAligned() { return true; }

    @Override
    public void clearValue()
    {
        params = null;
        valueSet = false;
    }

    @Override
    public Object get()
    {
        return getParams();
    }

    @Override
    public void put(Object value)
    {
        if (value instanceof GlobalParams)
            value = ((GlobalParams) value).getParams();
        if (!(value instanceof String[][]))
            throw new IllegalArgumentException("Value is not String[][]");
        String[][] rows = (String[][]) value;
        // Copying into new row arrays keeps later changes to the caller's arrays out of this
        // field; a null row throws here.
        params = new String[rows.length][];
        for (int i = 0; i < rows.length; i++)
            params[i] = new String[] { rows[i][0], rows[i][1] };
        valueSet = true;
    }

    @Override
    public String check(Object value)
    {
        if (value instanceof GlobalParams)
            value = ((GlobalParams) value).get();
        if (!(value instanceof String[][]))
            throw new IllegalArgumentException("Value is not String[][]");
        int length = 0;
        for (String[] row : (String[][]) value) {
            if (row == null || row.length != 2 || row[0] == null || row[1] == null)
                return "Parameter is not a pair of name and value" + C.EOL + getName();
            // '=' is allowed in a value because extract splits at the first '=' and a name cannot
            // hold one.
            if (row[0].indexOf(SEPARATOR) >= 0 || row[0].indexOf(ASSIGN) >= 0 || row[1].indexOf(SEPARATOR) >= 0)
                return "Parameter " + row[0] + " holds a separator" + C.EOL + getName();
            length += 2 + row[0].length() + row[1].length();
        }
        if (length > MAX_TEXT_LENGTH)
            return "Parameters are longer than " + MAX_TEXT_LENGTH + " characters" + C.EOL + getName();
        return null;
    }

    @Override
    public String extract(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException
    {
        // Unsigned big-endian read, e.g. bytes 0x01 0x2C give 300.
        int length = ((data[byteOffset] & 0xff) << 8) | (data[byteOffset + 1] & 0xff);
        String text = new String(data, byteOffset + LENGTH_BYTES, length, StandardCharsets.ISO_8859_1);
        // substring(1) drops the leading separator; the -1 limit keeps a trailing empty line,
        // which then fails the '=' test instead of vanishing. An empty text gives no rows.
        String[] lines = text.isEmpty() ? new String[0] : text.substring(1).split(String.valueOf(SEPARATOR), -1);
        String[][] rows = new String[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            // Example: the line "b=x=y" becomes name "b" and value "x=y".
            int assign = lines[i].indexOf(ASSIGN);
            if (assign < 0)
                return "Parameter " + lines[i] + " has no value" + C.EOL + getName();
            rows[i] = new String[] { lines[i].substring(0, assign), lines[i].substring(assign + 1) };
        }
        put(rows);
        return null;
    }

    @Override
    public void pack(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException
    {
        checkValueSet();
        // ISO-8859-1 gives one byte per character, so the byte count equals the text length that
        // check limited.
        byte[] text = getText().getBytes(StandardCharsets.ISO_8859_1);
        data[byteOffset] = (byte) (text.length >> 8);
        data[byteOffset + 1] = (byte) text.length;
        System.arraycopy(text, 0, data, byteOffset + LENGTH_BYTES, text.length);
    }

    @Override
    public int getLengthInBits()
    {
        checkValueSet();
        // Relies on the same one-byte-per-character rule as pack, so the reported length matches
        // what pack writes.
        return 8 * (LENGTH_BYTES + getText().length());
    }

    @Override
    public int getMinLengthInBits() { return 8 * LENGTH_BYTES; }

    @Override
    public int getMaxLengthInBits() { return 8 * (LENGTH_BYTES + MAX_TEXT_LENGTH); }

    @Override
    public void calcOffset(int byteOffset, int bitOffset)
    {
        // a single element: nothing inside to place
    }

    @Override
    public String getMnemonicOfUnset(String mnemSoFar)
    {
        if (isValueSet())
            return null;
        // An empty prefix gives just the mnemonic; prefix "A" gives "A.GLOBAL_PARAMS" with the
        // default mnemonic.
        return mnemSoFar.equals("") ? getMnemonic() : mnemSoFar + "." + getMnemonic();
    }

    @Override
    public GlobalParams clone()
    {
        GlobalParams gp = (GlobalParams) super.clone();
        // Running put gives the clone its own row arrays instead of sharing them with this object.
        if (params != null)
            gp.put(params);
        return gp;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof GlobalParams))
            return false;
        GlobalParams gp = (GlobalParams) obj;
        // Both values must be set, so two unset objects are never equal, and mnemonic and name are
        // not compared.
        return valueSet && gp.valueSet && Arrays.deepEquals(params, gp.params);
    }

    @Override
    public int hashCode()
    {
        return params == null ? 0 : Arrays.deepHashCode(params);
    }
}
