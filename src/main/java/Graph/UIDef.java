/*
 * Reads colors and borders from the current Swing look-and-feel defaults through UIManager,
 * falling back to the caller's default whenever the lookup yields null. Several methods choose the
 * key by the installed look-and-feel name, because Nimbus publishes state-qualified keys instead
 * of the plain ones. The methods are static, share no state and can be called in any order.
 */
package Graph;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.border.Border;

public class UIDef
{

	public static Color getPanelBackground(Color defColor)
	{
		Color color;

		color = UIManager.getColor("Panel.background");
		if (color != null) return color;
		else return defColor;
	}


	public static Color getButtonForeground(Color defColor)
	{
		Color color;

		color = UIManager.getColor("Button.foreground");
		if (color != null) return color;
		else return defColor;
	}


	public static Color getButtonDisabledTextColor(Color defColor)
	{
		Color color = null;

		String lafName = UIManager.getLookAndFeel().getName();

		// Metal, Nimbus and Mac OS X use Button.disabledText, names starting with Windows use
		// Button.disabledForeground, and CDE/Motif reuses the normal button foreground; any other
		// name leaves color null, so defColor is returned.
		if (lafName.equals("Metal") || lafName.equals("Nimbus") || lafName.equals("Mac OS X")) {

			color = UIManager.getColor("Button.disabledText");
		}
		else if (lafName.startsWith("Windows")) {

			color = UIManager.getColor("Button.disabledForeground");
		}
		else if (lafName.equals("CDE/Motif")) {

			color = UIManager.getColor("Button.foreground");
		}

		if (color != null) return color;
		else return defColor;
	}


	public static Color getTextFieldSelectionForeground(Color defColor)
	{
		Color color = null;

		String lafName = UIManager.getLookAndFeel().getName();

		if (lafName.equals("Nimbus")) {

			// Nimbus keys carry the component state in brackets, so the plain
			// TextField.selectionForeground key is not used there.
			color = UIManager.getColor("TextField[Selected].textForeground");
		}
		else {
			color = UIManager.getColor("TextField.selectionForeground");
		}

		if (color != null) return color;
		else return defColor;
	}


	public static Color getTextFieldSelectionBackground(Color defColor)
	{
		Color color = null;

		String lafName = UIManager.getLookAndFeel().getName();

		if (lafName.equals("Nimbus")) {

			// No Nimbus key is looked up for this color, so the caller's default is returned as
			// is.
			color = defColor;
		}
		else {
			color = UIManager.getColor("TextField.selectionBackground");
		}

		if (color != null) return color;
		else return defColor;
	}


	public static Color getTableSelectionForeground(Color defColor)
	{
		Color color = null;

		String lafName = UIManager.getLookAndFeel().getName();

		if (lafName.equals("Nimbus")) {

			color = UIManager.getColor("Table[Enabled+Selected].textForeground");
		}
		else {
			color = UIManager.getColor("Table.selectionForeground");
		}

		if (color != null) return color;
		else return defColor;
	}


	public static Color getTableSelectionBackground(Color defColor)
	{
		Color color = null;

		String lafName = UIManager.getLookAndFeel().getName();

		if (lafName.equals("Nimbus")) {

			color = UIManager.getColor("Table[Enabled+Selected].textBackground");
		}
		else {
			color = UIManager.getColor("Table.selectionBackground");
		}

		if (color != null) return color;
		else return defColor;
	}


	public static Color getTableFocusCellForeground(Color defColor)
	{
		Color color = null;

		String lafName = UIManager.getLookAndFeel().getName();

		if (lafName.equals("Nimbus")) {

			// The focus-cell methods read the same selected-state Nimbus keys as the table
			// selection methods, so on Nimbus a focused cell gets the selection colors.
			color = UIManager.getColor("Table[Enabled+Selected].textForeground");
		}
		else {
			color = UIManager.getColor("Table.focusCellForeground");
		}

		if (color != null) return color;
		else return defColor;
	}


	public static Color getTableFocusCellBackground(Color defColor)
	{
		Color color = null;

		String lafName = UIManager.getLookAndFeel().getName();

		if (lafName.equals("Nimbus")) {

			color = UIManager.getColor("Table[Enabled+Selected].textBackground");
		}
		else {
			color = UIManager.getColor("Table.focusCellBackground");
		}

		if (color != null) return color;
		else return defColor;
	}


	public static Border getTableHeaderCellBorder(Border defBorder)
	{
		Border border;

		// Borders follow the same rule as colors: a null lookup returns defBorder.
		border = UIManager.getBorder("TableHeader.cellBorder");
		if (border != null) return border;
		else return defBorder;
	}


	public static Border getTableFocusCellHighlightBorder(Border defBorder)
	{
		Border border;

		border = UIManager.getBorder("Table.focusCellHighlightBorder");
		if (border != null) return border;
		else return defBorder;
	}

}
