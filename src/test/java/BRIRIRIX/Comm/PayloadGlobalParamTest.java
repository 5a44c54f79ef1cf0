/*
 * Checks that global processing parameters survive a trip through the payload bytes. Building must
 * give exactly LENGTH bytes, and reading them back must give parameters equal to the ones built.
 */
package BRIRIRIX.Comm;

import static org.junit.Assert.assertEquals;

import BRIRIRIX.Control.GlobalDESCProcessingParameters;

import org.junit.Test;

public class PayloadGlobalParamTest {

	@Test
	public void parametersBuiltAreReadBack() {
		// equatorial mode with reverse Tx polarization shares one mode byte
		GlobalDESCProcessingParameters parameters = new GlobalDESCProcessingParameters(300, 100, false,
			3, 119, 7, 120, 2, 5, 6, true, true, false, 20);
		byte[] data = PayloadGlobalParam.buildPayloadArray(parameters);
		// A wrong length fails here, before the field comparison.
		assertEquals(PayloadGlobalParam.LENGTH, data.length);
		assertEquals(parameters, PayloadGlobalParam.readParameters(data));
	}
}
