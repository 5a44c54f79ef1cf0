/*
 * Shows two text streams, standard output and error, in a read-only scrolling styled text pane,
 * each in its own color. The public methods only copy the bytes and queue the real work with
 * SwingUtilities.invokeLater, so every document change runs on the event thread in the order the
 * calls were made. The private workers join each chunk with that stream's pending partial line and
 * write only complete lines. They break lines over MAX_LINE_SIZE into indented continuation lines
 * and drop the oldest text once the document grows too large. The first failure while adding text
 * is kept and then raised by the next add call.
 */
package IxreDor.Display;

import General.C;

import IxreDor.LogViewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * The class to display an error and/or output Logs in a JTextPane
 */
public class LogPane extends JPanel implements LogViewer {

    //  const
    private static final int IDEAL_SIZE = 500_000,
    // removed lines is not less then this number
    // to avoid expensive procedure of lines removing
    MAX_EXCESS = 50_000,
    LEN_OF_EOL = C.EOL.length(),
    // if there is a very long line then we will divide it into parts
    MAX_LINE_SIZE = 500;

    /**
     * Only the family, size and style of this font are copied into the normal out and err
     * attribute sets; it is never set on the pane itself.
     */
    private static final Font FONT = new Font("Courier", Font.BOLD, 12);

    // fixed colors
    private static final Color OUT_COLOR = new Color(60, 150,  80),     // dark green
    ADIEU_OUT_COLOR = new Color(0,    0,  180),     // (almost) blue
    ERR_COLOR       = Color.red,
    ADIEU_ERR_COLOR = new Color(180,   0,  180);   // (almost) blue+red = purple

    /**
     * Static, so every LogPane shares these sets, and each constructor call writes the same values
     * into them again. The ADIEU sets carry only a color and bold, so their text takes the
     * document's default font family and size.
     */
    private static final SimpleAttributeSet
    ATTR_SET_OUT       = new SimpleAttributeSet(),
    ADIEU_ATTR_SET_OUT = new SimpleAttributeSet(),

    ATTR_SET_ERR       = new SimpleAttributeSet(),
    ADIEU_ATTR_SET_ERR = new SimpleAttributeSet();

    private BorderLayout
        borderLayout=   new BorderLayout();

    private DefaultStyledDocument doc= new DefaultStyledDocument();

    private JScrollPane scrollPane;
    /**
     * Shows doc, so the insertString and replace calls on doc below appear here.
     */
    private JTextPane textPane= new JTextPane(doc);

    /**
     * Text after the last line end of each stream, held until more data comes, a flush, or until
     * it grows past MAX_LINE_SIZE; changed only on the event thread.
     */
    private String     outUnfinishedLine=   "",
                       errUnfinishedLine=   "";

    /**
     * First exception from inserting or trimming in add0; once set, every queued worker returns at
     * once and add rethrows it wrapped.
     */
    private Throwable throwable;

    public LogPane() {
        super();

        scrollPane= new JScrollPane(textPane);

        scrollPane.setAutoscrolls(true);

        // update scroll bar
        FontMetrics fontMetrics= textPane.getFontMetrics(textPane.getStyledDocument().getFont(ATTR_SET_OUT));
        int lineHeight= fontMetrics.getHeight();
        // One arrow or wheel step scrolls by about one text line.
        scrollPane.getVerticalScrollBar().setUnitIncrement(lineHeight);

        setLayout(borderLayout);
        add(scrollPane, BorderLayout.CENTER);

        // Read-only, so the document changes only through this class.
        textPane.setEditable(false);
        setVisible(true);

        // init attr sets

        StyleConstants.setForeground(ATTR_SET_OUT, OUT_COLOR);
        StyleConstants.setFontFamily(ATTR_SET_OUT, FONT.getFamily());
        StyleConstants.setFontSize(ATTR_SET_OUT, FONT.getSize());
        StyleConstants.setItalic(ATTR_SET_OUT, (FONT.getStyle() & Font.ITALIC) != 0);
        StyleConstants.setBold(ATTR_SET_OUT, (FONT.getStyle() & Font.BOLD) != 0);

        StyleConstants.setForeground(ADIEU_ATTR_SET_OUT, ADIEU_OUT_COLOR);
        StyleConstants.setBold(ADIEU_ATTR_SET_OUT, true);

        StyleConstants.setForeground(ATTR_SET_ERR, ERR_COLOR);
        StyleConstants.setFontFamily(ATTR_SET_ERR, FONT.getFamily());
        StyleConstants.setFontSize(ATTR_SET_ERR, FONT.getSize());
        StyleConstants.setItalic(ATTR_SET_ERR, (FONT.getStyle() & Font.ITALIC) != 0);
        StyleConstants.setBold(ATTR_SET_ERR, (FONT.getStyle() & Font.BOLD) != 0);

        StyleConstants.setForeground(ADIEU_ATTR_SET_ERR, ADIEU_ERR_COLOR);
        StyleConstants.setBold(ADIEU_ATTR_SET_ERR, true);
    }

    /**
     * Called from the writing thread and returns right after queueing, so many calls can queue up
     * before any text is shown.
     */
    @Override
    public synchronized void add(final boolean err, final byte[] buffer, final int start, int length) throws Throwable {
        // Reports a failure from an earlier add0 to the writer, since add0 runs later on the event
        // thread and cannot throw to it.
        if(throwable != null) throw new Throwable("Unexpected error in LogPane", throwable);
        // copy the data because the caller may reuse its buffer
        final byte[] buf= Arrays.copyOf(buffer, start + length);
        // invokeLater runs tasks in call order, so chunks, flushes and ADIEU markers appear in the
        // order they were sent.
        SwingUtilities.invokeLater(new Runnable() {
            @Override 
            public void run() {
                add0(err, buf, start, length);
            }
        });
    }

    /**
     * Queued like add, so the partial line is written only after all earlier chunks have been
     * processed.
     */
    @Override
    public synchronized void flush(final boolean err) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override 
            public void run() {
                flush0(err);
            }
        });
    }

    /**
     * Queues a bold ADIEU marker line in that stream's end color, after all earlier queued work.
     */
    @Override
    public synchronized void adieu(final boolean err) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override 
            public void run() {
                adieu0(err);
            }
        });
    }

    /**
     * Example: with outUnfinishedLine "ab" and a chunk "cd<EOL>ef", text becomes "abcd<EOL>" and
     * is written, and "ef" is kept as the new partial line. A chunk with no line end only grows
     * the partial line, unless that pushes it past MAX_LINE_SIZE.
     */
    private void add0(boolean err, byte[] buffer, int start, int length) {
        if(throwable != null) return;

        SimpleAttributeSet attrSet;
        String text= "", unfinishedLine;
          
        if(!err) {
            attrSet= ATTR_SET_OUT;
            unfinishedLine= outUnfinishedLine;
        } else {
            attrSet= ATTR_SET_ERR;
            unfinishedLine= errUnfinishedLine;
        }

        // Decoded with the platform default charset.
        text= new String(buffer, start, length);
          
        int posOfEOL= text.lastIndexOf(C.EOL);

        // Only text up to and including the last line end is written now, so a non-empty text
        // always ends with a line end, which the search in the long-text branch relies on.
        if(posOfEOL >= 0) {
            String tmp= text;
            text= unfinishedLine.length() == 0?
                  text.substring(0, posOfEOL+LEN_OF_EOL):
                  unfinishedLine + text.substring(0, posOfEOL+LEN_OF_EOL);
            unfinishedLine= tmp.substring(posOfEOL+LEN_OF_EOL);
        } else {
            unfinishedLine= unfinishedLine + text;
            text= "";
        }
          
        String line;
        boolean startOfLine= true;
        // Also runs when text is empty but the partial line is over MAX_LINE_SIZE, so a very long
        // line without a line end is still shown in pieces.
        while(text.length() > 0 || unfinishedLine.length() > MAX_LINE_SIZE) {
            // Pieces after a forced cut are indented two spaces to mark them as continuations;
            // startOfLine starts true on each call.
            line= startOfLine?"":"  ";
              
            int pos1= 0, pos2;

            // Cuts MAX_LINE_SIZE chars off the front of the partial line and ends them with a line
            // end. For example, 1,200 pending chars give two 500-char lines and keep 200 pending.
            if(text.length() == 0) {
                line+= unfinishedLine.substring(0, MAX_LINE_SIZE) + C.EOL;
                unfinishedLine= unfinishedLine.substring(MAX_LINE_SIZE);
                startOfLine= false;
            } else if(text.length() > MAX_LINE_SIZE) {
                // Walks complete lines from the start until one is longer than MAX_LINE_SIZE plus
                // the line end, then cuts 500 chars into it; if none is, it takes all the text.
                // Example with a one-char line end: a 100-char line and a 700-char line give pos1
                // 101 and a cut at 601. That writes the first line plus 500 chars, leaving 200
                // chars and the line end for the next pass.
                for( ;; ) {
                    pos2= text.indexOf(C.EOL, pos1)+LEN_OF_EOL;
                    if(pos2-pos1 > MAX_LINE_SIZE+LEN_OF_EOL) {
                        pos2= pos1+MAX_LINE_SIZE;
                        startOfLine= false;
                        break;
                    }
                    if(pos2 == text.length()) {
                        startOfLine= true;
                        break;
                    }
                    pos1= pos2;
                }
                // A line end is added only after a forced cut, since otherwise the taken text
                // already ends with one.
                line+= text.substring(0, pos2) + (startOfLine?"":C.EOL);
                text= text.substring(pos2);
            } else {
                line+= text;
                text= "";
                startOfLine= true;
            }

            // On failure the rest of the text and the updated partial line are dropped, and the
            // error is kept for add to rethrow.
            try { doc.insertString(doc.getLength(), line, attrSet); }
            catch(Throwable ex) { throwable= ex; return; }
        }

        try {
            // Trims only once the document reaches IDEAL_SIZE + MAX_EXCESS = 550,000 chars, then
            // removes one block of 50,000 from the start, e.g. 551,000 becomes 501,000.
            if(doc.getLength()-IDEAL_SIZE >= MAX_EXCESS) {
                doc.replace(0, MAX_EXCESS, "", null);
            }

            // The new partial line is stored only after all inserts succeeded.
            if(!err) outUnfinishedLine= unfinishedLine;
            else     errUnfinishedLine= unfinishedLine;
              
            // Moving the caret to the end scrolls the pane to the newest text.
            textPane.setCaretPosition(doc.getLength());
        }
        catch(Throwable ex) {throwable= ex;}
    }

    /**
     * Writes the stream's pending partial line with a line end added, then clears it; an insert
     * failure here is not recorded in throwable.
     */
    private void flush0(boolean err) {
        if(throwable != null) return;

        SimpleAttributeSet attrSet;
        String unfinishedLine;
          
        if(!err) {
            attrSet= ATTR_SET_OUT;
            unfinishedLine= outUnfinishedLine;
        } else {
            attrSet= ATTR_SET_ERR;
            unfinishedLine= errUnfinishedLine;
        }

        if(unfinishedLine.length() > 0) {
            unfinishedLine+= C.EOL;
            try {
                doc.insertString(doc.getLength(), unfinishedLine, attrSet);
                textPane.setCaretPosition(doc.getLength());
            }
            catch(Throwable e) {}
        }
        // Cleared whether or not the insert succeeded.
        if(!err) outUnfinishedLine= "";
        else     errUnfinishedLine= "";
    }

    /**
     * Leaves the pending partial line in place, so unflushed text of that stream is written after
     * the marker once it is completed or flushed.
     */
    private void adieu0(boolean err) {
        if(throwable != null) return;

        SimpleAttributeSet attrSet;
          
        if(!err) {
            attrSet= ADIEU_ATTR_SET_OUT;
        } else {
            attrSet= ADIEU_ATTR_SET_ERR;
        }

        try {
            doc.insertString(doc.getLength(), "ADIEU" + C.EOL, attrSet);
            textPane.setCaretPosition(doc.getLength());
        }
        catch(Throwable e) {}
    }

}
