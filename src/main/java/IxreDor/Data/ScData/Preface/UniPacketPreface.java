package IxreDor.Data.ScData.Preface;

import General.TimeScale;

import IxreDor.Data.AbstractPacketPreface;
import IxreDor.Data.AbstractProgram;

/**
 * Preface of a science data packet as the ESC sends it: start time, schedule and program
 * numbers, the program, and what the application adds (such as the processing the ESC applied).
 */
public abstract class UniPacketPreface extends UniCommonScPreface implements AbstractPacketPreface {

    /** Empty preface, to be extracted or filled. */
    public UniPacketPreface(String mnemonic, String name) {
        // Fields are left to be filled or extracted later.
        super(mnemonic, name);
    }

    /** Preface of a packet of real data. */
    public UniPacketPreface(String mnemonic, String name, TimeScale startTime, int schedNumber,
                            int progNumber, AbstractProgram program) {
        // Passes false as the flag of the common preface for every packet of real data.
        super(mnemonic, name, false, startTime, schedNumber, progNumber, program);
    }
}
