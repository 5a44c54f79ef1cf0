package IxreDor.Display;

import General.FC;
import General.Quantities.U_Hz;
import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.HkData.CEQData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * <p>JPanel with the list of CEQ amplitude and phase corrections
 *
 */

public class CEQDataPanel
    extends JPanel implements java.awt.datatransfer.Transferable,
    java.awt.datatransfer.ClipboardOwner {

	/**
	 * Decimal places shown for corrections: 3 for amplitude, 2 for phase.
	 */
	private static final int CORR_AMP_DEC = (int)Math.log10(1000.0);
    private static final int CORR_PH_DEC = (int)Math.log10(100.0);
    private static final Units<?> FINE_FREQ_UNITS = Const.getFreqHumanFineUnits()[0];

    private static final Color POPUP_MENU_BGCOLOR = new Color(207,234, 204);
    private static final Color POPUP_MENU_FGCOLOR = Color.BLACK;
    private static final Color POPUP_MENU_BORDER_COLOR = new Color(146, 205, 139);

    private static final int COL_FREQ_WIDTH = 60;
    private static final int COL_AMP_WIDTH = 50;
    private static final int COL_PHASE_WIDTH = 50;

	private CEQData ceqData; //current data

	// auxiliary data
	private int numberOfAntennas;
	private int refAntennaIndex;
	private int numberOfEntries;

    // border of panels and panel components
    private Border borderPnlHeader = BorderFactory.createCompoundBorder(
        BorderFactory.createBevelBorder(BevelBorder.LOWERED),
        BorderFactory.createEmptyBorder(5, 5, 5, 5));
    private Border border = BorderFactory.createCompoundBorder(
        BorderFactory.createBevelBorder(BevelBorder.RAISED),
        BorderFactory.createEmptyBorder(2, 2, 2, 2));

    // components
    private JLabel lblTime, lblRefAntenna, lblNumberOfAntennas, lblNumberOfEntries, lblAmpCorrComment, lblPhaseCorrComment;
    private BorderLayout borderLayoutData = new BorderLayout();

    // panels
    private JPanel pnlHeader = new JPanel(new GridLayout(0, 1, 10, 5));
    private JPanel pnlHeader1 = new JPanel(new GridLayout(2, 2, 10, 5));
    private JPanel pnlHeader2 = new JPanel(new GridLayout(0, 1, 10, 5));
    private JPanel pnlData = new JPanel();

    // table with data
    private JTable table = new JTable();
    private JScrollPane scpData = new JScrollPane();
    private AbstractTableModel tblModel;
    private Border borderPopupMenu = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(
        POPUP_MENU_BORDER_COLOR),
        "Popup Menu", TitledBorder.CENTER, TitledBorder.BELOW_TOP,
        new Font("Arial", Font.ITALIC, 14), Color.DARK_GRAY);
    private JMenuItem miToClipboard = new JMenuItem("copy to clipboard");
    private JPopupMenu popupMenu = new JPopupMenu() {
            public void show(Component invoker, int x, int y) {
                // Showing the popup can throw if the invoker is not on screen; the exception is
                // swallowed so that the right-click is simply ignored.
                try {
                    super.show(invoker, x, y);
                }
                catch (IllegalComponentStateException ex) {
                }
            }
        };
	private JLabel lblNoDataMessage = new JLabel(); // message about missing data

	// Set on the first call of setData, when the data panels replace the no-data message
	private transient boolean dataWasSet = false;


    public CEQDataPanel() {
        jbInit();
    }

    /**
     * Set data and fill all fields
     */

	public void setData(CEQData ceqData) {
		this.ceqData = ceqData;
		numberOfAntennas = ceqData.getNumberOfAntennas();
		refAntennaIndex = ceqData.getRefAntIndex();
		numberOfEntries = ceqData.getNumberOfEntries();
		lblTime.setText(ceqData.getStartTime().toTimestamp());
		lblRefAntenna.setText("Referenced antenna = " + (refAntennaIndex + 1));
		lblNumberOfAntennas.setText("Number of antennas = " + numberOfAntennas);
		lblNumberOfEntries.setText("Number of entries = " + numberOfEntries);
		createModel();
		table.setModel(tblModel);
		setColumnSizes();

		// make the panel visible (as the first call of setData)
		if(!dataWasSet) {
			dataWasSet = true;
			removeAll();
			add(pnlHeader, BorderLayout.NORTH);
			add(pnlData, BorderLayout.CENTER);
		}

		revalidate();
		repaint();
    }

    /**
     * Returns an array of DataFlavor objects indicating the flavors the data can be provided in
     *
     * @return array of supported flavors
     */

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {DataFlavor.stringFlavor};
    }

    /**
     * Returns whether or not the specified data flavor is supported for this object
     *
     * @param flavor the requested flavor fo the data
     * @return boolean stating support by the object
     */

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        if(flavor == DataFlavor.stringFlavor) return true;
        else return false;
    }

    /**
     * Return data
     *
     * @return data in the specified flavor
     * @throws UnsupportedFlavorException if this is not supported
     */

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (flavor == DataFlavor.stringFlavor) {
            // This reads whatever ceqData holds when the clipboard content is requested, not when
            // the copy was made; it is null until setData has run.
            return (Object)ceqData.getAsStr();
        }
        else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    /**
     * Ownership of the Clipboard, lost
     *
     * @param clip the Clipboard
     * @param transfer the contents
     */

    public void lostOwnership(Clipboard clip, Transferable transfer) {
    }

    /**
     * Clipboard
     */

    public void clip() {
        Toolkit tools = Toolkit.getDefaultToolkit();
        Clipboard clip = tools.getSystemClipboard();
        clip.setContents(this, this);
    }

    //Component initialization
    private void jbInit() {
        lblTime = new JLabel();
        lblRefAntenna = new JLabel();
        lblNumberOfAntennas = new JLabel();
        lblNumberOfEntries = new JLabel();
		lblAmpCorrComment = new JLabel();
		lblPhaseCorrComment = new JLabel();

		lblAmpCorrComment.setText("Corrected amp_n = amp_n * ampC_n");
		lblPhaseCorrComment.setText("Corrected phase_n = phase_n + phC_n (deg)");

		pnlHeader.setBorder(borderPnlHeader);
        pnlHeader1.add(lblTime);
        pnlHeader1.add(lblRefAntenna);
        pnlHeader1.add(lblNumberOfAntennas);
		pnlHeader1.add(lblNumberOfEntries);

        pnlHeader2.add(lblAmpCorrComment);
        pnlHeader2.add(lblPhaseCorrComment);

		pnlHeader.add(pnlHeader1);
		pnlHeader.add(pnlHeader2);

        scpData.getViewport().add(table);
        scpData.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		pnlData.setLayout(borderLayoutData);
        pnlData.add(scpData, BorderLayout.CENTER);

        miToClipboard.setForeground(POPUP_MENU_FGCOLOR);
        miToClipboard.setBackground(POPUP_MENU_BGCOLOR);
        miToClipboard.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    clip();
                }
            });
        popupMenu.setForeground(POPUP_MENU_FGCOLOR);
        popupMenu.setBackground(POPUP_MENU_BGCOLOR);
        popupMenu.setBorder(borderPopupMenu);
        popupMenu.addSeparator();
        popupMenu.add(miToClipboard);

		this.setLayout(new BorderLayout());
        this.setBorder(border);
        lblNoDataMessage.setFont(new Font("Courier", Font.PLAIN, 30));
        lblNoDataMessage.setHorizontalAlignment(SwingConstants.CENTER);
		// dataWasSet is always false here because jbInit runs from the constructor, so the no-data
		// message is added.
		if(!dataWasSet) this.add(lblNoDataMessage, BorderLayout.CENTER);
        this.setComponentPopupMenu(popupMenu);
        table.setComponentPopupMenu(popupMenu);
    }

    /**
     * Model of the table
     */

    private void createModel() {
        tblModel = new AbstractTableModel() {
                public int getColumnCount() {
                    // The reference antenna has no column, so N antennas give 1 + 2*(N-1) columns;
                    // for example 4 antennas give 7.
                    return 1 + 2 * (numberOfAntennas - 1); // frequency, A1, P1, A2, P2, ...
                }

                public int getRowCount() {
                    return numberOfEntries;
                }

                public Object getValueAt(int row, int col) {
                    if (col == 0) return ceqData.getEntry(row).getFrequency_Hz();
                    else { // amplitude and phase corrections
                        // Column pairs (1,2), (3,4), ... map to non-reference antenna slots 0, 1,
                        // ...; getAntIndex then skips over the reference antenna.
                        int antIndex = getAntIndex((col-1)/2); // determine index of antenna
						if(col%2 == 1) { // odd columns
                            return ceqData.getEntry(row).getAmpCorr(antIndex);
                        }
                        else { // even columns
                            return ceqData.getEntry(row).getPhaseCorr(antIndex);
                        }
                    }
                }

                public String getColumnName(int col) {
                    if (col == 0) return "Freq, " + FINE_FREQ_UNITS.getName();
					// Displayed antenna numbers are 1-based, so with reference index 1 the columns
					// read AmpC 1, PhC 1, AmpC 3, PhC 3.
					int antenna = getAntIndex((col - 1) / 2) + 1; // antenna number from 1 to numberOfAntennas
					if (col % 2 == 1) return "AmpC " + antenna; // odd columns
					else return "PhC " + antenna; // even columns
                }

				public Class<?> getColumnClass(int c) {
					// The frequency column is declared Integer although getValueAt returns Hz as a
					// double; CellRenderer converts it to fine units for display.
					if(c==0) return Integer.class;
					return Double.class;
				}
            };
    }

    /**
     * Return antenna index with data in the table,
     * as indices are shifted due to absence of reference antenna
     *
     * @param notRefAntIndex index without reference-antenna
     * @return antenna index
     */

    private int getAntIndex(int notRefAntIndex) {
        // Indices below the reference pass through unchanged, and those at or above it shift up by
        // one; for example with reference 2 the slots 0, 1, 2 become antennas 0, 1, 3.
        if (notRefAntIndex < refAntennaIndex) {
            return notRefAntIndex;
        }
        else {
            return notRefAntIndex + 1; // skip the reference antenna
        }
    }

    /**
     * Set a new width and format of columns for the table
     */

    private void setColumnSizes() {

        // column frequency
        table.getColumn(tblModel.getColumnName(0)).setMaxWidth(COL_FREQ_WIDTH);
		// Columns are looked up by header name, so every header must be unique; they are only if
		// no two columns map to the same antenna.
		table.getColumn(tblModel.getColumnName(0)).setCellRenderer(new CellRenderer());
		// columns with data
        int ind = 1; // column index
        for (int i = 0; i < numberOfAntennas - 1; i++) {
            // AmpC columns
            table.getColumn(tblModel.getColumnName(ind)).setMaxWidth(COL_AMP_WIDTH);
            table.getColumn(tblModel.getColumnName(ind++)).setCellRenderer(new CellRenderer());
            // PhC columns
            table.getColumn(tblModel.getColumnName(ind)).setMaxWidth(COL_PHASE_WIDTH);
            table.getColumn(tblModel.getColumnName(ind++)).setCellRenderer(new CellRenderer());
        }
        // Height covers at most 20 rows including the header, so longer tables scroll; for example
        // 5 entries give 6 * (rowHeight + 1) + 1.
        int height = (Math.min(numberOfEntries + 1, 20)) * (table.getRowHeight() + 1) + 1;
        // Width is the sum of the column maximums plus 20 for the vertical scrollbar, because the
        // horizontal scrollbar is disabled.
        scpData.setPreferredSize(new Dimension(COL_FREQ_WIDTH + (numberOfAntennas - 1) * (COL_AMP_WIDTH + COL_PHASE_WIDTH) + 20, height));
    }

	private class CellRenderer implements TableCellRenderer{


		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			Component component = null;

			if(column == 0) {
				component = table.getDefaultRenderer(Integer.class).getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// The value is Hz and is converted to the fine frequency units named in the column
				// header, then truncated to an integer.
				int val = (int)U_Hz.get().qy((Double)value).get(FINE_FREQ_UNITS);
				((JLabel)component).setText("" + val);
			}
			else {
				component = table.getDefaultRenderer(Double.class).getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				double val = (Double)value;
				int dec;
				// Odd columns hold amplitude corrections and even columns hold phase corrections,
				// matching the layout used in the model.
				if (column % 2 == 1) dec = CORR_AMP_DEC; // odd columns - AmpC
				else dec = CORR_PH_DEC; // even columns - PhC
				((JLabel)component).setText(FC.doubleToString(val, dec));
			}
			return component;
		}
	}

}
