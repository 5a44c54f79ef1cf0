package BRIRIRIX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import CyvaVo.TestIonograms;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The export job: TAV reads the .tav measurement of a folder and writes the time-domain averaged
 * amplitudes of all its looks into one text file, one line a look. It runs as its own process
 * (it keeps its choices and control parameters in statics) from a folder holding the run files.
 */
public class TAVExportTest {

	@Test(timeout = 60000)
	public void measurementIsExportedToText() throws Exception {
		File dir = runFolder();
		java.util.List<String> lines = export(dir, "TavTDAvgAmpAll_", "td", "amp", "avg", "onefile");
		// One line for each of the 501 looks of sample.tav.
		assertEquals(501, lines.size());
		// each line: date, time, look index and amplitude
		assertEquals(4, lines.get(0).trim().split("\\s+").length);
	}

	@Test(timeout = 60000)
	public void averageAmplitudeIsTheMeanOfTheAntennas() throws Exception {
		File dir = runFolder();
		java.util.List<String> avg = export(dir, "TavTDAvgAmpAll_", "td", "amp", "avg", "onefile");
		double[] sum = new double[avg.size()];
		// Antennas 1 to 4; column 3 of each line is the amplitude.
		for (int a = 1; a <= 4; a++) {
			java.util.List<String> ant = export(dir, "TavTDAnt" + a + "AmpAll_", "td", "amp", "ant" + a, "onefile");
			for (int i = 0; i < sum.length; i++)
				sum[i] += Double.parseDouble(ant.get(i).trim().split("\\s+")[3]);
		}
		for (int i = 0; i < sum.length; i++)
			assertEquals("look " + i, sum[i] / 4, Double.parseDouble(avg.get(i).trim().split("\\s+")[3]), 1e-3);
	}

	/**
	 * The looks of the sample have one range: the transform of one point is that point, so the
	 * frequency-domain phases are the time-domain ones.
	 */
	@Test(timeout = 60000)
	public void frequencyDomainPhaseOfOneRangeIsItsPhase() throws Exception {
		File dir = runFolder();
		java.util.List<String> td = export(dir, "TavTDPhAll_", "td", "ph", "onefile");
		java.util.List<String> fd = export(dir, "TavFDPhAll_", "fd", "ph", "onefile");
		assertEquals(td.size(), fd.size());
		for (int i = 0; i < td.size(); i++) {
			String[] t = td.get(i).trim().split("\\s+");
			String[] f = fd.get(i).trim().split("\\s+");
			// Phases in degrees are compared round the circle: 359.995 against 0 gives 0.005.
			double diff = Math.abs(Double.parseDouble(t[3]) - Double.parseDouble(f[3])) % 360.0;
			assertTrue("look " + i + ": " + fd.get(i) + " against " + td.get(i), Math.min(diff, 360.0 - diff) < 0.01);
		}
	}

	private static File runFolder() throws Exception {
		File dir = Files.createTempDirectory("tav").toFile();
		for (String name : new String[] {"BRIRIRIX.ini", "stationSpecific.udd", "UDD/001.UDD", "tav/sample.tav"})
			TestIonograms.copy("/run/" + name, dir, name);
		return dir;
	}

	/** Runs TAV on the tav folder with the arguments and returns the lines of the file it wrote. */
	static java.util.List<String> export(File dir, String prefix, String... args) throws Exception {
		// tav is resolved in the run folder, since start runs TAV there.
		java.util.List<String> cmd = new java.util.ArrayList<String>(java.util.Arrays.asList("BRIRIRIX.TAV", "tav"));
		cmd.addAll(java.util.Arrays.asList(args));
		Process tav = DESCLinkTest.start(dir, cmd.toArray(new String[0]));
		// Standard input is closed, so a read of it ends at once rather than waiting.
		tav.getOutputStream().close();
		tav.waitFor();
		// Several exports share a folder, so each prefix must match exactly one file.
		File[] out = dir.listFiles((d, name) -> name.startsWith(prefix));
		assertTrue("no export file written", out != null && out.length == 1);
		return Files.readAllLines(out[0].toPath());
	}
}
