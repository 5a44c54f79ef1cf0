package BRIRIRIX.Control;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class RefreshFromFiles_DPSTest {

	@Test
	public void nothingToRefreshWithoutTransmitterStations() {
		// without control parameters (as in the emulator) there is no list of stations
		assertFalse(new RefreshFromFiles_DPS(3731).refresh());
	}
}
