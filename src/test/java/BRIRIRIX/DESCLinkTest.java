package BRIRIRIX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import BRIRIRIX.Data.TestProg;

import CyvaVo.TestIonograms;

import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.Program.SEVProgram;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.junit.Test;

/**
 * The online job: the instrument emulator DESC listens on 127.0.0.1 and BRIRIRIX_2 in console
 * mode connects to it; the configuration request that BRIRIRIX_2 sends at connect is answered
 * with the DESC configuration packet. DESC then sends the science data of its default program
 * continuously; a whole measurement is processed, its data file written and, with
 * CreateIonPicWithoutScaling and IonPicSecureDir set, its picture and thumbnail drawn. Both run as their
 * own processes (each keeps its control parameters in statics) from folders filled with the run
 * files of src/main/resources/run.
 */
public class DESCLinkTest extends ControlParSetUp {

	private static final String[] RUN_FILES = {
		"BRIRIRIX.ini", "stationSpecific.udd", "UDD/001.UDD", "latest.ceq", "drxinit.bin",
		"UDD/STANDARD.ZTP", "PZAD/BEAM_STD.PZA", "PZAD/DOPPLER.PZA", "trackers.dat"
	};

	@Test(timeout = 120000)
	public void configurationRequestIsAnswered() throws Exception {
		// One free port for both folders, so DESC listens where BRIRIRIX_2 connects.
		int port = freePort();
		// Each process gets its own folder, as each writes its console.txt and logs there and the
		// checks read them per folder.
		File descDir = runFolder(port);
		File brDir = runFolder(port);
		File pics = new File(brDir, "pics");
		// Making tn also makes pics, so the listFiles calls below return arrays, never null.
		new File(pics, "tn").mkdirs();
		// runFolder ends the ini with a newline, so these appended keys start on lines of their
		// own.
		Files.write(new File(brDir, "BRIRIRIX.ini").toPath(), "CreateIonPicWithoutScaling=true\nIonPicSecureDir=pics\n"
			.getBytes(StandardCharsets.ISO_8859_1), StandardOpenOption.APPEND);
		Process desc = start(descDir, "BRIRIRIX.DESC", "-cs");
		Process br = null;
		try {
			Thread.sleep(3000);
			br = start(brDir, "BRIRIRIX.BRIRIRIX_2", "-c", "-now");
			boolean answered = false;
			// Polls up to 180 half-seconds, 90 s; both sides must have logged the exchange.
			for (int i = 0; i < 180 && !answered; i++) {
				Thread.sleep(500);
				answered = logContains(brDir, "received DESC_CONF packet")
					&& logContains(descDir, "received REQUEST_CONF packet");
			}
			assertTrue("DESC_CONF was not received in answer to REQUEST_CONF", answered);
			String file = null;
			for (int i = 0; i < 120 && file == null; i++) {
				Thread.sleep(500);
				// logValue returns the rest of the log line, here the path of the written file.
				file = logValue(brDir, "Created rsf file: ");
			}
			assertTrue("no data file of a measurement was written", file != null && new File(file).length() > 0);
			// the ionogram's picture and its thumbnail
			File[] picture = {};
			File[] thumbnail = {};
			for (int i = 0; i < 40 && (picture.length == 0 || thumbnail.length == 0); i++) {
				Thread.sleep(500);
				picture = pics.listFiles((d, name) -> name.endsWith("_io.png"));
				thumbnail = new File(pics, "tn").listFiles((d, name) -> name.endsWith("_io_tn.png"));
			}
			assertTrue("no ionogram picture was written", picture.length > 0 && picture[0].length() > 0);
			assertTrue("no ionogram thumbnail was written", thumbnail.length > 0 && thumbnail[0].length() > 0);
			assertTrue("the tracker data of trackers.dat were not sent at connect", logContains(descDir, "received TRK_CAL_DATA packet"));
			new File(file).delete();
			// Any line with Exception in the console or a .log file of the folder fails the test.
			assertTrue("processing of the science data failed", !logContains(brDir, "Exception"));
		} finally {
			// Both processes are killed and waited for even when an assertion fails; br is null if
			// the test failed before starting it.
			if (br != null) br.destroyForcibly().waitFor();
			desc.destroyForcibly().waitFor();
		}
	}

	/**
	 * Sending continuously, DESC takes a new connection once the first one is dropped: a restarted
	 * BRIRIRIX_2 gets the configuration again.
	 */
	@Test(timeout = 120000)
	public void continuousSendingServesANewConnection() throws Exception {
		int port = freePort();
		File descDir = runFolder(port);
		File brDir = runFolder(port);
		// A second, fresh folder, so a log line left from the first connection cannot answer the
		// second wait.
		File brDir2 = runFolder(port);
		Process desc = start(descDir, "BRIRIRIX.DESC", "-cs");
		Process br = null;
		try {
			Thread.sleep(3000);
			br = start(brDir, "BRIRIRIX.BRIRIRIX_2", "-c", "-now");
			assertTrue("DESC_CONF was not received at the first connection", awaitLog(brDir, "received DESC_CONF packet", 120));
			br.destroyForcibly().waitFor();
			br = start(brDir2, "BRIRIRIX.BRIRIRIX_2", "-c", "-now");
			assertTrue("DESC_CONF was not received at the second connection", awaitLog(brDir2, "received DESC_CONF packet", 120));
		} finally {
			if (br != null) br.destroyForcibly().waitFor();
			desc.destroyForcibly().waitFor();
		}
	}

	/**
	 * The file channel: a command file and an autodrift file put into the channel folder of the
	 * connected BRIRIRIX_2 are taken in and removed, and what they ask for reaches the instrument.
	 */
	@Test(timeout = 120000)
	public void fileChannelCommandsReachTheInstrument() throws Exception {
		int port = freePort();
		File descDir = runFolder(port);
		File brDir = runFolder(port);
		Process desc = start(descDir, "BRIRIRIX.DESC");
		Process br = null;
		try {
			Thread.sleep(3000);
			br = start(brDir, "BRIRIRIX.BRIRIRIX_2", "-c", "-now");
			// Up to 180 half-seconds, 90 s, for the first packet of BRIRIRIX_2 to show in DESC's
			// log.
			assertTrue("BRIRIRIX_2 did not connect", awaitLog(descDir, "received STATE_DIAG packet", 180));
			File channel = new File(brDir, "channel");
			File command = new File(channel, "command.rem");
			File autofreq = new File(channel, "autofreq.rem");
			Files.write(command.toPath(), "STOP DESC\n".getBytes(StandardCharsets.ISO_8859_1));
			// The first line is the current Unix time in whole seconds.
			Files.write(autofreq.toPath(), (System.currentTimeMillis() / 1000 + "\n5000\n250\n2000\n110\n")
				.getBytes(StandardCharsets.ISO_8859_1));
			boolean drift = false;
			boolean stop = false;
			// STOP packets are counted in DESC's console only: split with limit -1 gives
			// occurrences plus one pieces, so more than 2 means at least two.
			for (int i = 0; i < 60 && !(drift && stop); i++) {
				Thread.sleep(500);
				drift = logContains(descDir, "received AUTO_DRIFT_MSG packet");
				// the first STOP is the one sent at connect
				stop = logText(descDir).split("received STOP packet", -1).length > 2;
			}
			assertTrue("the files were not taken in", !command.exists() && !autofreq.exists());
			assertTrue("the autodrift message did not reach the instrument", drift);
			assertTrue("the stop did not reach the instrument", stop);
		} finally {
			if (br != null) br.destroyForcibly().waitFor();
			desc.destroyForcibly().waitFor();
		}
	}

	/**
	 * The Average Over Heights product: with the built-in program of that product (21 frequencies,
	 * 8 integrated repeats) as DESC's default, a measurement is written as a .tav file, which TAV
	 * exports as one line a frequency with one amplitude a repeat.
	 */
	@Test(timeout = 120000)
	public void averageOverHeightsMeasurementIsWrittenAndExported() throws Exception {
		int port = freePort();
		File descDir = runFolder(port);
		File brDir = runFolder(port);
		SEVProgram program = TestProg.getAVHGHTDefaultProgram();
		OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) program.getOperation();
		operation.putUpperFreqLimit(520);
		operation.putNumberOfIntegReps(8);
		// Written as DESC's default program before it starts; the 21 lines and 8 amplitudes
		// asserted below follow from these settings.
		Files.write(new File(descDir, "SND_DefaultProg.dcd").toPath(), program.getBytes());
		Process desc = start(descDir, "BRIRIRIX.DESC", "-cs");
		Process br = null;
		String file = null;
		try {
			Thread.sleep(3000);
			br = start(brDir, "BRIRIRIX.BRIRIRIX_2", "-c", "-now");
			for (int i = 0; i < 180 && file == null; i++) {
				Thread.sleep(500);
				file = logValue(brDir, "Created tav file: ");
			}
		} finally {
			if (br != null) br.destroyForcibly().waitFor();
			desc.destroyForcibly().waitFor();
		}
		assertTrue("no .tav file of a measurement was written", file != null);
		new File(brDir, "tav").mkdirs();
		Files.move(new File(file).toPath(), new File(brDir, "tav/avg.tav").toPath());
		List<String> lines = TAVExportTest.export(brDir, "TavTDAvgAmpAll_", "td", "amp", "avg", "onefile");
		assertEquals(21, lines.size());
		String[] first = lines.get(0).trim().split("\\s+");
		// date, time, frequency and the amplitudes; the listening emulator sends zeros
		assertEquals(3 + 8, first.length);
		assertEquals("500", first[2]);
		assertEquals(0.0, Double.parseDouble(first[3]), 0.0);
	}

	/** A new folder with the run files, the link pointed at 127.0.0.1 and the given port. */
	private static File runFolder(int port) throws Exception {
		File dir = Files.createTempDirectory("briririx").toFile();
		for (String name : RUN_FILES)
			TestIonograms.copy("/run/" + name, dir, name);
		File ini = new File(dir, "BRIRIRIX.ini");
		// (?m) makes ^ and $ match at each line, so only the IPAddress and Port lines are
		// replaced.
		String text = new String(Files.readAllBytes(ini.toPath()), StandardCharsets.ISO_8859_1)
			.replaceAll("(?m)^IPAddress=.*$", "IPAddress=127.0.0.1")
			.replaceAll("(?m)^Port=.*$", "Port=" + port)
			+ "\nFileChannelFolder=" + new File(dir, "channel").getPath() + "\n";
		Files.write(ini.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
		return dir;
	}

	/** Starts the main class with the arguments, headless, in the folder; its output goes to console.txt. */
	static Process start(File dir, String... mainAndArgs) throws Exception {
		// Four fixed entries precede the main class: the running JVM's java, headless mode and the
		// test's own class path.
		String[] cmd = new String[4 + mainAndArgs.length];
		cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		cmd[1] = "-Djava.awt.headless=true";
		cmd[2] = "-cp";
		cmd[3] = System.getProperty("java.class.path");
		System.arraycopy(mainAndArgs, 0, cmd, 4, mainAndArgs.length);
		return new ProcessBuilder(cmd).directory(dir)
			.redirectErrorStream(true).redirectOutput(new File(dir, "console.txt")).start();
	}

	/** True when the console output or a log file of the folder holds the text. */
	private static int freePort() throws Exception {
		// Port 0 lets the system pick a free port; the socket closes on return, leaving the port
		// for DESC.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Waits up to tries half-seconds for the text in the log of dir. */
	private static boolean awaitLog(File dir, String text, int tries) throws Exception {
		boolean found = false;
		for (int i = 0; i < tries && !found; i++) {
			Thread.sleep(500);
			found = logContains(dir, text);
		}
		return found;
	}

	private static boolean logContains(File dir, String text) throws Exception {
		return logValue(dir, text) != null;
	}

	/** The console output of the folder. */
	private static String logText(File dir) throws Exception {
		return new String(Files.readAllBytes(new File(dir, "console.txt").toPath()), StandardCharsets.ISO_8859_1);
	}

	/** The rest of the first line of the console output or a log file that holds the text, or null. */
	private static String logValue(File dir, String text) throws Exception {
		// Searches console.txt and every .log file; a match at the end of a line gives an empty
		// string, not null, so logContains still holds.
		File[] files = dir.listFiles((d, name) -> name.endsWith(".log") || name.equals("console.txt"));
		for (File f : files) {
			String log = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
			int i = log.indexOf(text);
			if (i >= 0)
				return log.substring(i + text.length()).split("\\R", 2)[0].trim();
		}
		return null;
	}
}
