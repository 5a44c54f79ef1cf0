package IxreDor.Data;

import General.Util;

import IxreDor.Const;

import java.io.IOException;

/**
 * Builds the data of the bus commands from a binary file of address/data pairs.
 */
public class PayloadCmdBusBuilder {

    private static final int BYTES_PER_BUS_PAIR = Const.getBytesPerBusAddress() + Const.getBytesPerBusData();

    /**
     * @param operationCode 0 to write the bus devices, 1 to read them
     * @param fileName binary file of address/data pairs
     * @return the pairs of the file
     * @throws IOException the file can not be read or does not hold whole pairs
     */
    public static byte[] toByteArray(int operationCode, String fileName) throws IOException {
        // The code is only validated; the returned bytes do not depend on it.
        if (operationCode != 0 && operationCode != 1)
            throw new IllegalArgumentException("Illegal operation " + operationCode + ", should be 0 for WRITE and 1 for READ");
        byte[] data = Util.file2array(fileName);
        // An empty file or a trailing partial pair is refused; with 6-byte pairs, 12 bytes pass
        // and 14 fail.
        if (data.length == 0 || data.length % BYTES_PER_BUS_PAIR != 0)
            throw new IOException("File " + fileName + " does not hold whole address/data pairs of "
                                  + BYTES_PER_BUS_PAIR + " bytes");
        return data;
    }

    /**
     * @param length length of the pairs in bytes
     * @return number of whole address/data pairs
     */
    public static int getNumberOfPairs(int length) {
        // Integer division drops any partial pair, e.g. 14 bytes of 6-byte pairs gives 2.
        return length / BYTES_PER_BUS_PAIR;
    }
}
