/*
 * Shows tracker calibration data as a table under a header of station, time and mode, and can
 * write the same rows to a text file. Each setData call stores the record, updates the header
 * labels, then schedules fillTablePresentation on the event thread; the first call also swaps the
 * no-data label for the header and table panels. fillTablePresentation rebuilds the shared txtData
 * rows from the band steps and per-step voltages, and the table model made by createModel reads
 * those rows. When the antenna count changes, the model is rebuilt, and setColumnSizes must run
 * after createModel because it looks columns up by the model's names.
 */
package BRIRIRIX.Display;

import BRIRIRIX.Data.HkData.AbstractTrkCalData;
import BRIRIRIX.Data.Program.OpSpec_TrackerCal;
import BRIRIRIX.Data.Program.TrackerBands;
import BRIRIRIX.Data.TxStations;

import CyvaVo.Station;

import General.AbstractStation;
import General.C;
import General.EventEnabledPanel;
import General.FC;
import General.FileRW;
import General.TimeScale;
import General.Util;

import IxreDor.Display.DataImageInterface;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;

//----------------------------------------------------------------

public class GeneralTrkCalDataPanel extends EventEnabledPanel implements DataImageInterface
{
private static final String EXPORT_FILE_NAME = "trackers.txt";

/**
 * The fixed columns are Seq, Band, Cmd and Freq, so the voltage columns, one per antenna, start at
 * this index.
 */
private static final int NUMBER_OF_NON_VOLTAGE_COLUMNS = 4;
private static final int COL_SEQ_WIDTH = 40;
private static final int COL_BAND_WIDTH = 40;
private static final int COL_CMD_WIDTH = 30;
private static final int COL_FREQ_WIDTH = 50;

/**
 * The four fixed widths add up to 160 pixels; setColumnSizes adds the per-antenna width to this to
 * size the scroll pane.
 */
private static final int COL_NON_VOLTAGE_COLS_WIDTH =
    COL_SEQ_WIDTH + COL_BAND_WIDTH + COL_CMD_WIDTH + COL_FREQ_WIDTH;

private static final int COL_VOLT_WIDTH = 30;

/**
 * Shared by all panels and used to turn a station id into a display name.
 */
private static final TxStations ts = TxStations.getTransmitterStations();

private Frame frame;
private IxreDor_ControlPar cp;

private AbstractTrkCalData trkCalData;

private Border borderPnlHeader = BorderFactory.createBevelBorder(BevelBorder.LOWERED);

private BorderLayout borderLayoutData = new BorderLayout();
private JPanel pnlHeader = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 10));
private JPanel pnlData = new JPanel();
private JTable tblData = new JTable();
private JScrollPane scpDataAsText = new JScrollPane();
private AbstractTableModel tblModel;
/**
 * Row store read by the table model; each row holds 4 + antenna count cells, and
 * fillTablePresentation rebuilds all of it on each update.
 */
private Vector<Object[]> txtData = new Vector<Object[]>(1000,1000);
/**
 * Antenna count that the current model and column widths were built for; it starts at 1, so the
 * initial model has five columns.
 */
private int numberOfAntennas = 1;
private JLabel lblNoDataMessage = new JLabel();
private JLabel lblTitle = new JLabel();
private JLabel lblStation = new JLabel("Unknown");
private JLabel lblTime = new JLabel( (new TimeScale()).toHumanUT());
private JLabel lblOption = new JLabel("Measurement");
private JButton btnExport = new JButton("Export");

/**
 * Set by the first setData so the panel layout is replaced only once; export stays disabled until
 * then because it reads trkCalData.
 */
private transient boolean dataWasSet = false;

//----------------------------------------------------------------

public GeneralTrkCalDataPanel(IxreDor_ControlPar cp)
{
this.cp = cp;

    jbInit();

    setPreferredSize(new Dimension(100, 500));
}

//----------------------------------------------------------------

protected void jbInit () {
lblTitle.setFont(new java.awt.Font("Dialog", Font.BOLD, 18));
lblTitle.setText("Tracker Calibration:");

lblStation.setFont(new java.awt.Font("Dialog", Font.BOLD, 15));

btnExport.setEnabled(false);
btnExport.addActionListener(
    new ActionListener()
        {
        public void actionPerformed(ActionEvent e) {
            export();
            }
        }
    );

pnlHeader.setBorder(borderPnlHeader);
pnlHeader.add(lblTitle);
pnlHeader.add(lblStation);
pnlHeader.add(lblTime);
pnlHeader.add(lblOption);
pnlHeader.add(btnExport);

// The model must exist before setModel and setColumnSizes, which find columns by the model's
// names.
createModel();

tblData.setModel(tblModel);
setColumnSizes();

scpDataAsText.getViewport().add(tblData, null);
// Horizontal scrolling is off, so setColumnSizes gives the scroll pane a width that fits every
// column.
scpDataAsText.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

pnlData.setLayout(borderLayoutData);
// WEST keeps the table at its preferred width instead of stretching it across the panel.
pnlData.add(scpDataAsText, BorderLayout.WEST);

setLayout(new BorderLayout());

    lblNoDataMessage.setFont(new java.awt.Font("Courier", Font.PLAIN, 30));
    lblNoDataMessage.setHorizontalAlignment(JLabel.CENTER);
    // Until data arrives only this message label is shown; the first setData replaces it with the
    // header and table.
    add(lblNoDataMessage, BorderLayout.CENTER);
}

//----------------------------------------------------------------

public void setParentFrame(Frame frame) {
    this.frame = frame;
}

//----------------------------------------------------------------

public void setStation(AbstractStation station) {
// stub here
}

//----------------------------------------------------------------

public void setNoDataMessage(String message){
    lblNoDataMessage.setText(message);
}

//----------------------------------------------------------------

public void setData(Object data, boolean processingChanged) {
// Throws ClassCastException if data is not an AbstractTrkCalData.
trkCalData = (AbstractTrkCalData)data;

    // Station id 0 and ids that the transmitter station list does not know both show as "unknown".
    int sid = trkCalData.getStationID();
    if(sid == 0) {
        lblStation.setText("unknown");
        }
    else {
        Station station = ts.getStationById(sid);
        if(station != null) {
            lblStation.setText(station.getName());
            }
        else {
            lblStation.setText("unknown");
            }
        }

    lblTime.setText(trkCalData.getHKHeader().getTime().toTimestamp());

    // Internal loopback operations are labelled Calibration; all others are labelled Test pattern.
    if(trkCalData.getOperation().isInternalLoopback()) {
        lblOption.setText("Calibration");
        }
    else {
        lblOption.setText("Test pattern");
        }

    if(!dataWasSet) {
        dataWasSet = true;
        btnExport.setEnabled(true);

        // Layout changes and the table refill run on the event thread; removeAll drops the no-data
        // label before the header and data panels go in.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    removeAll();
                    fillTablePresentation();
                    add(pnlHeader, BorderLayout.NORTH);
                    add(pnlData, BorderLayout.CENTER);
                    revalidate();
                    repaint();
                    }
            });
        }
    else {
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fillTablePresentation();
                    revalidate();
                    repaint();
                    }
            });
        }
}

//----------------------------------------------------------------

private void fillTablePresentation() {
// Rows follow the band steps in enumeration order: step k, counted from 0, takes its voltages from
// getVoltages(k) and is shown with sequence number k+1. pick[0] is a band index, and pick[1] fills
// the Freq column.
OpSpec_TrackerCal operation = trkCalData.getOperation();
int newNumberOfAntennas = operation.getNumberOfAntennas();
TrackerBands bands = operation.getTrackerBands();
int pick[];
Enumeration<int[]> steps = bands.stepElements();
int stepNumber = 0;

int antVoltages[];

Object oneRow[];

    txtData.clear();
    while(steps.hasMoreElements()) {
        pick = steps.nextElement();

        antVoltages = trkCalData.getVoltages(stepNumber);

        oneRow = new Object[NUMBER_OF_NON_VOLTAGE_COLUMNS + newNumberOfAntennas];

        oneRow[0] = new Integer(stepNumber + 1);
        oneRow[1] = new Integer(pick[0]);
        // The band-select command becomes two hex digits, with a leading space to separate it from
        // the cell border.
        oneRow[2] = " " + FC.int2HexStr(bands.getBand(pick[0]).getSelBandCmd(), 2);
        oneRow[3] = new Integer(pick[1]);

        // antVoltages must hold at least newNumberOfAntennas values, or this throws
        // ArrayIndexOutOfBoundsException.
        for(int i=0; i<newNumberOfAntennas; i++) {
            oneRow[NUMBER_OF_NON_VOLTAGE_COLUMNS +i] = " " + FC.int2HexStr(antVoltages[i], 2);
            }

        txtData.add(oneRow);
        ++stepNumber;
        } // end of while

    // With the same column count, a data-changed event is enough. With a different count, a new
    // model is built and the widths are applied again; for example, going from 1 to 3 antennas
    // gives 7 columns, V1 to V3.
    if(newNumberOfAntennas == numberOfAntennas) {
        tblModel.fireTableDataChanged();
        }
    else {
        numberOfAntennas = newNumberOfAntennas;
        createModel();
        tblData.setModel(tblModel);
        setColumnSizes();
        }
}

//----------------------------------------------------------------

private void export() {
// Writes to trackers.txt in the working directory and deletes any existing file first, so the "rw"
// open starts from an empty file.
File file = new File(EXPORT_FILE_NAME);

    if(file.exists()) { // delete existing file with the given file name if present
        file.delete();
        }

FileRW fileRW = null;

OpSpec_TrackerCal operation = trkCalData.getOperation();
// Read straight from the operation, so the export does not depend on what the table currently
// shows.
int numberOfAntennas = operation.getNumberOfAntennas();
TrackerBands bands = operation.getTrackerBands();
int pick[];
Enumeration<int[]> steps = bands.stepElements();
int stepNumber = 0;
int antVoltages[];

    try {
        fileRW = new FileRW(EXPORT_FILE_NAME, "rw");

        while(steps.hasMoreElements()) {
            pick = steps.nextElement();

            antVoltages = trkCalData.getVoltages(stepNumber);

            // The heading line is written once, just before the first row.
            if(stepNumber == 0) {
                fileRW.write(" Seq# Band# Cmd  Freq");
                for(int i=0; i<numberOfAntennas; i++) {
                    fileRW.write("  V" + (i + 1));
                    }

                fileRW.write(C.EOL);
                }

            // Field widths are 4+1, 5+1, 4, 6 and 4 per voltage, which line up with the heading "
            // Seq#", " Band#", " Cmd", "  Freq" and "  V1".
            fileRW.write(FC.padLeft(stepNumber + 1 + "", 4) + " ");
            fileRW.write(FC.padLeft(pick[0] + "", 5) + " ");
            fileRW.write(FC.padLeft(FC.int2HexStr(bands.getBand(pick[0]).getSelBandCmd(), 2), 4));
            fileRW.write(FC.padLeft(pick[1] + "", 6));

            for(int i=0; i<numberOfAntennas; i++) {
                fileRW.write(FC.padLeft(FC.int2HexStr(antVoltages[i], 2), 4));
                }
            fileRW.write(C.EOL);

            ++stepNumber;
            } // end of while
        }
    catch(IOException ex) {
        // The error is reported, and the finally block still closes the file.
        Util.showError("GeneralTrkCalDataPanel.export(): " + ex.toString());
        return;
        }
    finally{
        if (fileRW!=null){
            try{
                fileRW.close();
            }catch (IOException ex){Util.showError(ex.toString());}
        }
    }
}

//----------------------------------------------------------------

protected void setTitle(String title) {
    // The title is set only on a separate frame, never on the application's main frame.
    if(frame != null && frame != cp.mainFrame) frame.setTitle(title);
}

//----------------------------------------------------------------
// From KeyListener

public void keyTyped(KeyEvent e) {}
public void keyPressed(KeyEvent e) {}
public void keyReleased(KeyEvent e) {}

//----------------------------------------------------------------

private void createModel() {
    tblModel = new AbstractTableModel() {
        // Reads the numberOfAntennas field each time it is called, so the count it returns follows
        // the field's current value.
        public int getColumnCount() { return NUMBER_OF_NON_VOLTAGE_COLUMNS + numberOfAntennas; }

        public int getRowCount() { return txtData.size(); }

        public Object getValueAt(int row, int col) {
            return txtData.elementAt(row)[col];
            }

        public String getColumnName(int column) {
            switch(column) {
                case 0: return "Seq";
                case 1: return "Band";
                case 2: return "Cmd";
                case 3: return "Freq";
                default:
                    // Voltage columns are named from V1 up; for example, column 5 gives 5 - 4 + 1,
                    // which is V2.
                    return "V" + (column - NUMBER_OF_NON_VOLTAGE_COLUMNS + 1);
                }
            }

        public Class<?> getColumnClass(int c) {
            // Seq, Band and Freq hold Integer values, so the table renders them as numbers; Cmd
            // and the voltage columns hold formatted strings.
            if(c < NUMBER_OF_NON_VOLTAGE_COLUMNS && c != 2) { // the Cmd column holds hex text
                return Integer.class;
                }
            return String.class;
            }
        };
}

//----------------------------------------------------------------

private void setColumnSizes() {
    // Lookup by header name relies on getColumnName giving every column a distinct name.
    tblData.getColumn(tblModel.getColumnName(0)).setMaxWidth(COL_SEQ_WIDTH);
    tblData.getColumn(tblModel.getColumnName(1)).setMaxWidth(COL_BAND_WIDTH);
    tblData.getColumn(tblModel.getColumnName(2)).setMaxWidth(COL_CMD_WIDTH);
    tblData.getColumn(tblModel.getColumnName(3)).setMaxWidth(COL_FREQ_WIDTH);

    for(int i=0; i<numberOfAntennas; i++) {
        tblData.getColumn(tblModel.getColumnName(NUMBER_OF_NON_VOLTAGE_COLUMNS + i)).setMaxWidth(COL_VOLT_WIDTH);
        }

    // Preferred width is 160 + 30 per antenna + 15; for example, 2 antennas give 235 pixels. The
    // height is Integer.MAX_VALUE, so the layout decides the actual height.
    scpDataAsText.setPreferredSize(
            new Dimension(
                    COL_NON_VOLTAGE_COLS_WIDTH + numberOfAntennas * COL_VOLT_WIDTH + 15,
                    Integer.MAX_VALUE));
}

//----------------------------------------------------------------

}
