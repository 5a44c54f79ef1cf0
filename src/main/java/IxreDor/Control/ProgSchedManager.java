package IxreDor.Control;

import General.FileRW;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AllMetaSchedules;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AllSSTs;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.Campaigns;
import IxreDor.Data.SST.CampaignsPar;
import IxreDor.Data.SST.SchedulingRules;
import IxreDor.Data.SST.SchedulingRulesPar;
import IxreDor.Data.SSTExtSet;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/*
 * класс выполнения операций над объектами-моделями пакета
 * 
 */
public class ProgSchedManager {

	/*
	 * константы класса
	 * 
	 */
	private static final String HISTORY_PROGSCHEDS_PREFIX = Const.getHistoryProgSchedPrefix();							// префикс файла истории программы/расписания
	public static final String HISTORY_TIME_FILE_SUFFIX = Const.getHistoryTimeFileSuffix();							// формат времени в имени файла истории
	private static final boolean SST_EXTENSION_EXISTS = Const.getSSTExtensionExists();									// признак наличия расширения SST в дополнение к стандартному
	private static final boolean SCHEDULE_SST_EXTENSION_SET_EXISTS = Const.getScheduleSSTExtensionSetExists();			// признак наличия в расписаниях наборов расширений SST
	private static final int MAX_NUMBER_OF_SCHEDULES = Const.getMaxNumberOfSchedules();									// максимальное число расписаний
	
	/*
	 * Считывает модель пакета из файла
	 * 
	 * @param filename: имя файла
	 * @param readonly: флаг создания программно-расписательной модели в только-для-чтения или только-для-редактирования режимах
	 * 
	 * @return модель пакета
	 * 
	 */
	public static ProgSched read(String filename, boolean readonly) {
		Object[] result = readWithErrorInfo(filename, readonly);
		String errMsg = (String)result[0];
		if (errMsg != null) {
			Util.showError(errMsg);
		}
		// Null when reading failed, in which case the error has already been shown to the user.
		return (ProgSched)result[2];
	}
	
	/*
	 * Записывает модель пакета в файл
	 * 
	 * @param progsched: модель пакета
	 * @param filename: имя файла
	 * 
	 * @return признак успешной записи
	 * 
	 */
	public static boolean write(ProgSched progsched, String filename) {
		boolean result = false;
		ObjectOutputStream oos = null;
		SSTExtSet[] sstExtSets;
		
		/*
		 * запись во временный файл
		 * 
		 */
		String tmpFilename = filename + ".tmp";
		File tmpFile = new File(tmpFilename);
		tmpFile.delete();
		
		boolean sstExtensionSetExists = SST_EXTENSION_EXISTS && SCHEDULE_SST_EXTENSION_SET_EXISTS;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(tmpFilename));
			// The object order must match readWithErrorInfo exactly: programs, schedules, SSTs,
			// rules, campaigns, build options, optional extension sets, then meta schedules.
			oos.writeObject(progsched.getPrograms());
			oos.writeObject(progsched.getSchedules());
			oos.writeObject(progsched.getSSTs());
			oos.writeObject(progsched.getSchedulingRules());
			oos.writeObject(progsched.getCampaigns());
			oos.writeObject(progsched.getSSTBuildOptions());
			// The extension-set array is present only when both constants are true. Writer and
			// reader must see the same flags, or the meta schedules are read out of position.
			if (sstExtensionSetExists) {
				AllSchedules allSchedules = progsched.getSchedules();
				// Holds one entry per schedule index, 0 to MAX_NUMBER_OF_SCHEDULES-1, stored as a
				// separate array after the build options.
				sstExtSets = new SSTExtSet[MAX_NUMBER_OF_SCHEDULES];
				for (int i = 0; i < MAX_NUMBER_OF_SCHEDULES; i++) {
					sstExtSets[i] = allSchedules.getSchedule(i).getSSTExtSet();
				}
				oos.writeObject(sstExtSets);
			}
			oos.writeObject(progsched.getMetaSchedules());
			oos.flush();
			result = true;
		}
		catch (IOException io) {
			Util.showError(io.toString());
		}
		finally {
			if (oos != null) {
				try {
					oos.close();
				}
				catch (IOException ex) {
					Util.printThreadStackTrace(ex);
				}
			}
			
			/*
			 * замена файла при отсутствии ошибок
			 * 
			 */
			if (result) {
				File f = new File(filename);
				
				// сохранение старого файла для истории программы/расписания
				if (progsched.isReadonly()) {
					saveForHistory(f);
				}
				
				if (!f.exists() || f.delete()) {
					// переименование временного файла 
					result = Util.fileRename(tmpFilename, filename, "");
				}
				else {
					Util.showError("ProgSchedManager.write(): can not delete file " + filename);
					result = false;
				}
			}
		}
		return result;
	}
	
	/*
	 * сохранение старого файла проекта для истории
	 * 
	 * @param file: сохраняемый файл
	 * 
	 */
	private static void saveForHistory(File file) {
		if (file.exists()) {
			TimeScale ts = new TimeScale();
			File dir = Const.getHistoryPeriodPath(ts);
			// The history name is the prefix plus the current UT time in HISTORY_TIME_FILE_SUFFIX
			// format, placed in the period folder for that time.
			File hisf = new File(dir, HISTORY_PROGSCHEDS_PREFIX + ts.toFormatUT(HISTORY_TIME_FILE_SUFFIX));
			Util.fileRename(file.getPath(), hisf.getPath(), "");
		}
	}
	
	/*
	 * Считывает модель пакета из файла и возвращает информацию о наличии ошибок
	 * Ошибки не показываются!!!
	 * 
	 * @param filename: имя файла
	 * @param readonly: флаг создания программно-расписательной модели в только-для-чтения или только-для-редактирования режимах
	 * 
	 * @return массив объектов:
	 *   0: сообщение об ошибке
	 *   1: признак невозможности открытия файла моделей на исключительное использование
	 *   2: модель пакета
	 * 
	 */
	public static Object[] readWithErrorInfo(String filename, boolean readonly) {
		String errMsg = null;
		Boolean cannotOpenExclusively = false;			// безуспешная попытка открытия файла вообще или на исключительное использование
		ProgSched progsched = null;
		ObjectInputStream ois = null;
		AllPrograms allPrograms;
		AllSchedules allSchedules;
		AllSSTs allSSTs;
		SSTExtSet[] sstExtSets;
		FileRW fileRW = null;
		// These defaults are used for objects that a shorter, older file does not contain.
		SchedulingRules schedulingRules = SchedulingRules.createEmptySchedulingRules();
		Campaigns campaigns = Campaigns.createEmptyCampaigns();
		SSTBuildOptions sstBuildingOptions = Const.getCP().getSSTBuildingOptionsFromIniFile();
		AllMetaSchedules allMetaSchedules = new AllMetaSchedules();
							
		/*
		 * блокировка файла на время его чтения
		 * 
		 */
		try {
			// FileRW stays open in "rw" mode for the whole read and is closed in finally. If
			// opening fails, nothing is read and index 1 of the result is true.
			fileRW = new FileRW(filename, "rw");
		
			/*
			 * Считываем базу данных
			 * 
			 */
			ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(filename)));
			allPrograms = (AllPrograms)ois.readObject();
			allSchedules = (AllSchedules)ois.readObject();
			allSSTs = (AllSSTs)ois.readObject();
			sstExtSets = (SSTExtSet[])null;
			boolean sstExtensionSetExists = SST_EXTENSION_EXISTS && SCHEDULE_SST_EXTENSION_SET_EXISTS;
			// Objects after the SSTs are optional. An EOFException stops reading, the remaining
			// objects keep their defaults, and those already read are kept.
			try {
				schedulingRules.put((SchedulingRulesPar)ois.readObject());
				schedulingRules.check();
				campaigns.put((CampaignsPar)ois.readObject());
				sstBuildingOptions = (SSTBuildOptions)ois.readObject();
				if (sstExtensionSetExists) {
					sstExtSets = (SSTExtSet[])ois.readObject();
				}
				allMetaSchedules = (AllMetaSchedules)ois.readObject();
			}
			catch (EOFException ex) {
				// файлы старого формата могут заканчиваться раньше
			}
			if (sstExtensionSetExists) {
				for (int i = 0; i < MAX_NUMBER_OF_SCHEDULES; i++) {
					// Without stored extension sets, each schedule gets a new SSTExtSet, so none
					// is left null here.
					allSchedules.getSchedule(i).setSSTExtSet(sstExtSets != null ? sstExtSets[i] : new SSTExtSet());
				}
			}
			progsched = new ProgSched(readonly, allPrograms, allSchedules, allMetaSchedules, allSSTs, schedulingRules, campaigns, sstBuildingOptions);
			allPrograms.estimateTimes();
			ois.close();
			// Nulled so that the finally block does not close it a second time.
			ois = null;
		}
		catch (IOException ex) {
			Util.printThreadStackTrace(ex);
			errMsg = ex.toString();
		}
		catch (ClassNotFoundException ex) {
			Util.printThreadStackTrace(ex);
			errMsg = ex.toString();
		}
		finally {
			if (fileRW == null) {
				cannotOpenExclusively = true;
			}
			else {
				try {
					fileRW.close();
				}
				catch (IOException ex) {
					Util.printThreadStackTrace(ex);
				}
			}

			if (ois != null) {
				try {
					ois.close();
				}
				catch (IOException ex) {
					Util.printThreadStackTrace(ex);
				}
			}
		}
		
		/*
		 * возврат результатов
		 * 
		 */
		return new Object[] {errMsg, cannotOpenExclusively, progsched};
	}
}
