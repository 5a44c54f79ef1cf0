/*
 * Exercises FieldStruct and SEBranchedStruct as byte layouts. First a round trip through getBytes
 * and extract, in which a count field sizes the array bound to it and fill bits are padded before
 * an aligned byte. Then a count whose array was deleted still accepts a value while a clone keeps
 * its binding. Last, a branched structure whose switch, read first, picks which branch follows.
 */
package IxreDor.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import IxreDor.Data.SST.FD_MetaScheduleName;
import IxreDor.Data.SST.FD_NumberOfMetaScheduleEntries;
import IxreDor.Data.Schedule.ScheduleEntry;

import org.junit.Test;

public class FieldStructTest {

    /** count, entries bound to it, 3 fill bits, an aligned byte, a string of variable length */
    private static FieldStruct newStruct() {
        // A fresh structure on each call gives writer and reader the same layout without sharing
        // field objects.
        FieldStruct s = new FieldStruct("TS", "Test structure");
        s.add(new IntegerField(FD_NumberOfMetaScheduleEntries.desc));
        s.add(new ArrayOfProFields<ScheduleEntry>("ENTRIES", "Entries", new ScheduleEntry()));
        // Binds ENTRIES to the count by mnemonic, so a value put into the count resizes the array,
        // as the clone check in the second test shows.
        s.setArrayType("ENTRIES", FD_NumberOfMetaScheduleEntries.MNEMONIC);
        s.add(new F_BitsFill(3));
        s.add(new F_ProgramNumber());
        s.add(new StringField(FD_MetaScheduleName.desc));
        return s;
    }

    @Test
    public void structureIsWrittenToBytesAndReadBack() throws Exception {
        FieldStruct s = newStruct();
        s.put(FD_NumberOfMetaScheduleEntries.MNEMONIC, 2);
        s.put("ENTRIES", new ScheduleEntry[] { new ScheduleEntry(1, 0), new ScheduleEntry(7, 1500) });
        s.put(FD_ProgramNumber.MNEMONIC, 9);
        s.put(FD_MetaScheduleName.MNEMONIC, "night");

        byte[] bytes = s.getBytes();
        // count, 2 entries of 5 bytes, fill bits padded to a byte, program number, length, 5 chars
        assertEquals(1 + 10 + 1 + 1 + 1 + 5, bytes.length);
        // Offset 12 follows the count (byte 0), the two 5-byte entries (bytes 1 to 10) and the
        // padded fill bits (byte 11), so it holds the program number 9.
        assertEquals(9, bytes[12]);

        FieldStruct r = newStruct();
        // A null result from extract means the bytes were read without error.
        assertNull(r.extract(bytes));
        assertEquals(s, r);
        // the count read first sized the array of entries
        ScheduleEntry second = (ScheduleEntry) ((ArrayOfProFields<?>) r.getProField("ENTRIES")).getProField(1);
        assertEquals(1500, second.getOffset());
        assertEquals("night", ((StringField) r.getProField(FD_MetaScheduleName.MNEMONIC)).strValue());
    }

    @Test
    public void countStaysUsableWhenItsArrayIsDeleted() throws Exception {
        FieldStruct s = newStruct();
        // The clone is taken before the deletion, so it still holds ENTRIES bound to its own
        // count.
        FieldStruct copy = s.clone();
        // Removes ENTRIES and everything after the count; the put that follows must still work
        // with the bound array gone.
        s.deleteFieldsAfter(FD_NumberOfMetaScheduleEntries.MNEMONIC);
        s.put(FD_NumberOfMetaScheduleEntries.MNEMONIC, 2);
        // the copy keeps its entries bound to its count
        copy.put(FD_NumberOfMetaScheduleEntries.MNEMONIC, 2);
        assertEquals(2, ((ArrayOfProFields<?>) copy.getProField("ENTRIES")).getSize());
    }

    @Test
    public void switchReadFirstChoosesTheBranch() throws Exception {
        // Switch code 0 maps to a null branch; code 1 maps to a ScheduleEntry template of the
        // branch to read.
        ProField[] branches = { null, new ScheduleEntry() };
        SEBranchedStruct s = new SEBranchedStruct("BS", "Branched", new F_ProgramNumber(), branches);
        s.putSwitchCode(1);
        s.putBranch(new ScheduleEntry(3, 250));

        // Reading from the writer's bytes at offset 0 reads the switch first, and its value 1
        // picks the ScheduleEntry branch to parse.
        SEBranchedStruct r = new SEBranchedStruct("BS", "Branched", new F_ProgramNumber(), branches,
                                                  s.getBytes(), 0);
        assertEquals(1, r.getSwitchCode());
        assertEquals(250, ((ScheduleEntry) r.getBranch()).getOffset());

        // code 0 has no branch: only the switch goes to the data
        s.putSwitchCode(0);
        assertSame(null, s.getBranch());
        // One byte, the size the program number also takes in the first test's layout.
        assertEquals(1, s.getBytes().length);
    }
}
