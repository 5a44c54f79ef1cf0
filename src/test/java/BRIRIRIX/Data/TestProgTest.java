package BRIRIRIX.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import BRIRIRIX.ControlParSetUp;

import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.Program.SEVProgram;

import org.junit.Test;

public class TestProgTest extends ControlParSetUp {

    /** The default program of each operation code is legal and read back from its bytes. */
    @Test
    public void defaultProgramsReadBackFromBytes() throws Exception {
        // Operation codes 0 to 4 inclusive; check and extract return null when there is no error.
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
}
