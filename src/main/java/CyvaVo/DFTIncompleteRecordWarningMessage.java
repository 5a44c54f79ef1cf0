package CyvaVo;

import General.FC;
import General.Msg;
import General.TimeScale;

/**
 * This is the notification message issued when an incomplete record was accepted.
 *
 */
public class DFTIncompleteRecordWarningMessage extends Msg
{
    public DFTIncompleteRecordWarningMessage(int numberOfSubcases, int qtyPol, int subcasesInCIT, long offset, TimeScale time)
    {
        // The hex form shows only the low 32 bits of offset, because of the int cast. The decimal
        // value is printed in full.
        msg = "Incomplete raw data record accepted:\n" + "subcases " + numberOfSubcases + ", pols " + qtyPol + ", subcases in CIT " + subcasesInCIT + "\n" + 
                         "Offset = " + offset + " (0x" + FC.int2HexStr((int)offset, 8) + ")" + ", Time = " + time;
    }

}
