package BRIRIRIX;

import static org.junit.Assert.assertEquals;

import CyvaVo.TestIonograms;

import General.Quantities.U_kHz;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Control.ProgSchedManager;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Editors.ProgramEditorPanel;
import IxreDor.Editors.SchedulesPanel;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

/**
 * The program job of the planning tools: in the planning window of BRIRIRIX_2 -pt a Sounding
 * program is made in the program editor, its upper frequency limit changed, the PROGSCHED saved
 * to a file and read back with the program's frequencies; and the schedule job, a schedule edit
 * that fails its check kept in the editor when another row is chosen. The program runs as its own
 * process (its control parameters are statics) from a folder filled with the run files; main below
 * is that process.
 */
public class PlanningProgramEditorTest {

	private static final String[] RUN_FILES = {"BRIRIRIX.ini", "stationSpecific.udd", "UDD/001.UDD"};

	@Test(timeout = 120000)
	public void soundingProgramIsMadeSavedAndReadBack() throws Exception {
		// Upper limit 3000 kHz and 102 unique frequencies, both as made and as read back from the
		// file.
		assertJobResult("program", "RESULT 3000 102 3000 102");
	}

	/** A schedule edit that fails its check stays in the editor when another row is chosen; mended, it is saved. */
	@Test(timeout = 120000)
	public void scheduleEditStaysAfterAFailedSave() throws Exception {
		// The check message, then row 0 still selected after choosing row 1, then one schedule
		// entry once mended.
		assertJobResult("schedule", "RESULT Entry 1: offset 70000 ms is out of the schedule (0..60000 ms) 0 1");
	}

	private static void assertJobResult(String job, String expected) throws Exception {
		File dir = Files.createTempDirectory("briririx").toFile();
		for (String name : RUN_FILES)
			TestIonograms.copy("/run/" + name, dir, name);
		// This class's main in a new JVM in the folder; no headless flag, as the job opens
		// windows.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), PlanningProgramEditorTest.class.getName(), job)
			.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "console.txt")).start();
		int exit = p.waitFor();
		File result = new File(dir, "result.txt");
		assertEquals(expected, result.exists()
			? new String(Files.readAllBytes(result.toPath()), StandardCharsets.ISO_8859_1) : "no result");
		assertEquals(0, exit);
	}

	/**
	 * In the planning window, the program job: make, save and read back; writes the upper limits and
	 * frequencies. The schedule job: writes the check of the editor and the chosen row after the
	 * failed save, and the entries of the schedule after the mended one.
	 */
	public static void main(String[] args) throws Exception {
		BRIRIRIX_2.main(new String[] {"-pt", "-noda", "-nos", "-now"});
		ClnIxreDor_ControlPar cln = null;
		// Up to 240 quarter-seconds, 60 s, for the planning frame to be installed.
		for (int i = 0; i < 240 && (cln == null || !cln.getFrameInstalled()); i++) {
			Thread.sleep(250);
			cln = Const.getCP().getClnCP();
		}
		final ClnIxreDor_ControlPar clnCP = cln;
		final String file = new File("test.progsched").getAbsolutePath();
		final String[] result = new String[1];
		// Swing components are touched on the event thread, and invokeAndWait holds main until the
		// job is done.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					if (args[0].equals("schedule")) {
						result[0] = "RESULT " + scheduleJob(clnCP);
						return;
					}
					ProgramEditorPanel editorPanel = clnCP.getVisibleProgramsPanel().getEditorPanel();
					((JComboBox<?>)field(editorPanel, "cbOperation")).setSelectedIndex(1);
					JTextField tf = (JTextField)field(field(editorPanel, "editor"), "tfUpperFreqLimit");
					tf.setText("3000");
					tf.postActionEvent();
					String error = editorPanel.check();
					if (error != null)
						throw new RuntimeException(error);
					// what File > Save does before it writes the file
					clnCP.saveProgschedEditedFields();
					AbstractProgram made = clnCP.getEditedPrograms().getProgram(0);
					ProgSchedManager.write(clnCP.getEditedProgsched(), file);
					AbstractProgram read = ProgSchedManager.read(file, false).getPrograms().getProgram(0);
					result[0] = "RESULT " + upperLimit_kHz(made)
						+ " " + made.getTotalUniqueFrequencies()
						+ " " + upperLimit_kHz(read)
						+ " " + read.getTotalUniqueFrequencies();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// the program takes over the standard output, so the result goes to a file
		if (result[0] != null)
			Files.write(new File("result.txt").toPath(), result[0].getBytes(StandardCharsets.ISO_8859_1));
		// Exits explicitly, since the open windows would keep the JVM running.
		System.exit(result[0] == null ? 1 : 0);
	}

	private static String scheduleJob(ClnIxreDor_ControlPar clnCP) throws Exception {
		SchedulesPanel schedulesPanel = clnCP.getEditedSchedulesPanel();
		// An entry of duration 60000 ms with offset 70000 ms is added, so its check must fail.
		Object editor = field(schedulesPanel.getEditorPanel(), "editorPanel");
		((JButton)field(editor, "btnAdd")).doClick();
		((JTextField)field(editor, "tfDuration")).setText("60000");
		((JTable)field(editor, "table")).setValueAt("70000", 0, 2);
		// closes the dialog "Can not save item 1"
		new Timer(1000, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) w.dispose();
		}).start();
		JTable list = schedulesPanel.getListPanel().getTable();
		// Choosing another row tries to save the edited entry; here it fails.
		list.setRowSelectionInterval(1, 1);
		String afterFailed = schedulesPanel.getEditorPanel().check(clnCP.getEditedPrograms()) + " " + list.getSelectedRow();
		((JTextField)field(editor, "tfDuration")).setText("70000");
		// With a duration of 70000 ms the offset fits, and choosing a row again saves it.
		list.setRowSelectionInterval(1, 1);
		return afterFailed + " " + clnCP.getEditedSchedules().getSchedule(0).getNumberOfEntries();
	}

	private static int upperLimit_kHz(AbstractProgram program) {
		return (int)Math.round(((OpSpec_AbstractGeneralReception)program.getOperation()).getUpperFreqLimit(U_kHz.get()));
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField sees only one class's own fields, so superclasses are walked;
		// setAccessible opens private ones.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}
}
