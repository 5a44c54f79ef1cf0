/*
 * Builds a warning text about an incomplete SKY record that was accepted, listing its subcase and
 * polarization counts, its offset and its time.
 */
package CyvaVo;

import General.FC;
import General.Msg;
import General.TimeScale;

/** 
    Sporocilo, ki obvesti uporabnika, da je bil sprejet nepopoln SKY zapis.
*/
public class SKYIncompleteRecordWarningMessage extends Msg {
    public SKYIncompleteRecordWarningMessage(int numberOfSubcases, int qtyPol,
                              int subcasesInCIT, long offset, TimeScale time) {
        msg = "Incomplete SKY data record accepted:\n"+
                   "subcases "+numberOfSubcases+", "+
                   "pols "+qtyPol+", "+
                   "subcases in CIT "+subcasesInCIT+"\n"+
                   "Offset = "+offset+" (0x"+FC.int2HexStr((int)offset, 8)+"), "+
                   "Time = "+time;
    }
}
