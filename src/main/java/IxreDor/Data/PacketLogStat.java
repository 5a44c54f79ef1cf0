/*
 * Appends a heading and closing statistics to a packet log opened read-write with FileRW, always
 * writing after the text already there. Every line goes through writeInfoLine, which adds C.EOL.
 * addStatistics writes a separator, the seven packet counters kept by cp, and the line counts of
 * the message and error logs named from the first packet's time. Call close last; addStatistics
 * and close print I/O errors instead of throwing them.
 */
package IxreDor.Data;

import General.C;
import General.FileRW;

import IxreDor.IxreDor_ControlPar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Writes the heading and the closing statistics of the packet log of a run over a packet file.
 */
public class PacketLogStat {
    private static final String SEP_LINE =
        "--------------------------------------------------------------------------------";

    private IxreDor_ControlPar cp;
    private FileRW file;

    public PacketLogStat(IxreDor_ControlPar cp, String filename) throws IOException {
        this.cp = cp;
        file = new FileRW(filename, "rw");
        // Starting at the end keeps whatever the log already holds.
        file.seek(file.length());
    }

    public void writeInfoLine(String line) throws IOException {
        file.write(line + C.EOL);
    }

    public void writeSepLine() throws IOException {
        writeInfoLine(SEP_LINE);
    }

    /**
     * Appends the packet counters of the run and, for the message and error logs kept, their
     * number of lines.
     */
    public void addStatistics(boolean msgLogEnabled, boolean errLogEnabled) {
        try {
            // Seeking again puts the statistics after everything written so far, wherever the
            // position stands.
            file.seek(file.length());
            writeSepLine();
            writeInfoLine("Command packets:  " + cp.getCmdPktCounter());
            writeInfoLine("PM packets:       " + cp.getPmPktCounter());
            writeInfoLine("Science packets:  " + cp.getSciPktCounter());
            writeInfoLine("HK packets:       " + cp.getHkPktCounter());
            writeInfoLine("Error packets:    " + cp.getErrPktCounter());
            writeInfoLine("Bad packets:      " + cp.getBadPktCounter());
            writeInfoLine("Unknown packets:  " + cp.getUnknownPktCounter());
            if (msgLogEnabled)
                writeLogLines(cp.getParserOutputFilename(cp.getTimeOfFirstPacket(), "_msg", "txt"));
            if (errLogEnabled)
                writeLogLines(cp.getParserOutputFilename(cp.getTimeOfFirstPacket(), "_err", "txt"));
        } catch (IOException e) {
            // A failure stops the remaining lines; it is printed, not rethrown.
            General.Util.printThreadStackTrace(e);
        }
    }

    private void writeLogLines(String logName) throws IOException {
        int lines = 0;
        // A log file that does not exist is reported with 0 lines.
        if (new File(logName).exists()) {
            BufferedReader reader = new BufferedReader(new FileReader(logName));
            try {
                while (reader.readLine() != null) lines++;
            } finally {
                // Closed in finally so the reader is released even when readLine throws.
                reader.close();
            }
        }
        // Only the file name is written, not its directory.
        writeInfoLine("Lines in " + new File(logName).getName() + ": " + lines);
    }

    public void close() {
        try {
            file.close();
        } catch (IOException e) {
            General.Util.printThreadStackTrace(e);
        }
    }
}
