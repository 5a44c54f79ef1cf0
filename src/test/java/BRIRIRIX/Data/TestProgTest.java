package BRIRIRIX.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import BRIRIRIX.ControlParSetUp;
import BRIRIRIX.Data.Program.FD_PulseOrderingCode;

import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.Program.SEVProgram;

import org.junit.Test;

public class TestProgTest extends ControlParSetUp {

    /** The default program of each operation code is legal and read back from its bytes. */
    @Test
    public void defaultProgramsReadBackFromBytes() throws Exception {
        for (int opCode = 0; opCode <= 4; opCode++) {
            SEVProgram program = TestProg.getBuiltInDefaultProg(opCode);
            assertNull(program.check());
            SEVProgram read = new SEVProgram();
            assertNull(read.extract(program.getBytes(), 0, 0));
            assertEquals(opCode, read.getOperationCode());
            assertEquals(program, read);
        }
        // the preface of a sounding, with its program and CEQ data, too
        AbstractScPreface preface = AppSpecificForge.getFakedPreface(TestProg.getBuiltInDefaultProg(1), new int[0]);
        AbstractScPreface read = AppSpecificForge.getEmptyPreface();
        assertNull(((FieldStruct) read).extract(((FieldStruct) preface).getBytes(), 0, 0));
        assertEquals(preface, read);
    }

    /** A pulse ordering code is named as its constant, so multiplexing puts integrated repeats first. */
    @Test
    public void pulseOrderingCodesAreNamedAsTheirConstants() {
        String desc = FD_PulseOrderingCode.DESCRIPTION;
        assertTrue(desc, desc.contains(FD_PulseOrderingCode.getDefault(true)[0] + " = Integrated Repeats"));
        assertTrue(desc, desc.contains(FD_PulseOrderingCode.POLARIZATION + " = Polarization"));
    }
}
