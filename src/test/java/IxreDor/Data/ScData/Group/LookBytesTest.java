/*
 * Packs a raw look of the default sounding program into bytes and parses it back. The preface is
 * faked from that program, and it sets the antenna and range counts on both sides. The test checks
 * the look number, start offset, receiver attenuation and one sample.
 */
package IxreDor.Data.ScData.Group;

import static org.junit.Assert.assertEquals;

import BRIRIRIX.ControlParSetUp;
import BRIRIRIX.Data.ScData.Group.Look;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;

import org.junit.Test;

public class LookBytesTest extends ControlParSetUp {

    /** A raw look of the default sounding program is read back from its bytes. */
    @Test
    public void lookParsedFromBytes() throws Exception {
        AbstractProgram program = AppSpecificForge.getBuiltInDefaultProgram(1);
        AbstractScPreface preface = AppSpecificForge.getFakedPreface(program, new int[0]);
        int antennas = preface.getUniPreface().getNumberOfAntennas();
        int ranges = preface.getUniPreface().getNumberOfRanges();
        // Each antenna row holds two values per range.
        double[][] reIm = new double[antennas][2 * ranges];
        for (int a = 0; a < antennas; a++)
            for (int k = 0; k < 2 * ranges; k++) reIm[a][k] = (a + 1) * (k % 7 - 3);
        // An attenuation 6 dB above the zero-code receiver gain is read back through the reception
        // group header.
        int attenuation_dB = Const.getZeroCodeReceiverGain_dB() + 6;
        Look sent = new Look(new LookHeader(preface, 7, 250, 0, false, attenuation_dB, 0), reIm);
        byte[] bytes = new byte[sent.getSize()];
        sent.pack(bytes, 0);

        Look read = new Look(preface, bytes, 0);
        assertEquals(7, read.getLookNumber());
        assertEquals(250, read.getGroupHeader().getStartOffset_ms());
        assertEquals(attenuation_dB, ((ReceptionDataGroupHeader) read.getGroupHeader()).getRxAttenuation_dB());
        // The tolerance grows with the antenna count, as the largest sample magnitude 3*antennas
        // does.
        assertEquals(reIm[antennas - 1][5], read.getReIm()[antennas - 1][5], 1e-3 * antennas);
    }
}
