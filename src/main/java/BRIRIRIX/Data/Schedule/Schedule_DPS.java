package BRIRIRIX.Data.Schedule;

import BRIRIRIX.Data.Program.OpSpec_BuiltInTest;
import BRIRIRIX.Data.Program.OpSpec_ChannelEq;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.Program.OpSpec_TrackerCal;
import BRIRIRIX.Data.TxStations;

import General.C;
import General.IllegalDataFieldException;
import General.Quantities.U_km;
import General.Search;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FD_AbstractOpOption;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.Data.Schedule.ScheduleEntry;

import java.util.Vector;

/**
 * The DPS schedule object contains the code specific to the DPS sounder.
 */
public class Schedule_DPS extends Schedule
{
//instance variables...

    //transmitter stations object
    private TxStations ts;

//constructor...
    public Schedule_DPS()
    {
        // Every constructor fetches the shared transmitter stations object, because
        // checkForObliqueInconsistensies reads a snapshot of it and expects it to be set.
        super();
        ts = TxStations.getTransmitterStations();
    }


    /**
     * Constructs object based on the data in the specified buffer.
     * @param data The data buffer to parse.
     * @param offset The offset into the buffer at which the header is located.
     * @throws IllegalDataFieldException The data in the buffer would generate an
     * illegal data field.
     */
    public Schedule_DPS(byte[] data, int offset)
    throws IllegalDataFieldException
    {
        super(data, offset);
        ts = TxStations.getTransmitterStations();
    }



    /**
     * Constructs object with specified duration and table of program entries.
     * @param durationInMillisec Duration of the schedule in milliseconds.
     * @param entries Array of schedule entries.
     * @throws IllegalDataFieldException One or more fields in this object would contain illegal
     * values, or if the specified set of entries would generate illegal data fields.
     */
    public Schedule_DPS(int durationInMillisec, ScheduleEntry[] entries)
    throws IllegalDataFieldException
    {
        super(durationInMillisec, entries);
        ts = TxStations.getTransmitterStations();
    }


    /**
     * Additional check for DPS schedule.
     * It warns when a program uses an existing gain table but no program in this
     * schedule creates gain table.
     */
    public String checkWarning(AllPrograms allPrograms)
    {
        // The DPS gain table check runs only when the superclass reports no warning, so only one
        // warning message is returned at a time.
        String warnMsg = super.checkWarning(allPrograms);

        //execute this additional check only when superclass checker does not report non-null message
        if (warnMsg == null)
        {
            boolean createGain = false;
            boolean useExistingGain = false;
            // Holds the first program found that uses an existing gain table, and a later program
            // of that kind does not replace it in the message.
            int progNumberWithExistingGain = 0; //for error message, if any
            int totEntries = getNumberOfEntries();
            for (int i=0; i < totEntries; i++)
            {
                int progNumber = getProgNumber(i);
                if (progNumber != 0)
                {
                    // Entry number 0 was skipped above, so the lookup is done only for scheduled
                    // program numbers.
                    AbstractProgram program = allPrograms.getProgram(AllPrograms.numberToIndex(progNumber));
                    AbstractProgram operation = (AbstractProgram)program.getOperation();

                    if (operation != null)
                    {
                        FD_AbstractOpOption optionDesc =
                            AppSpecificForge.getOperationOptionDesc(operation.getOperationCode());

                        // Engineering operation options are left out, so only regular soundings
                        // count toward the gain table rule.
                        if (!optionDesc.isEngineering(operation.getOperationOption()))
                        {
                            //analyze gain option of sounding only

                            if (operation instanceof OpSpec_Sounding)
                            {
                                //1: create gain table, 2: use existing gain table
                                int autoGainControl = ((OpSpec_Sounding)operation).getAutoGainControl();
                                // Once a creating program is found the loop stops, because no
                                // warning can follow from any later entry.
                                if (autoGainControl == 1)
                                    createGain = true;
                                else if (autoGainControl == 2)
                                {
                                    // This check keeps the first program number that uses an
                                    // existing gain table.
                                    if (!useExistingGain)
                                        progNumberWithExistingGain = progNumber;
                                    useExistingGain = true;
                                }
                            }

                            //exit loop once gain table creation option was discovered
                            if (createGain)
                                break;
                        }
                    }
                }
            }

            //check if schedule uses gain table but has no gain table creation
            if (!createGain && useExistingGain)
                warnMsg = "Program " + progNumberWithExistingGain + " uses existing gain table" + C.EOL +
                          "but no program exists that creates gain table";

            // The schedule name is appended only to a warning produced here, since this block runs
            // only when the superclass message was null.
            if (warnMsg != null)
                warnMsg = warnMsg + C.EOL + getName();
        }

        return warnMsg;
    }


    /**
     * Executes a set of DPS schedule requirements for subsequent execution of all programs
     * in the unattended mode.
     * It checks that each program in the schedule does not stop for user interaction.
     * @param allPrograms All programs.
     * @return Null if no unattended mode compliance problems were found,
     * otherwise an array of error messages.
     */
    public String[] checkForUnattendedMode(AllPrograms allPrograms)
    {
        // Errors are collected so the caller gets them all at once, except that a failed Sounding
        // check stops the scan.
        Vector<String> vErrMsg = new Vector<String>();   //possible error messages
        String[] errMsgs = null;    //array for possible error messages

        int totEntries = getNumberOfEntries();
        boolean createGain = false;
        Vector<Integer> vProgsNumberWithExistingGain = new Vector<Integer>(); //programs numbers with existing gain table, for error message, if any

        // Unlike checkWarning, this scan does not skip engineering options and tests every
        // operation type it knows.
        for (int i=0; i < totEntries; i++)
        {
            //scan all the entries to find problematic cases

            int progNumber = getProgNumber(i);
            if (progNumber != 0)
            {
                AbstractProgram program = allPrograms.getProgram(AllPrograms.numberToIndex(progNumber));
                AbstractProgram operation = (AbstractProgram)program.getOperation();

                if (operation instanceof OpSpec_Sounding)
                {
                    OpSpec_Sounding opSounding = (OpSpec_Sounding)operation;

                    //disallow program if does not have measurement option
                    if (!opSounding.isMeasurement())
                    {
                        vErrMsg.add("Program #" + progNumber +
                                    " does not have Measurement option");
                        // The scan stops at the first failing Sounding, so entries after it are
                        // not checked at all.
                        break;
                    }
                    //disallow program if start range is not set to 80 km
                    else if (Math.abs(opSounding.getStartRange(U_km.get()) - 80.0) > 1E-5)
                    {
                        vErrMsg.add("Program #" + progNumber +
                                    " does not have Start Range equal to 80 km");
                        break;
                    }
                    else //program is potentially unattended
                    {
                        //analyze gain option of sounding only; 1: create gain table, 2: use existing gain table
                        int autoGainControl = ((OpSpec_Sounding)operation).getAutoGainControl();
                        if (autoGainControl == 1)
                            createGain = true;
                        else if (autoGainControl == 2)
                        {
                            //add a new program to the Vector only if it is not already in there
                            Integer wProgNumber = new Integer(progNumber); //wrapper
                            // A program that is scheduled several times is listed only once in the
                            // gain table message.
                            if (Search.scan(vProgsNumberWithExistingGain, wProgNumber) < 0)
                                vProgsNumberWithExistingGain.add(wProgNumber);
                        }
                    }
                }
                else if (operation instanceof OpSpec_ChannelEq)
                {
                    OpSpec_ChannelEq opChannelEq = (OpSpec_ChannelEq)operation;

                    //disallow program if does not have internal loopback
                    if (!opChannelEq.isInternalLoopback())
                        vErrMsg.add("Program #" + progNumber +
                                    " does not have Internal Loopback option");

                    //disallow program if start range is not set to 0 km
                    if (Math.abs(opChannelEq.getStartRange(U_km.get()) - 0.0) > 1E-5)
                        vErrMsg.add("Program #" + progNumber +
                                    " does not have Start Range equal to 0 km");
                }
                else if (operation instanceof OpSpec_TrackerCal)
                {
                    OpSpec_TrackerCal opTrackerCal = (OpSpec_TrackerCal)operation;

                    //disallow program if does not have internal loopback
                    if (!opTrackerCal.isInternalLoopback())
                        vErrMsg.add("Program #" + progNumber +
                                    " does not have Internal Loopback option");
                }
                else if (operation instanceof OpSpec_BuiltInTest)
                {
                    OpSpec_BuiltInTest opBuiltInTest = (OpSpec_BuiltInTest)operation;

                    //disallow program if does not have measurement option
                    if (!opBuiltInTest.isMeasurement())
                        vErrMsg.add("Program #" + progNumber +
                                    " does not have Measurement option");
                }

            }
        }

        //check if schedule uses gain table but has no gain table creation
        if (!createGain && vProgsNumberWithExistingGain.size() > 0)
        {
            // The message lists the numbers with a final "and", for example 3, 5 and 7 becomes
            // "Programs 3, 5, and 7".
            if (vProgsNumberWithExistingGain.size() != 1)
            {
                String msg = "Programs " + vProgsNumberWithExistingGain.get(0);
                for (int i=1; i < vProgsNumberWithExistingGain.size(); i++)
                {
                    if (i < vProgsNumberWithExistingGain.size() - 1)
                        msg = msg + ", " + vProgsNumberWithExistingGain.get(i);
                    else
                        msg = msg + ", and " + vProgsNumberWithExistingGain.get(i);
                }
                msg = msg + " use Existing Gain Table" + C.EOL + "but no program " +
                      "exists in the same schedule that creates Gain Table";

                vErrMsg.add(msg);
            }
            else
                vErrMsg.add("Program " + vProgsNumberWithExistingGain.get(0) + " uses Existing Gain Table" + C.EOL +
                "but no program exists that creates Gain Table");
        }


        // An empty result gives null rather than an empty array, as the javadoc states.
        if (vErrMsg.size() != 0)
        {
            errMsgs = new String[vErrMsg.size()];
            vErrMsg.copyInto(errMsgs);
        }

        return errMsgs;
    }


    /**
     * Additional check on possible inconsistencies for all Sounding programs in the schedule.
     * Specifically, if a sounding has Oblique option, then check whether the TX station, its state and model
     * specified in the program are consistent with current TX station fields.
     * @return Null if no inconsistencies were found, otherwise the first error message.
     */
    public String checkForObliqueInconsistensies(AllPrograms allPrograms)
    {
        String errMsg = null;

        //loop through all program entries

        int totEntries = getNumberOfEntries();
        for (int i=0; i < totEntries; i++)
        {
            int progNumber = getProgNumber(i);

            if (progNumber != 0) //skip entries without program
            {
                AbstractProgram program = allPrograms.getProgram(AllPrograms.numberToIndex(progNumber));
                AbstractProgram operation = (AbstractProgram)program.getOperation();

                //check only oblique sounding programs
                if (operation instanceof OpSpec_Sounding)
                {
                    OpSpec_Sounding opSounding = (OpSpec_Sounding)operation;

                    // Only oblique soundings that have the Measurement option are checked against
                    // the transmitter station fields.
                    if (opSounding.isMeasurement() && opSounding.isObliqueSoundingMode())
                    {
                        // A new snapshot is taken for each matching program, so both consistency
                        // checks for that program read the same station values.
                        TxStations.Snapshot snapshot = ts.getSnapshot();

                        //check whether program's transmitter state is consistent with current TX station fields
                        int state = opSounding.getTransmitterState(snapshot);
                        // A nonzero state is used as an index into UDD_STATES, so every state
                        // value returned must have an entry there.
                        if (state != 0)
                            errMsg = TxStations.UDD_STATES[state];
                        else
                        {
                            //check whether program's transmitter model is consistent with current TX station fields
                            if (!opSounding.isTxModelConsistentWithTxStation(snapshot))
                                errMsg = "Transmitter model field does not consistent with transmitter station fields";
                        }

                        if (errMsg != null)
                        {
                            //concatenate message with program specifier
                            errMsg = "Program # " + progNumber + " " + errMsg;
                            // The method returns as soon as it finds the first inconsistency, with
                            // the program number put in front of the message.
                            return errMsg;
                        }
                    }
                }
            }
        }

        return errMsg;
    }


}
