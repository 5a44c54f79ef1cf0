package IxreDor.Data;

import java.nio.charset.StandardCharsets;

/**
 * Array of a fixed number of bytes that holds a string; a shorter string is padded with zero
 * bytes.
 */
public class ArrayOfBytes extends ArrayOfProFields<IntegerField>
{
    public ArrayOfBytes(String mnemonic, String name, int length)
    {
        super(mnemonic, name, new IntegerField(FD_ByteField.desc), length);
    }

    public void put(String value)
    {
        // ISO-8859-1 maps each character to exactly one byte, so the byte count equals the string
        // length; characters outside that set become the replacement byte '?'.
        byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
        if (bytes.length > getSize())
            throw new IllegalArgumentException("String " + value + " is longer than " + getSize()
                    + " bytes, " + getName());
        // A new array is all zeros, so the bytes after the string stay zero, which is where
        // strValue stops.
        byte[] padded = new byte[getSize()];
        System.arraycopy(bytes, 0, padded, 0, bytes.length);
        put(padded);
    }

    public byte[] byteValues()
    {
        int[] values = intValues();
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++)
            bytes[i] = (byte) values[i];
        return bytes;
    }

    /**
     * @return the bytes up to the first zero byte as a string
     */
    public String strValue()
    {
        byte[] bytes = byteValues();
        int end = 0;
        while (end < bytes.length && bytes[end] != 0)
            end++;
        return new String(bytes, 0, end, StandardCharsets.ISO_8859_1);
    }
}
