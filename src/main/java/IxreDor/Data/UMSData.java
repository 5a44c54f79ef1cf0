package IxreDor.Data;

import General.AbstractStation;
import General.ExtFilter;
import General.ExtMath;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MessageWindow;
import General.ReadOptions;
import General.Search;
import General.Simple;
import General.Util;
import General.WaitWindow;

import IxreDor.Const;
import IxreDor.Data.HkData.AbstractHKData;
import IxreDor.IxreDor_ControlPar;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Данные УМС, загружаемые из файлов, со списком записей для каждой разрешенной задачи.
 *
 */
public class UMSData {

	/**
	 * Read once when the class loads. When false, each record gets its own station built from the
	 * station ID in the file; when true, every record shares the single station from the control
	 * parameters.
	 */
	private static final boolean UNIQUE_STATION_PROJECT = Const.getUniqueStationProject();

	private static final FA_AppliedProcSteps EMPTY_PROC_STEPS = new FA_AppliedProcSteps();

	private IxreDor_ControlPar cp;

	private ReadOptions readOptions;

	private int numberOfDataOperations;
	private int[] dataOperations;
	/**
	 * Sized to all operation codes, not only the enabled ones. A code that is not enabled maps to
	 * -1.
	 */
	private int[] indexInDataOperations; //: индекс кода задачи в списке всех разрешенных задач (массив)
	private UMSDataList[] gdLists;
	/**
	 * Indexed by operation code, so it is sized to all codes.
	 */
	private boolean[] dataChanged;

	private UMSScanner scanner;

	private Hashtable<ProgParams,ProgParams> hashtable;

	private Vector<UMSDataChangedListener> listeners = new Vector<UMSDataChangedListener>();
	private Object syncListeners = new Object();

	private transient WaitWindow ww = null;

	private transient int totFiles = -1;
	private transient int fileCount = -1;
	private transient int fileWithError = -1;

	public UMSData(IxreDor_ControlPar cp) {
		this.cp = cp;
		setup();
	}

	public UMSDataList getUMSDataList(int opCode) {
		// An operation code that is not enabled maps to -1, so this throws
		// ArrayIndexOutOfBoundsException.
		return gdLists[indexInDataOperations[opCode]];
	}

	public boolean isEmpty(int opCode) {
		return gdLists[indexInDataOperations[opCode]].isTotalEmpty();
	}

	public boolean isDataChanged(int opCode) {
		return dataChanged[opCode];
	}

	private void setup() {
		scanner = new UMSScanner();
		// Capacity is the next prime from 4*MAX_ITEMS. With load factor 0.75, about 3*MAX_ITEMS
		// unique programs fit before the table rehashes.
		hashtable = new Hashtable<ProgParams,ProgParams>(ExtMath.getNextPrime(4*AllPrograms.MAX_ITEMS), 0.75f);

		dataOperations = cp.getDataOperations(); //: все разрешенные коды задач
		numberOfDataOperations = dataOperations.length;

		indexInDataOperations = new int[Const.getNumberOfOperations()];
		dataChanged = new boolean[Const.getNumberOfOperations()];
		for (int i=0; i<indexInDataOperations.length; i++) {
			// Any code that is not found keeps -1, so lookups for disabled tasks fail fast instead
			// of reaching another task's list.
			int index = Search.scan(dataOperations, i); //: поиск кода задачи среди всех кодов задач
			if (index >= 0) {
				indexInDataOperations[i] = index;
			} else {
				indexInDataOperations[i] = -1;
			}
		}

		gdLists = new UMSDataList[numberOfDataOperations];
		for (int i=0; i<numberOfDataOperations; i++) {
			gdLists[i] = new UMSDataList(dataOperations[i]);
		}

		readOptions = cp.getClnCP().getClnGeneralOptions().getReadOptions();
	}

	public void initData() {
		for (int i=0; i<numberOfDataOperations; i++) {
			// This is set before the list is cleared, so clearing a non-empty list counts as a
			// change and listeners are notified even if the new file adds nothing.
			dataChanged[dataOperations[i]] = !gdLists[i].isTotalEmpty();
			gdLists[i].initData();
		}
	}

	public void initDataChangedFlags() {
		for (int i=0; i<dataChanged.length; i++) {
			dataChanged[i] = false;
		}
	}

	private void initLoad(boolean add) {
		// When adding, the loaded data is kept and only the change flags are reset, so the flags
		// report just this load.
		if (add) {
			initDataChangedFlags();
		} else {
			initData();
		}
	}


	/**
	 * Открыть файл с результатами сессии.
	 *
	 * @param file объект File на открываемый файл
	 * @param addSessions флаг добавления к имеющимся данным.
	 * Если равен true, то данные из открываемого файла добавляются к имеющимся.
	 * Если равен false, то она удаляет все имеющиеся данные до открытия нового файла
     */
	public boolean openFromFile(File file, boolean addSessions) {
		return openFromFile( file.getPath(), addSessions );
	}

	/**
	 * Открыть файл с результатами сессии.
	 *
	 * @param filename имя открываемого файла
	 * @param addSessions флаг добавления к имеющимся данным.
	 * Если равен true, то данные из открываемого файла добавляются к имеющимся.
	 * Если равен false, то она удаляет все имеющиеся данные до открытия нового файла
     */
	public boolean openFromFile(String filename, boolean addSessions) {
		// The data is reset before reading and listeners are notified after it. The event
		// therefore reflects the whole load.
		initLoad(addSessions);
		boolean result = openFromFile_( filename, addSessions, true );
		fireUMSDataChangedEvent();
		return result;
	}

	private boolean openFromFile_(String filename, boolean addSessions, boolean showWaitWindow) {
		boolean isOpened = true;
		UMSEntryLocAndIdent locAndIdent;
		UMSRecord record;
		FileRW r = null;
		WaitWindow waitWindow = null;

		String filenameOnly = (new File(filename)).getName();

		if (!cp.isConsoleMode() && showWaitWindow) {
			waitWindow = new WaitWindow(
				cp.mainFrame,
				"Loading UMS-file: "+filenameOnly
			);
			waitWindow.setProgressBarValue(0.0);
			waitWindow.setVisible(true);
		}

		record = null;
		locAndIdent = null;
		AbstractStation station = null;

		long fileLength = 0L;
		long offset = 0L;

		try {
			r = new FileRW(filename, "r");
			fileLength = FileRW.getLength(filename);

			while(r.ready()) {

				locAndIdent = scanner.scan(r, readOptions);
				// A null from the scanner stops this file and reports failure. Records added
				// before that point stay loaded.
				if (locAndIdent == null ) {
					isOpened = false;
					break;
				}

				int opCode;
				if (locAndIdent.preface != null) {
					opCode = locAndIdent.preface.getProgram().getOperationCode();
				} else {
					opCode = locAndIdent.hkData.getProgram().getOperationCode();
				}

				// Records for an operation code that is not enabled are skipped.
				int opIndex = indexInDataOperations[opCode]; //: индекс кода задачи в списке всех разрешенных задач (массив)
				if (opIndex < 0) {
					continue;
				}
				UMSClusterDesc desc = gdLists[opIndex].getUMSClusterDesc();

				int entryType;
				if (locAndIdent.preface != null ) {
					record = new UMSRecord(scanner, setUniqProg(locAndIdent.stationID, locAndIdent.preface));
					int[] stepsApplied = locAndIdent.preface.getAppliedProcSteps();
					int finalStepIdent;
					// With no processing steps applied, the raw-data step code selects the entry
					// type.
					if (stepsApplied.length == 0) {
						finalStepIdent = Const.getPsCodeRaw();
					} else {
						finalStepIdent = stepsApplied[stepsApplied.length-1];
					}
					entryType = desc.getEntryType(finalStepIdent);
				} else {
					record = new UMSRecord(scanner, setUniqProg(locAndIdent.stationID, locAndIdent.hkData));
					// Housekeeping data always uses entry type 0.
					entryType = 0;
				}

				record.setLocation(locAndIdent.location, filename);

				if (!UNIQUE_STATION_PROJECT) {
					station = cp.getEmptyStation();
					station.setStation(locAndIdent.stationID);
				} else {
					station = cp.getStation();
				}

				// The record only counts as a change when the list accepts it.
				if (gdLists[opIndex].add(record, entryType, station)) {
					if (!UNIQUE_STATION_PROJECT) {
						// The record is pointed at the station instance held by the list instead
						// of the temporary one created above, so records of one station share a
						// single object.
						record.setStation(
							gdLists[opIndex].getStation(
								gdLists[opIndex].getStationIndex(station.getUniqueName())
							)
						);
					}
					dataChanged[opCode] = true;
				}

				//: для прогрессбара в оконном режиме
				if (!cp.isConsoleMode() && waitWindow != null) {
					// Progress is measured by byte offset. For example, offset 5000 in a
					// 20000-byte file shows 0.25.
					offset = r.getFilePointer();
					waitWindow.setProgressBarValue((double)offset/(double)fileLength);
				}
			}

			if (!cp.isConsoleMode() && waitWindow != null) {
				waitWindow.setProgressBarValue(1.0);
			}

		} catch (IOException e) {

			isOpened = false;
			issueErrorMessage(filename, e);

		} catch (IllegalDataFieldException e) {

			isOpened = false;
			issueErrorMessage(filename, e);

		} finally {

			// Runs on every path, including failures, so the reader is closed and the window
			// disposed.
			if (r != null) {
				try {
					r.close();
				} catch (IOException ex) {
					Util.printThreadStackTrace(ex);
				}
			}
			if (!cp.isConsoleMode() && waitWindow != null) {
				waitWindow.dispose();
			}
		}

		return isOpened;
	}

	/**
	 * Открыть файлы с результатами сессий.
	 *
	 * @param files массив объектов File на открываемые файлы
	 * @param addSessions флаг добавления к имеющимся данным.
	 * Если равен true, то данные из открываемых файлов добавляются к имеющимся.
	 * Если равен false, то она удаляет все имеющиеся данные до открытия новых файлов
     */
	public boolean openFromFiles(File[] files, boolean addSessions) {
		boolean result = true;

		if (files == null || files.length <= 0) {
			return result;
		}

		String[] fileNames = new String[files.length];
		for (int i=0; i<files.length; i++) {
			fileNames[i] = files[i].getPath();
		}
		result = openFromFiles( fileNames, addSessions );

		return result;
	}

	/**
	 * Открыть файлы с результатами сессий.
	 *
	 * @param filenames массив имен открываемых файлов
	 * @param addSessions флаг добавления к имеющимся данным.
	 * Если равен true, то данные из открываемых файлов добавляются к имеющимся.
	 * Если равен false, то она удаляет все имеющиеся данные до открытия новых файлов
     */
	public boolean openFromFiles(String[] filenames, boolean addSessions) {
		boolean isOpened = true;

		if (filenames == null || filenames.length == 0) {
			return isOpened;
		}

		// The reset happens once for the whole set. Each file below is then read in add mode so it
		// does not erase the previous ones.
		initLoad(addSessions);

		WaitWindow waitWindow = null;
		if (!cp.isConsoleMode()) {
			waitWindow = new WaitWindow(
				cp.mainFrame,
				"Loading UMS files"
			);
			waitWindow.setProgressBarValue(0.0);
			waitWindow.setVisible(true);
		}

		for (int i=0; i<filenames.length; i++) {
			if (waitWindow != null) {
				waitWindow.setText("Loading file: " + (new File(filenames[i])).getName());
			}
			// Loading stops at the first failing file. Data from the files already read is kept
			// and listeners are still notified.
			if (!openFromFile_( filenames[i], true, false) ) {
				System.out.println("Only "+i+" file(s) was(were) loaded (out of "+filenames.length+") because of previous error");
				isOpened = false;
				break;
			}
			if (waitWindow != null) {
				// This is set after file i has been read, so it lags one file. For example, with 4
				// files it shows 0.0 after the first.
				waitWindow.setProgressBarValue((double)i/(double)filenames.length);
			}
		}

		if (!cp.isConsoleMode() && waitWindow != null) {
			waitWindow.dispose();
			waitWindow = null;
		}

		fireUMSDataChangedEvent();
		return isOpened;
	}

	/**
	 * Открыть файлы с результатами сессий из директории.
	 *
	 * @param dir объект File на директорию
	 * @param exts массив расширений (только файлы с подходящими расширениями будут загружаться)
	 * @param addSessions флаг добавления к имеющимся данным.
	 * Если равен true, то данные из открываемой директории добавляются к имеющимся.
	 * Если равен false, то она удаляет все имеющиеся данные до открытия новых файлов
	 * @param recursive если равен true, то открываются файлы в дочерних директориях
     */
	public boolean openFromDirectory(File dir, String[] exts, boolean addSessions, boolean recursive) {
		return openFromDirectory( dir.getPath(), exts, addSessions, recursive );
	}

	/**
	 * Открыть файлы с результатами сессий из директории.
	 *
	 * @param dirname имя диреткории
	 * @param exts массив расширений (только файлы с подходящими расширениями будут загружаться)
	 * @param addSessions флаг добавления к имеющимся данным.
	 * Если равен true, то данные из открываемой директории добавляются к имеющимся.
	 * Если равен false, то она удаляет все имеющиеся данные до открытия новых файлов
	 * @param recursive если равен true, то открываются файлы в дочерних директориях
     */
	public boolean openFromDirectory(String dirname, String[] exts, boolean addSessions, boolean recursive) {
		boolean result = true;

		// Batch mode suppresses message windows in issueErrorMessage while the directory loads.
		// The previous mode is restored at the end.
		boolean oldBatch = cp.isBatchMode();
		cp.setBatchMode(true);

		if (!cp.isConsoleMode()) {
			ww = new WaitWindow(cp.mainFrame, "Counting files in directory " + dirname, true);
		}

		if (!cp.isConsoleMode()) {
			ww.setProgressBarValue(0.0);
			ww.setVisible(true);
		}

		initLoad(addSessions);

		// Files are counted up front so the progress fraction fileCount/totFiles has a
		// denominator.
		totFiles = Simple.countFiles(dirname, true, true, exts, recursive);
		if (!cp.isConsoleMode()) {
			ww.setText("Loading directory " + dirname + (recursive ? " recursively" : ""));
		}
		fileCount = 0;
		fileWithError = 0;

		// Unlike openFromFiles, a failing file does not stop the scan. Failures are only counted
		// in fileWithError.
		result = openAllFilesFromDirectory(dirname, exts, recursive);

		if (!cp.isConsoleMode()) {
			ww.dispose();
			ww = null;
		}

		if (!result) {
			System.out.println("Files with errors: " + fileWithError + " out of " + totFiles);
		}

		fireUMSDataChangedEvent();

		cp.setBatchMode(oldBatch);

		return result;
	}

	/**
	 * Uses the fields ww, totFiles, fileCount and fileWithError, which openFromDirectory sets, so
	 * it must only be called from there.
	 */
	private boolean openAllFilesFromDirectory(String dir, String[] exts, boolean recursive) {
		boolean result = true;
		FilenameFilter filenameFilter = new ExtFilter(exts, recursive);
		String[] inputFiles = (String[])null;
		inputFiles = (new File(dir)).list(filenameFilter);
		if (inputFiles == null) {
			System.out.println("Can't get list of files for directory " + dir);
			return false;
		}
		File file = null;
		for (int i=0; i<inputFiles.length; i++) {
			file = new File(dir, inputFiles[i]);
			if (!file.isDirectory()) {
				if (!cp.isConsoleMode()) {
					ww.setText("Loading file " + inputFiles[i]);
				}
				if (!openFromFile_( file.getPath(), true, false )) {
					fileWithError++;
					result = false;
				}
				fileCount++;
				if (!cp.isConsoleMode()) {
					ww.setProgressBarValue((double)fileCount/(double)totFiles);
				}
			} else if (recursive) {
				if (!openAllFilesFromDirectory(file.getPath(), exts, true)) {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Deduplicates programs. If an equal station, program number, program and applied-steps set is
	 * already stored, the preface's program and APS fields are replaced with the stored objects,
	 * so equal records share them. The first occurrence is stored and counted as a unique program.
	 */
	private AbstractCommonScPreface setUniqProg(int stationID, AbstractCommonScPreface preface) {
		ProgParams p;
		FieldStruct fs;
		int index;

		AbstractProgram program = preface.getProgram();
		ProgParams params = new ProgParams(
			stationID, preface.getProgNumber(), program, ((FieldStruct)preface).getProField("APS")
		);

		if ((p = hashtable.get(params)) != null) {
			//: текущая программа для данных условий уже есть в хеш-таблице
			fs = (FieldStruct)preface;
			index = fs.getIndex(((ProField)p.program).getMnemonic());
			fs.getProFields()[index] = (ProField)p.program;

			index = fs.getIndex("APS");
			fs.getProFields()[index] = p.appliedProcSteps;
		} else {
			//: текущей программы нет в хеш-таблице
			//: надо добавить ее в хеш-таблицу
			hashtable.put(params, params);
			cp.incNumberOfUniqueProgs();
		}

		return preface;
	}

	/**
	 * Same deduplication for housekeeping data. An empty steps set stands in for the applied
	 * steps, so only station, program number and operation are compared.
	 */
	private AbstractHKData setUniqProg(int stationID, AbstractHKData hkData) {
		ProgParams p;
		int index;

		AbstractProgram operation = hkData.getOperation();
		ProgParams params = new ProgParams(
			stationID, hkData.getProgNumber(), operation, EMPTY_PROC_STEPS
		);

		if ((p = hashtable.get(params)) != null) {
			//: текущая программа для данных условий уже есть в хеш-таблице
			index = ((FieldStruct)hkData).getIndex(((ProField)p.program).getMnemonic());
			((FieldStruct)hkData).getProFields()[index] = p.program.getOperation();
		} else {
			//: текущей программы нет в хеш-таблице
			//: надо добавить ее в хеш-таблицу
			hashtable.put(params, params);
			cp.incNumberOfUniqueProgs();
		}

		return hkData;
	}

	private void issueErrorMessage(String inputFile, Exception ex) {
		String msg = "Open file " + inputFile + " I/O error";

		if (!cp.isBatchMode() && !cp.isConsoleMode()) {
			new MessageWindow(
				cp.mainFrame,
				msg + "\n" + ex.toString()
			).setVisible(true);
		}

		Util.showError(msg);
		Util.printThreadStackTrace(ex);
	}

	public void addUMSDataChangedListener(UMSDataChangedListener listener) {
		synchronized(syncListeners) {
			if (listeners == null) return;
			listeners.add(listener);
		}
	}

	public void removeUMSDataChangedListener(UMSDataChangedListener listener) {
		synchronized(syncListeners) {
			listeners.remove(listener);
		}
	}

	public void cleanup() {
		synchronized(syncListeners) {
			listeners = null;
		}
	}

	private void fireUMSDataChangedEvent() {
		// Listeners are not called when no task's data changed during this load.
		if (!isDataChanged()) return;
		synchronized(syncListeners) {
			UMSDataChangedEvent event = new UMSDataChangedEvent(this);
			// Listeners run on the loading thread while the listener lock is held.
			for (UMSDataChangedListener listener : listeners) {
				listener.stateChanged(event);
			}
		}
	}

	private boolean isDataChanged() {
		for (int i=0; i<dataChanged.length; i++) {
			if (dataChanged[i]) return true;
		}
		return false;
	}

	// inner classes

	private static class ProgParams {
		private int stationID;
		private int progNumber;
		private AbstractProgram program;
		private ProField appliedProcSteps;

		private ProgParams(
			int stationID, int progNumber, AbstractProgram program, ProField appliedProcSteps
		) {
			this.stationID = stationID;
			this.progNumber = progNumber;
			this.program = program;
			this.appliedProcSteps = appliedProcSteps;
		}

		@Override
		public int hashCode() {
			// Only station and program number are hashed. Objects that are equal also share these
			// two fields, so they hash alike. For example, station 2 and program 5 give 971*2+5 =
			// 1947.
			return 971*stationID+progNumber;
		}

		@Override
		public boolean equals(Object object) {
			if (object == null || !(object instanceof ProgParams)) return false;
			ProgParams p = (ProgParams)object;
			// Operations are compared while ignoring the mutable fields named by the other
			// program.
			return
				stationID == p.stationID &&
				progNumber == p.progNumber &&
				program.getOperation().equals(p.program.getOperation(), p.program.getMnemsOfMutableFields()) &&
				appliedProcSteps.equals(p.appliedProcSteps);
		}
	}
}
