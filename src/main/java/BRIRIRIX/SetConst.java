/*
 * Copies the static constants imported from BRIRIRIX_Constants into the shared holders with one
 * static call, set(). The calls are grouped as application names and files, communication,
 * instrument, data and versions, processing, programs and schedules, units and limits, stations,
 * operations and processing steps, GUI, and finally the AllProcSteps tables. The class keeps no
 * state of its own; everything it sets lives in CommonConst, Const and AllProcSteps.
 */
package BRIRIRIX;

import BRIRIRIX.Comm.InstrumentPacketConstants;

import General.CommonConst;
import General.Quantities.U_Hz;
import General.Quantities.U_kHz;
import General.Quantities.U_km;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.OperationDPs;

import static BRIRIRIX.BRIRIRIX_Constants.*;

/**
 * Puts the constants of this project (BRIRIRIX_Constants) into the shared constant holders
 * before anything reads them: CommonConst, Const and then AllProcSteps, whose tables are sized
 * by Const.getNumberOfOperations() when the class loads.
 */
public final class SetConst
{
	/**
	 * Must run before any other code reads these holders. It only calls setters and reads nothing
	 * back.
	 */
	public static void set()
	{
		CommonConst.setProjectName(PROJECT_NAME);
		CommonConst.setApplicationName(APPLICATION_NAME);
		// The short name gets the same value as the application name, APPLICATION_NAME.
		CommonConst.setApplicationShortName(APPLICATION_NAME);
		CommonConst.setApplicationVersion(APPLICATION_VERSION);
		CommonConst.setApplicationCopyright(APPLICATION_COPYRIGHT);
		CommonConst.setApplicationFullName(APPLICATION_FULL_NAME);

		// Folders and file naming: the temporary folder, the default outgoing data folder, the
		// embedded application's name and version numbers, and the time format and name patterns
		// used for files.
		Const.setTempDir(TEMP_DIR);
		Const.setDefaultOutgoingDataFolder(DEFAULT_OUTGOING_DATA_FOLDER);
		Const.setEmbeddedApplicationName(EMBEDDED_APPLICATION_NAME);
		Const.setEmbeddedMajorVersionNumber(EMBEDDED_MAJOR_VER_NUMBER);
		Const.setEmbeddedMinorVersionNumber(EMBEDDED_MINOR_VER_NUMBER);
		Const.setFileTimeFormat(FILE_TIME_FORMAT);
		// There are separate name patterns for one-day files and for individual files, matching
		// the two save modes enabled under data and versions.
		Const.setDataFormatOneDayPattern(DATA_FORMAT_ONE_DAY_PATTERN);
		Const.setDataFormatIndividualPattern(DATA_FORMAT_INDIVIDUAL_PATTERN);
		Const.setGroupedFileExtensions(GROUPED_FILE_EXTENSIONS);
		// Product tables: a character ident, a name, a final processing step and a parent index
		// for each product.
		Const.setCharIdentsForProducts(CHAR_IDENTS_FOR_PRODUCTS);
		Const.setNamesForProducts(NAMES_FOR_PRODUCTS);
		Const.setFinalStepsForProducts(FINAL_PROC_STEPS_FOR_PRODUCTS);
		Const.setParentIndexesForProducts(PARENT_INDEXES_FOR_PRODUCTS);
		Const.setAllMixedFileExtensions(ALL_FILE_EXT_MIXED_DATA);
		Const.setFileExtRawData(FILE_EXT_RAW_DATA);
		Const.setFileExtTimeDomainData(FILE_EXT_TIME_DOMAIN_DATA);
		Const.setFileExtDopplerData(FILE_EXT_DOPPLER_DATA);
		Const.setFileExtIonogramData(FILE_EXT_IONOGRAM_DATA);

		// communication
		Const.setTCPIPEnabled(TCPIP_ENABLED);
		// Each connection type (TCP/IP, serial, UDP, listen-only) has its own enabled flag, and
		// the default connection type is set after them.
		Const.setSerialEnabled(SERIAL_ENABLED);
		Const.setUDPEnabled(UDP_ENABLED);
		Const.setListenOnlyEnabled(LISTEN_ONLY_ENABLED);
		Const.setDefaultConnectionType(DEFAULT_CONNECTION_TYPE);
		// The network address and command port come first, then the serial port name and rate.
		Const.setIPAddresss(IP_ADDRESS);
		Const.setPort(PORT_COMMAND);
		Const.setSerialPortName(SERIAL_PORT_NAME);
		Const.setSerialPortRate(SERIAL_PORT_RATE);
		// Connection behaviour: the timeout, whether to handshake and to ask for the configuration
		// at connect, and how many milliseconds to wait for that configuration.
		Const.setCommTimeout(COMM_TIMEOUT);
		Const.setHandshakeAtConnect(HANDSHAKE_AT_CONNECT);
		Const.setAskForConfigurationAtConnect(ASK_FOR_CONFIGURATION_AT_CONNECT);
		Const.setWaitForConfiguration_ms(WAIT_FOR_CONFIGURATION_MS);
		Const.setUDPMaxSize(UDP_MAX_SIZE);
		Const.setWaitPeriodThreshold_ms(WAIT_PERIOD_THRESHOLD_MS);
		// Packet framing comes from two sources. The lengths come from BRIRIRIX_Constants, while
		// the preamble and the byte count of the length field come from InstrumentPacketConstants.
		Const.setPacketMaxLength(PACKET_MAX_LENGTH);
		Const.setPacketWrapperLength(PACKET_WRAPPER_LENGTH);
		Const.setPayloadMaxLength(PAYLOAD_MAX_LENGTH);
		Const.setPayloadMinLength(PAYLOAD_MIN_LENGTH);
		Const.setPreamble(InstrumentPacketConstants.PREAMBLE);
		Const.setNumberOfBytesForPacketLengthField(InstrumentPacketConstants.LENGTH_FIELD_BYTES);
		Const.setEmbeddedSoftwareMaxSize(EMBEDDED_SOFTWARE_MAX_SIZE);
		// Payload type codes for unknown payloads and for PM payloads, and the time in
		// milliseconds after which a PM counts as expired.
		Const.setPayloadTypeUnknown(PAYLOAD_TYPE_UNKNOWN);
		Const.setPayloadTypePM(PAYLOAD_TYPE_PM);
		Const.setPMExpired_ms(PM_EXPIRED_MS);
		Const.setOutputSyncNeeded(OUTPUT_SYNC_NEEDED);
		// Upper bounds on packets per sequence, groups per packet and per measurement, and data
		// bins per group and per packet.
		Const.setMaxNumberOfPacketsInSequence(MAX_NUMBER_OF_PACKETS_IN_SEQUENCE);
		Const.setMaxNumberOfGroupsInPacket(MAX_NUMBER_OF_GROUPS_IN_PACKET);
		Const.setMaxNumberOfGroupsInMeasurement(MAX_NUMBER_OF_GROUPS_IN_MEASUREMENT);
		Const.setMaxNumberOfDatabinsInGroup(MAX_NUMBER_OF_DATABINS_IN_GROUP);
		Const.setMaxNumberOfDatabinsInPacket(MAX_NUMBER_OF_DATABINS_IN_PACKET);
		Const.setTerminateOnFatalErrorsIsPossible(TERMINATE_ON_FATAL_ERRORS_IS_POSSIBLE);
		// Byte widths of bus and PCI addresses and data words.
		Const.setBytesPerBusAddress(BYTES_PER_BUS_ADDRESS);
		Const.setBytesPerBusData(BYTES_PER_BUS_DATA);
		Const.setBytesPerPCIAddress(BYTES_PER_PCI_ADDRESS);
		Const.setBytesPerPCIData(BYTES_PER_PCI_DATA);
		Const.setPCIDevelopmentEnabled(PCI_DEVELOPMENT_ENABLED);
		Const.setBusScriptSignature(BUS_SCRIPT_SIGNATURE);
		// The read and write bus addresses are each followed by their own array of names.
		Const.setReadBusAddr(BUS_READ_ADDR);
		Const.setReadBusAddrNames(BUS_READ_ADDR_NAMES);
		Const.setWriteBusAddr(BUS_WRITE_ADDR);
		Const.setWriteBusAddrNames(BUS_WRITE_ADDR_NAMES);
		// File channel commanding has an enabled flag and a set of file names.
		Const.setFileChannelCommandingEnabled(FILE_CHANNEL_COMMANDING);
		Const.setFileChannelFileNames(FILE_CHANNEL_FILE_NAMES);

		// instrument
		Const.setMaintainChannelEqualizing(MAINTAIN_CHANNEL_EQUALIZING);
		// Instrument features: channel equalizing, appending CEQ data to the preface, twin
		// frequencies, the antenna count limit, and amplifier switching frequencies with their
		// units.
		Const.setAppendCEQDataToPreface(APPEND_CEQ_DATA_TO_PREFACE);
		Const.setMaintainTwinFreqs(MAINTAIN_TWIN_FREQS);
		Const.setMaxNumberOfAntennas(MAX_NUMBER_OF_ANTENNAS);
		Const.setAmpSwFreqsSupported(AMPLIFIER_SWITCHING_FREQS_SUPPORTED);
		Const.setAmpSwFreqsUnits(AMPLIFIER_SWITCHING_FREQS_UNITS);
		Const.setEnergyAwarenessSupported(ENERGY_AWARENESS_SUPPORTED);
		Const.setAutogainTechniqueEnabled(AUTOGAIN_TECHNIQUE_ENABLED);
		// The receiver gain codes are described by their count, the gain in dB of code zero, and
		// the dB increment.
		Const.setNumberOfReceiverGainCodes(NUMBER_OF_RECEIVER_GAIN_CODES);
		Const.setZeroCodeReceiverGain_dB(ZERO_CODE_RECEIVER_GAIN_DB);
		Const.setIncrementReceieverGain_dB(INCREMENT_RECEIVER_GAIN_DB);
		Const.setESCCalculateSaturationEnabled(ESC_CALCULATE_SATURATION);
		Const.setDirectionCalculatorEnabled(DIRECTION_CALCULATOR_ENABLED);
		Const.setBuiltinFreqsEnabled(BUILTIN_FREQS_ENABLED);
		// The built-in frequencies are given in kHz, as the constant's name states, and are
		// switched on by the flag set just before them.
		Const.setBuiltinFreqs_kHz(BUILTIN_FREQS_KHZ);
		// The debug frequency is set with its units and its byte count, followed by the debug
		// polarization and the debug code.
		Const.setDebugFrequency(DEBUG_FREQUENCY);
		Const.setDebugFrequencyUnits(DEBUG_FREQUENCY_UNITS);
		Const.setDebugFrequencyNOfBytes(DEBUG_FREQUENCY_N_OF_BYTES);
		Const.setDebugPolarization(DEBUG_POLARIZATION);
		Const.setDebugCode(DEBUG_CODE);
		// Bounds of the time values the program accepts.
		Const.setMinPossibleTime(MIN_POSSIBLE_TIME);
		Const.setMaxPossibleTime(MAX_POSSIBLE_TIME);
		// The digitizing frequency is passed as a number together with the kHz unit object, while
		// most other quantities here carry their unit in the setter's suffix, such as _us, _ms or
		// _km.
		Const.setDigitizingFrequency(DIGITIZING_FREQUENCY_KHZ, U_kHz.get());
		Const.setTickLength_us(TICK_LENGTH_US);
		// Timing of pulses: the units and length of the shortest interpulse period, the maximum
		// interpulse period and the sampling period in microseconds.
		Const.setShortestInterpulsePeriodUnits(SHORTEST_INTER_PULSE_PERIOD_UNITS);
		Const.setShortestInterpulsePeriod_us(SHORTEST_INTER_PULSE_PERIOD_US);
		Const.setMaxInterpulsePeriod(MAX_INTER_PULSE_PERIOD);
		Const.setSamplingPeriod_us(SAMPLING_PERIOD_US);
		Const.setMultibeamProcessing(MULTIBEAM_PROCESSING);
		Const.setPolarizationEnabled(POLARIZATIONS_ENABLED);

		// data and versions
		Const.setMeasurementSignature(MEASUREMENT_SIGNATURE);
		// Signatures of measurement data and of housekeeping data.
		Const.setHKSignature(HK_SIGNATURE);
		// Version lists for UMSS, UMSH, prefaces and programs, followed by the program subversion.
		Const.setUMSSVersions(UMSS_VERSIONS);
		Const.setUMSHVersions(UMSH_VERSIONS);
		Const.setPrefaceVersions(PREFACE_VERSIONS);
		Const.setProgramVersions(PROGRAM_VERSIONS);
		Const.setProgramSubversion(PROGRAM_SUBVERSION);
		Const.setMaintainProcParamsInPreface(MAINTAIN_PROC_PARAMS_IN_PREFACE);
		Const.setGlobalProcParamsForOfflineProcessingEnabled(GLOBAL_PROC_PARAMS_FOR_OFFLINE_PROCESSING);
		Const.setControlOverSaveMeasOptionsPossible(CONTROL_OVER_SAVE_MEAS_SAVE_OPTIONS_POSSIBLE);
		// Save options: individual files and day files each have their own flag, followed by a
		// shared output file, how incomplete measurements are saved, and saving raw data only.
		Const.setSaveMeasAsIndividualFilesEnabled(SAVE_MEAS_AS_INDIVIDUAL_FILES);
		Const.setSaveMeasAsDayfilesEnabled(SAVE_MEAS_AS_DAYFILES);
		Const.setSharedOutputFile(SHARED_OUTPUT_FILE);
		Const.setSaveIncompleteMeasurementMode(SAVE_INCOMPLETE_MEASUREMENT);
		Const.setSaveOnlyRawData(SAVE_ONLY_RAW_DATA);
		Const.setDataProcessingDrivenByProgram(DATA_PROCESSING_DRIVEN_BY_PROGRAM);
		// File format names and extensions are set as two separate arrays.
		Const.setFileFormatNames(FILE_FORMAT_NAMES);
		Const.setFileFormatExtensions(FILE_FORMAT_EXTENSIONS);
		Const.setNumberOfHKTypes(NUMBER_OF_HK);
		// Flags for which version parts and status values are kept: the ESC minor and build
		// versions, PROGSCHED, RFIL and the battery status.
		Const.setESCMinorVersionMaintained(ESC_MINOR_VERSION_MAINTAINED);
		Const.setESCBldVersionMaintained(ESC_BLD_VERSION_MAINTAINED);
		Const.setProgschedVersionMaintained(PROGSCHED_VERSION_MAINTAINED);
		Const.setRFILVersionMaintained(RFIL_VERSION_MAINTAINED);
		Const.setBatteryStatusMaintained(BATTERY_STATUS_MAINTAINED);
		// Folder grouping of data, by day and by type, and whether day folders come first.
		Const.setGroupDataByDayFoldersEnabled(GROUP_DATA_BY_DAY_FOLDERS);
		Const.setGroupDataByTypeFoldersEnabled(GROUP_DATA_BY_TYPE_FOLDERS);
		Const.setGroupDataByDayFirstEnabled(GROUP_DATA_BY_DAY_FIRST);

		// processing
		Const.setRFIMFrequencyUnits(RFIM_FREQUENCY_UNITS);
		// Settings for RFIM: frequency units and decimals, the iteration limit, the interference
		// threshold and the window length in Hz.
		Const.setRFIMDecimalsForFreq(RFIM_DECIMALS_FOR_FREQ);
		Const.setMaxNumberOfRFIMIterations(MAX_NUMBER_OF_RFIM_ITERATIONS);
		Const.setThresholdInterferenceForRFIM(THRESHOLD_INTERFERENCE_FOR_RFIM);
		Const.setWindowLengthForRFIM_Hz(WINDOW_LENGTH_FOR_RFIM_HZ);
		// Memory and processing queue limits: the heap minimum, the accumulation limit, and the
		// maximum, alert and dangerous queue sizes.
		Const.setMinMaxHeap_MB(MIN_MAX_HEAP_MB);
		Const.setMaxProcessingAccumulativeNumber(MAX_PROCESSING_ACCUMULATIVE_NUMBER);
		Const.setProcessingQueueMaxSize(PROCESSING_QUEUE_MAX_SIZE);
		Const.setProcessingQueueAlertSize(PROCESSING_QUEUE_ALERT_SIZE);
		Const.setProcessingQueueDangerousSize(PROCESSING_QUEUE_DANGEROUS_SIZE);
		Const.setMaxNumberOfEchoBins(MAX_NUMBER_OF_ECHO_BINS);

		// programs and schedules
		Const.setMaxNumberOfPrograms(MAX_NUMBER_OF_PROGRAMS);
		// Capacity limits for programs, schedules, meta-schedules, SSTs, scheduling rules,
		// campaigns and frequency tables.
		Const.setMaxNumberOfSchedules(MAX_NUMBER_OF_SCHEDULES);
		Const.setMaxEntriesInSchedule(MAX_ENTRIES_IN_SCHEDULE);
		Const.setMaxNumberOfMetaSchedules(MAX_NUMBER_OF_META_SCHEDULES);
		Const.setMaxEntriesInMetaSchedule(MAX_ENTRIES_IN_META_SCHEDULE);
		Const.setMaxNumberOfSSTExtensionsInSet(MAX_NUMBER_OF_SST_EXTENSIONS_IN_SET);
		Const.setMaxNumberOfSSTs(MAX_NUMBER_OF_SSTS);
		Const.setMaxNumberOfSchedulingRules(MAX_NUMBER_OF_SCHEDULING_RULES);
		Const.setMaxNumberOfCampaigns(MAX_NUMBER_OF_CAMPAIGNS);
		Const.setMaxVersionOfPROGSCHD(MAX_VERSION_OF_PROGSCHD);
		Const.setMaxSizeOfFreqFlexTable(MAX_SIZE_OF_FREQ_FLEX_TABLE);
		Const.setMaxNumberOfRFIntervals(MAX_NUMBER_OF_RF_INTERVALS);
		Const.setMaxLogNumberOfRepeats(MAX_LOG_NUMBER_OF_REPEATS);
		// Feature flags for scheduling and station handling, each set from its own constant.
		Const.setTwoRFILSupportEnabled(TWO_RFIL_SUPPORT);
		Const.setAntennaDamageSupportEnabled(ANTENNA_DAMAGE_SUPPORT);
		Const.setDataVersioningSupportEnabled(DATA_VERSIONING_SUPPORT);
		Const.setSSTExtensionExists(SST_EXTENSION_EXISTS);
		Const.setScheduleSSTExtensionSetExists(SCHEDULE_SST_EXTENSION_SET_EXISTS);
		Const.setUnattendedModePossible(UNATTENDED_MODE_POSSIBLE);
		Const.setRocketInterfacePossible(ROCKET_INTERFACE_POSSIBLE);
		Const.setUploadSSTTimeoutPossible(UPLOAD_SST_TIMEOUT_POSSIBLE);
		// The default SST upload timeout in milliseconds, used when the upload timeout option set
		// just before it is possible.
		Const.setUploadSSTDefaultTimeout_ms(UPLOAD_SST_DEFAULT_TIMEOUT_MS);
		Const.setBulkSSTUploadPossible(BULK_SST_UPLOAD_IS_POSSIBLE);
		Const.setOperationalStateName(OPERATIONAL_STATE_NAME);
		Const.setAutoSSTBuildingIsPossible(AUTO_SST_BUILDING_IS_POSSIBLE);
		// Snapping to the time grid: whether it is possible, and its defaults for schedules and
		// for campaigns.
		Const.setSnapToTimeGridIsPossible(SNAP_TO_TIME_GRID_IS_POSSIBLE);
		Const.setSnapToTimeGridDefault(SNAP_TO_TIME_GRID_DEFAULT);
		Const.setSnapCampaignsToTimeGridDefault(SNAP_CAMPAIGNS_TO_TIME_GRID_DEFAULT);
		Const.setDefaultAltitudeForDayNightModelIsPossible(DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE);
		// The initial default altitude for the day/night model, in km.
		Const.setInitialDefaultAltitudeForDayNightModel_km(INITIAL_DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_KM);
		Const.setSSTManualEditorExtensionExists(SST_MANUAL_EDITOR_EXTENSION_EXISTS);
		Const.setSSTBuildNumberOfDays(SST_BUILD_NUMBER_OF_DAYS);
		// Timeline settings: lengths in minutes, the refresh interval in milliseconds, and how
		// many programs and schedules are drawn at most.
		Const.setTimelineLength_min(TIMELINE_LENGTH_MIN);
		Const.setRealTimelineLength_min(REAL_TIMELINE_LENGTH_MIN);
		Const.setRealTimelineRefreshInterval_ms(REAL_TIMELINE_REFRESH_INTERVAL_MS);
		Const.setTimelineMaxNumberOfProgramsToDraw(TIMELINE_MAX_NUMBER_OF_PROGRAMS_TO_DRAW);
		Const.setTimelineMaxNumberOfSchedulesToDraw(TIMELINE_MAX_NUMBER_OF_SCHEDULES_TO_DRAW);
		// Automatic placement of schedule entries, with the initial, between and last gaps in
		// milliseconds.
		Const.setSchedEntriesAutoMode(SCHED_ENTRIES_AUTO_MODE);
		Const.setSchedEntriesInitalGap_ms(SCHED_ENTRIES_INITIAL_GAP_MS);
		Const.setSchedEntriesBetweenGap_ms(SCHED_ENTRIES_BETWEEN_GAP_MS);
		Const.setSchedEntriesLastGap_ms(SCHED_ENTRIES_LAST_GAP_MS);
		// Default frequency report values: the frequency, the half band and the merge interval
		// threshold.
		Const.setDefaultFreqReportFrequency(DEFAULT_FREQ_REPORT_FREQUENCY);
		Const.setDefaultFreqReportHalfBand(DEFAULT_FREQ_REPORT_HALF_BAND);
		Const.setDefaultFreqReportThresholdMergeInterval(DEFAULT_FREQ_REPORT_THRESHOLD_MERGE_INTERVAL);

		// units and limits
		Const.setFreqCoarseUnits(FREQ_COARSE_UNITS);
		Const.setFreqFineUnits(FREQ_FINE_UNITS);
		// The human coarse frequency units are an array. PEP_Fields takes its first entry as each
		// editor's initial coarse frequency units.
		Const.setFreqHumanCoarseUnits(FREQ_HUMAN_COARSE_UNITS);
		Const.setFreqHumanFineUnits(FREQ_HUMAN_FINE_UNITS);
		Const.setFreqForIonoPresentationUnits(FREQ_FOR_IONO_PRESENTATION_UNITS);
		Const.setFreqOffsetUnits(FREQ_OFFSET_UNITS);
		Const.setDistanceUnits(DISTANCE_UNITS);
		Const.setDistanceHumanUnits(DISTANCE_HUMAN_UNITS);
		Const.setDistanceForIonoPresentationUnits(DISTANCE_FOR_IONO_PRESENTATION_UNITS);
		Const.setFreqReportFrequencyUnits(FREQ_REPORT_FREQUENCY_UNITS);
		Const.setFreqReportHalfBandUnits(FREQ_REPORT_HALF_BAND_UNITS);
		Const.setFreqReportThresholdMergeIntervalUnits(FREQ_REPORT_THRESHOLD_MERGE_INTERVAL_UNITS);
		// Frequency, frequency step and distance limits are each passed with the unit object of
		// their constant, kHz or km.
		Const.setMinFreq(MIN_FREQ_kHz, U_kHz.get());
		Const.setMaxFreq(MAX_FREQ_kHz, U_kHz.get());
		Const.setMinLinCoarseFreqStep(MIN_LIN_COARSE_FREQ_STEP_KHZ, U_kHz.get());
		Const.setMaxLinCoarseFreqStep(MAX_LIN_COARSE_FREQ_STEP_KHZ, U_kHz.get());
		Const.setMinDistance(MIN_DISTANCE_KM, U_km.get());
		Const.setMaxDistance(MAX_DISTANCE_KM, U_km.get());
		// The representative range and the zoom window used for presentation: frequency bounds in
		// kHz, range bounds in km and the maximum amplitude.
		Const.setRepresentativeRange_km(REPRESENTATIVE_RANGE_KM);
		Const.setRepresentativeZoomMinFreq_kHz(REPRESENTATIVE_ZOOM_MIN_FREQ_KHZ);
		Const.setRepresentativeZoomMaxFreq_kHz(REPRESENTATIVE_ZOOM_MAX_FREQ_KHZ);
		Const.setRepresentativeZoomMinRange_km(REPRESENTATIVE_ZOOM_MIN_RANGE_KM);
		Const.setRepresentativeZoomMaxRange_km(REPRESENTATIVE_ZOOM_MAX_RANGE_KM);
		Const.setRepresentativeZoomMaxAmp(REPRESENTATIVE_ZOOM_MAX_AMP);

		// stations
		Const.setUniqueStationProject(UNIQUE_STATION_PROJECT);
		// The station ID range, the stations folder and file extension, and the message shown when
		// no station is set.
		Const.setMinStationID(MIN_STATION_ID);
		Const.setMaxStationID(MAX_STATION_ID);
		Const.setStationsDir(STATIONS_DIR);
		Const.setStationFileExt(STATION_FILE_EXT);
		Const.setStationIsNotSetMsg(STATION_IS_NOT_SET_MSG);

		// operations and processing steps
		Const.setNumberOfOperations(NUMBER_OF_OPERATIONS);
		// The operation lists set here are the mnemonics, names, descriptions, visibility to the
		// operator and colour codes, plus the operation code of sounding.
		Const.setOpCodeSounding(OP_CODE_SOUNDING);
		Const.setOperationMnems(OP_MNEMS);
		Const.setOperationNames(OP_NAMES);
		Const.setOperationDescs(OP_DESCS);
		Const.setOperationVisibleToOperator(OP_VISIBLE_TO_OPERATOR);
		Const.setOperationColorCodes(OP_COLOR_CODES);
		Const.setScheduleBackgroundColorCodes(SCH_BKG_COLOR_CODES);
		Const.setOptionalColorCode(OPTIONAL_COLOR);
		// The count and names of all process steps come first, then the code of each named step.
		Const.setNumberOfAllProcessSteps(NUMBER_OF_ALL_PROCESS_STEPS);
		Const.setPsNames(PS_NAMES);
		Const.setPsCodeRaw(PS_RAW);
		Const.setPsCodeRFIM(PS_RFIM);
		Const.setPsCodeCompression(PS_COMPRESSION);
		Const.setPsCodeSumComplementary(PS_SUM_COMPLEMENTARY);
		Const.setPsCodeDopplerCalc(PS_DOPPLER_CALC);
		Const.setPsCodeIonogramCalc(PS_IONOGRAM_CALC);
		Const.setPsCodeChannelEqCalc(PS_CHANNEL_EQ_CALC);
		Const.setPsCodeChannelEqAppl(PS_CHANNEL_EQ_APPL);
		Const.setPsCodeAvgHeights(PS_AV_HEIGHTS);
		Const.setPsCodeTwinFreqs(PS_TWIN_FREQ);
		// data process indexes of the sounding operation (SND_DP_NAMES)
		Const.setDPIndexRaw(0);
		// These are positions 0, 3 and 4 in the sounding data process list, so they must follow
		// any reordering of SND_DP_NAMES.
		Const.setDPIndexDopplerCalc(3);
		Const.setDPIndexIonogramCalc(4);

		// GUI
		Const.setMinFrameWidth(MIN_FRAME_WIDTH);
		// The GUI minimum frame width and height, and the prefix of error messages.
		Const.setMinFrameHeight(MIN_FRAME_HEIGHT);
		Const.setMsgErrPrefix(MSGERR_PREFIX);

		// This is the first use of AllProcSteps in this method, which triggers its class loading.
		// Const.setNumberOfOperations has already run by then. The operation names, descriptions
		// and mnemonics are the same arrays that were given to Const.
		AllProcSteps.setOpNames(OP_NAMES);
		AllProcSteps.setOpDescs(OP_DESCS);
		AllProcSteps.setOpMnems(OP_MNEMS);
		// Per-operation flag arrays: under debugging, data production, housekeeping data, built-in
		// program and a unique processing step sequence.
		AllProcSteps.setOpUnderDebugging(OP_UNDER_DEBUGGING_FLAGS);
		AllProcSteps.setOpDataProduce(OP_DATA_PRODUCTION_FLAGS);
		AllProcSteps.setOpHousekeepingData(OP_DATA_HOUSEKEEPING_FLAGS);
		AllProcSteps.setOpBuiltIn(OP_DATA_BUILTIN_PROGRAM_FLAGS);
		AllProcSteps.setOpUniqueDataProcessingStepSequence(OP_UNIQUE_DATA_PROCESSING_STEP_SEQUENCE);
		// Packet type, name and minimum and maximum size for each operation.
		AllProcSteps.setOpPacketTypes(OP_DATA_PACKET_TYPES);
		AllProcSteps.setOpPacketNames(OP_DATA_PACKET_NAMES);
		AllProcSteps.setOpPacketMinSizes(OP_DATA_PACKET_MIN_SIZES);
		AllProcSteps.setOpPacketMaxSizes(OP_DATA_PACKET_MAX_SIZES);
		AllProcSteps.setOpCEQDataPossible(OP_CEQ_DATA_POSSIBLE);
		AllProcSteps.setOpNotProgramControllableOptionalSteps(OP_NOT_PROGRAM_CONTROLLABLE_OPTIONAL_STEPS);
		// The process step names, descriptions and mnemonics are set here, along with which groups
		// can be displayed.
		AllProcSteps.setProcStepNames(PS_NAMES);
		AllProcSteps.setProcStepDescs(PS_DESCS);
		AllProcSteps.setProcStepMnems(PS_MNEMS);
		// The last call sets the data process table. The no-op entry is built with no arguments,
		// and each other entry gets its operation's names, mnemonics, steps, optional steps and
		// reapplicable optional steps.
		AllProcSteps.setGroupDisplayable(PS_GROUP_DISPLAYABLE);
		// indexed by operation code: no-op, sounding, built-in test, channel equalizing, tracker calibration
		AllProcSteps.setOperationDPs(new OperationDPs[] {
			new OperationDPs(),
			new OperationDPs(SND_DP_NAMES, SND_DP_MNEMS, SND_DP_STEPS, SND_OPTIONAL_STEPS, SND_REAPPLICABLE_OPTIONAL_STEPS),
			new OperationDPs(BIT_DP_NAMES, BIT_DP_MNEMS, BIT_DP_STEPS, BIT_OPTIONAL_STEPS, BIT_REAPPLICABLE_OPTIONAL_STEPS),
			new OperationDPs(CEQ_DP_NAMES, CEQ_DP_MNEMS, CEQ_DP_STEPS, CEQ_OPTIONAL_STEPS, CEQ_REAPPLICABLE_OPTIONAL_STEPS),
			new OperationDPs(TRK_CAL_DP_NAMES, TRK_CAL_DP_MNEMS, TRK_CAL_DP_STEPS, TRK_CAL_OPTIONAL_STEPS, TRK_REAPPLICABLE_OPTIONAL_STEPS)});
	}
}
