package BRIRIRIX.Data.HkData;

import General.IllegalDataFieldException;

import IxreDor.Data.HkData.HKMeasurement;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Tracker calibration measurement of the first housekeeping version, read from a file.
 */
public class TrkCalMeasurementV1 extends HKMeasurement {

    /**
     * Reads the measurement from the file.
     * @return error message, or null if the measurement is read and legal
     */
    public String read(String fileName) {
        try {
            // Reads the whole file into memory at once; extract returns null on success.
            return extract(Files.readAllBytes(Paths.get(fileName)));
        } catch (IOException e) {
            // Read failures become a message naming the file, never an exception.
            return "Can not read " + fileName + ": " + e.toString();
        } catch (IllegalDataFieldException e) {
            // Illegal data is reported the same way, with the file name.
            return "Illegal data in " + fileName + ": " + e.toString();
        }
    }
}
