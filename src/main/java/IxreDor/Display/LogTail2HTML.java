/*
 * Builds an HTML page with the latest entries of the error and output logs and writes it to a file
 * each time run is called. The page parts are prebuilt strings; htmlStart embeds the refresh
 * period, so it is rebuilt whenever that period changes. run asks the LogKeeper from Const.getCP()
 * for each enabled tail and joins the header, timestamp and tail sections in one buffer. It then
 * replaces the target file with that buffer. Being a Runnable, it can be handed to a thread or
 * scheduler for repeated refreshes.
 */
package IxreDor.Display;

import General.FileRW;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.LogKeeper;

import java.io.File;
import java.io.IOException;

/**
 * This class is designed to create a tail of IxreDor log files and to save it to an HTML file
 */

public class LogTail2HTML implements Runnable {

    // auto reload by default every 30 sec
    private static final int DEFAULT_AUTO_RELOAD_SEC= 30;
    /**
     * Default tail lengths passed to the LogKeeper; the per-line char count is used only to size
     * the buffer.
     */
    private static final int DEFAULT_ERROR_LENGTH= 100, DEFAULT_OUTPUT_LENGTH= 300,
                             // the approximate maximum number of chars in line
                             APPROXIMATE_MAX_NUMBER_OF_CHARS_IN_LINE= 80;

    private String filename;
    /**
     * A length of 0 turns its section off; bufLengthInBytes is only the starting StringBuilder
     * capacity, which grows when exceeded.
     */
    private int autoReload_sec, errorBufLength, outputBufLength, bufLengthInBytes;

    private String htmlStart, startOfErrorScreen, endOfErrorScreen,
                   startOfOutputScreen, endOfOutputScreen, htmlEnd;

    public LogTail2HTML(String filename) {
        this(filename, DEFAULT_AUTO_RELOAD_SEC);
    }

    public LogTail2HTML(String filename, int autoReload_sec) {
        this(filename, autoReload_sec, DEFAULT_ERROR_LENGTH, DEFAULT_OUTPUT_LENGTH);
    }

    /**
     * At least one length must be positive; a negative one is stored as 0, which drops that
     * section from the page.
     */
    public LogTail2HTML(String filename, int autoReload_sec, int errorBufLength, int outputBufLength) {
        if(filename == null) throw new IllegalArgumentException("filename is null");
        if(errorBufLength <= 0 && outputBufLength <= 0)
            throw new IllegalArgumentException("both errorBufLength and outputBufLength are not positive numbers");

        this.filename= filename;
        this.autoReload_sec= autoReload_sec;
        this.errorBufLength=  Math.max(errorBufLength, 0);
        this.outputBufLength= Math.max(outputBufLength, 0);
        // Uses the arguments as passed, e.g. 100 and 300 give 80 * 400 + 2000 = 34,000.
        bufLengthInBytes= APPROXIMATE_MAX_NUMBER_OF_CHARS_IN_LINE*(errorBufLength + outputBufLength) + 2000;

        setHTMLParts();
    }

    @Override
    public void run() {
        LogKeeper logKeeper= Const.getCP().getLogKeeper();
        // Without a LogKeeper nothing is written and any old file stays as it was.
        if(logKeeper == null) return;

        StringBuilder strBuf= new StringBuilder(bufLengthInBytes);
        String[] error= null, output= null;

        strBuf.append(htmlStart);
        // Completes the "last reloaded time: " text that htmlStart ends with.
        strBuf.append(new TimeScale().toHumanUT() + " UT<br>&nbsp;");

        if(errorBufLength > 0) {
            error= logKeeper.getErrorLogTail(errorBufLength);
            strBuf.append(startOfErrorScreen);
            // Tail entries are joined with no separator added.
            for(int i= 0; i < error.length; i++) strBuf.append(error[i]);
            strBuf.append(endOfErrorScreen);
        }

        if(outputBufLength > 0) {
            output= logKeeper.getOutputLogTail(outputBufLength);
            strBuf.append(startOfOutputScreen);
            for(int i= 0; i < output.length; i++) strBuf.append(output[i]);
            strBuf.append(endOfOutputScreen);
        }

        strBuf.append(htmlEnd);

        File file= new File(filename);
        // The old file is removed first so the page goes into a new file; if it can't be removed,
        // the error is shown and this page is dropped.
        if(file.exists() && !file.delete()) {
            Util.showError("Can't delete file " + filename);
            return;
        }

        FileRW f= null;
        try {
            f= new FileRW(filename, "rw");
            f.write(new String(strBuf));
        }
        catch(IOException e) { Util.showError(e.toString()); }
        finally {
            // f stays null if FileRW could not be opened, so only an opened file is closed.
            if(f != null) {
                try { f.close(); }
                catch(IOException ex) { Util.printThreadStackTrace(ex); }
            }
        }
    } // run


    /** Sets the refresh period of the HTML page.
     *  @param period_sec Desired refresh period in seconds
     */
    public void setAutoReload(int period_sec) {
        // Takes effect on the next run, since only htmlStart is rebuilt here.
        this.autoReload_sec= period_sec;
        setHTMLStart();
    }

    /**
     * Called once from the constructor; of these parts, only htmlStart depends on a field.
     */
    private void setHTMLParts() {
        setHTMLStart();

        startOfErrorScreen= "<hr><center>Error Log tail</center><hr>"
                               + "<center><table COLS=1 CELLPADDING=5 WIDTH=\"600\" "
                                            + "BGCOLOR=\"white\" ><tr><td><PRE><TT><B>"
                                            + "<FONT SIZE=2 COLOR=\"red\">";
	endOfErrorScreen= "</FONT></B></TT></PRE></td></tr></table></center>";
	startOfOutputScreen= "<hr><center>Output Log tail</center><hr>"
                             + "<center><table COLS=1 CELLPADDING=5 WIDTH=\"600\" "
                                         + "BGCOLOR=\"white\" ><tr><td><PRE><TT><B>"
                                         + "<FONT SIZE=2 COLOR=\"green\">";
	endOfOutputScreen= "</FONT></B></TT></PRE></td></tr></table></center>";
	htmlEnd= "</BODY></HTML>";
    }

    private void setHTMLStart() {
        htmlStart= "<html><head"
                       + "><meta http-equiv=\"Refresh\" content=\""
                       + autoReload_sec + "\">"
                       + "<title>BRIRIRIX Error and Output log tails</title></head>"
                       + "<body BGCOLOR=\"#FFFFFF\">"
                       + "<hr><center>This page auto reloaded every "
                           + autoReload_sec + " seconds</center><hr>"
                       + "last reloaded time: ";
    }

}
