package BRIRIRIX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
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
		File dir = Files.createTempDirectory("tav").toFile();
		new File(dir, "UDD").mkdir();
		new File(dir, "tav").mkdir();
		for (String name : new String[] {"BRIRIRIX.ini", "stationSpecific.udd", "UDD/001.UDD", "tav/sample.tav"}) {
			try (InputStream in = TAVExportTest.class.getResourceAsStream("/run/" + name)) {
				Files.copy(in, new File(dir, name).toPath());
			}
		}
		Process tav = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
			"BRIRIRIX.TAV", "tav", "td", "amp", "avg", "onefile")
			.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "console.txt")).start();
		tav.getOutputStream().close();
		tav.waitFor();
		File[] out = dir.listFiles((d, name) -> name.startsWith("TavTDAvgAmpAll_"));
		assertTrue("no export file written", out != null && out.length == 1);
		java.util.List<String> lines = Files.readAllLines(out[0].toPath());
		assertEquals(501, lines.size());
		// each line: date, time, look index and amplitude
		assertEquals(4, lines.get(0).trim().split("\\s+").length);
	}
}
