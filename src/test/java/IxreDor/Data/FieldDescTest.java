/*
 * Checks that a signed 4-bit integer field keeps its sign when it starts 3 bits into a byte. Each
 * value is written to bytes by one structure and extracted by a second structure of the same
 * layout, whose field starts empty.
 */
package IxreDor.Data;

import static org.junit.Assert.assertEquals;

import General.Quantities.U_number;

import org.junit.Test;

public class FieldDescTest {

    /** a signed 4-bit field that follows the bits before it without alignment */
    private static final FieldDesc NIBBLE =
        new FieldDesc("Signed nibble", U_number.get(), FieldDesc.I_TYPE_INT, 0, 4, "NIB", false) {
            { checkInit(); }
        };

    @Test
    public void signedFieldAfterOtherBitsIsReadBackWithItsSign() throws Exception {
        // -3 needs the sign bit of the nibble and 5 does not, so both halves of the signed range
        // -8..7 are read back.
        for (int value : new int[] { -3, 5 }) {
            FieldStruct s = new FieldStruct("TS", "Test structure");
            s.add(new F_BitsFill(3));
            s.add(new IntegerField(NIBBLE, value));
            FieldStruct r = new FieldStruct("TS", "Test structure");
            r.add(new F_BitsFill(3));
            r.add(new IntegerField(NIBBLE));
            assertEquals(null, r.extract(s.getBytes()));
            assertEquals(value, ((IntegerField) r.getProField("NIB")).intValue());
        }
    }
}
