package IxreDor.Control;

import General.ApplicationProperties;
import General.PortablePath;

import IxreDor.Const;
import IxreDor.Data.ScData.IncompleteMeas;

import java.io.File;

/*
 * модель настроек потока данных из файла
 *
 */
public class PacketFileInputStreamOptions {
	
	/*
	 * поля класса
	 *
	 */
	private PortablePath baseFISOutputFolder;												// базовая папка выходных данных (в случае использования файлового источника)
	/**
	 * When true, getTrueBaseFISOutputFolder ignores baseFISOutputFolder and returns the current
	 * outgoing data folder. The stored path is still kept and saved.
	 */
	private boolean useOutgoingAsBaseFISOutputFolder;										// признак использования базовой папки входной телеметрии
	private boolean saveFISMeasAsIndividualFiles = true;									// признак записи выходных файлов с данными в индивидуальном режиме
	private boolean savePacketLog = true;													// признак записи протокола входных пакетов
	private boolean saveMsgPacketLog = true;												// признак записи протокола входных пакетов с сообщениями
	private boolean saveErrPacketLog = true;												// признак записи протокола входных пакетов с ошибками
	private IncompleteMeas saveFISIncompleteMeasurement = IncompleteMeas.SAVE_AS_COMPLETE_MEASUREMENT;	// признак записи в исходном файле неполных сеансов измерения
	/**
	 * Prepended to every settings key, so instances with different prefixes can share one settings
	 * file. For example, prefix "A" reads the key "ABaseFISOutputFolder".
	 */
	private String prefix = "";																// префикс параметров в файлах настроек
	
	/*
	 * конструктор
	 * 
	 */
	public PacketFileInputStreamOptions() {
		this ("");
	}
	
	/*
	 * конструктор
	 * 
	 */
	public PacketFileInputStreamOptions(String s) {
		prefix = s;
		// Must run before set() or get(), because both write into the PortablePath created here
		// rather than replacing it.
		setDefaults();
	}
	
	/*
	 * возвращает префикс параметров в файлах настроек
	 * 
	 * @return префикс параметров в файлах настроек
	 * 
	 */
	public String getPrefix() {
		return prefix;
	}
	
	/*
	 * устанавливает префикс параметров в файлах настроек
	 * 
	 * @param s: префикс параметров в файлах настроек
	 * 
	 */
	public void setPrefix(String s) {
		prefix = s;
	}
	
	/*
	 * устанавливает значения полей по умолчанию
	 * 
	 */
	public void setDefaults() {
		// The default base folder is the outgoing data folder resolved against the working
		// directory. This matches the default of useOutgoingAsBaseFISOutputFolder.
		baseFISOutputFolder = new PortablePath(new File(Const.getWorkingDir()), Const.getCP().getOutgoingDataFolder());
		useOutgoingAsBaseFISOutputFolder = true;
		saveFISMeasAsIndividualFiles = true;
		savePacketLog = true;
		saveMsgPacketLog = true;
		saveErrPacketLog = true;
		saveFISIncompleteMeasurement = IncompleteMeas.SAVE_AS_COMPLETE_MEASUREMENT;
	}
	
	/*
	 * считывает значения полей из файла настроек
	 * 
	 * @param properties: файл настроек
	 * 
	 */
	public void get(ApplicationProperties properties) {
		String s;
		// Each key falls back to the current field value, so calling setDefaults first yields
		// defaults for keys absent from the file. Surrounding whitespace in the folder path is
		// dropped.
		setBaseFISOutputFolder(properties.get(prefix + "BaseFISOutputFolder", baseFISOutputFolder).trim());
		useOutgoingAsBaseFISOutputFolder = properties.get(prefix + "UseOutgoingAsBaseFISOutputFolder", useOutgoingAsBaseFISOutputFolder);
		saveFISMeasAsIndividualFiles = properties.get(prefix + "SaveFISMeasAsIndividualFiles", saveFISMeasAsIndividualFiles);
		savePacketLog = properties.get(prefix + "SavePacketLog", savePacketLog);
		saveMsgPacketLog = properties.get(prefix + "SaveMsgPacketLog", saveMsgPacketLog);
		saveErrPacketLog = properties.get(prefix + "SaveErrPacketLog", saveErrPacketLog);
		// The enum is stored by constant name. An unknown name makes valueOf throw, and the
		// current value is kept.
		s = properties.get(prefix + "SaveFISIncompleteMeasurement", saveFISIncompleteMeasurement.name());
		try {
			saveFISIncompleteMeasurement = Enum.valueOf(IncompleteMeas.class, s);
		}
		catch (IllegalArgumentException e1) {
		}
	}
	
	/*
	 * сохраняет значения полей в файле настроек
	 * 
	 * @param properties: файл настроек
	 * 
	 */
	public void put(ApplicationProperties properties) {
		// Keys must stay identical to those in get(). The enum is written by name so that valueOf
		// can read it back.
		properties.put(prefix + "BaseFISOutputFolder", baseFISOutputFolder);
		properties.put(prefix + "UseOutgoingAsBaseFISOutputFolder", useOutgoingAsBaseFISOutputFolder);
		properties.put(prefix + "SaveFISMeasAsIndividualFiles", saveFISMeasAsIndividualFiles);
		properties.put(prefix + "SavePacketLog", savePacketLog);
		properties.put(prefix + "SaveMsgPacketLog", saveMsgPacketLog);
		properties.put(prefix + "SaveErrPacketLog", saveErrPacketLog);
		properties.put(prefix + "SaveFISIncompleteMeasurement", saveFISIncompleteMeasurement.name());
	}
	
	/*
	 * копирует значения полей одного объекта в другой
	 * 
	 * @param options: источник копирования
	 * 
	 */
	public void set(PacketFileInputStreamOptions options) {
		// The prefix is copied as well, so the copy reads and writes the same settings keys.
		prefix = options.prefix;
		// The path text is copied into this object's own PortablePath, so later changes to the
		// source do not affect the copy.
		baseFISOutputFolder.setInternal(options.baseFISOutputFolder.getInternal());
		useOutgoingAsBaseFISOutputFolder = options.useOutgoingAsBaseFISOutputFolder;
		saveFISMeasAsIndividualFiles = options.saveFISMeasAsIndividualFiles;
		savePacketLog = options.savePacketLog;
		saveMsgPacketLog = options.saveMsgPacketLog;
		saveErrPacketLog = options.saveErrPacketLog;
		saveFISIncompleteMeasurement = options.saveFISIncompleteMeasurement;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		// The no-argument constructor supplies defaults and a PortablePath instance, which set()
		// then overwrites, prefix included.
		PacketFileInputStreamOptions options = new PacketFileInputStreamOptions();
		options.set(this);
		return options;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof PacketFileInputStreamOptions) {
			PacketFileInputStreamOptions options = (PacketFileInputStreamOptions)obj;
			// The prefix is not compared, so two instances differing only in prefix are equal.
			result = this.baseFISOutputFolder.equals(options.baseFISOutputFolder)
			&& this.useOutgoingAsBaseFISOutputFolder == options.useOutgoingAsBaseFISOutputFolder
			&& this.saveFISMeasAsIndividualFiles == options.saveFISMeasAsIndividualFiles
			&& this.savePacketLog == options.savePacketLog
			&& this.saveMsgPacketLog == options.saveMsgPacketLog
			&& this.saveErrPacketLog == options.saveErrPacketLog
			&& this.saveFISIncompleteMeasurement == options.saveFISIncompleteMeasurement;
		}
		return result;
	}
	
	/*
	 * возвращает имя базовой папки выходных данных (с учётом опций заимствования места сохранения выходных данных)
	 * 
	 * @return имя базовой папки выходных данных
	 * 
	 */
	public String getTrueBaseFISOutputFolder() {
		// The outgoing folder is read from Const.getCP() on every call, so it follows later
		// changes there.
		return useOutgoingAsBaseFISOutputFolder
		? Const.getCP().getOutgoingDataFolder()
		: baseFISOutputFolder.getInternal();
	}
	
	/*
	 * возвращает имя базовой папки выходных данных
	 * 
	 * @return имя базовой папки выходных данных
	 * 
	 */
	public String getBaseFISOutputFolder() {
		return baseFISOutputFolder.getInternal();
	}
	
	/*
	 * 	устанавливает имя базовой папки выходных данных
	 * 
	 * @param s: имя базовой папки выходных данных
	 * 
	 */
	public void setBaseFISOutputFolder(String s) {
		baseFISOutputFolder.setInternal(s);
	}
	
	/*
	 * возвращает признак использования папки входной телеметрии в качестве базовой папки выходных данных
	 * 
	 * @return признак использования папки входной телеметрии в качестве базовой папки выходных данных
	 * 
	 */
	public boolean getUseOutgoingAsBaseFISOutputFolderEnable() {
		return useOutgoingAsBaseFISOutputFolder;
	}
	
	/*
	 * устанавливает признак использования папки входной телеметрии в качестве базовой папки выходных данных
	 * 
	 * @param b: признак использования папки входной телеметрии в качестве базовой папки выходных данных
	 * 
	 */
	public void setUseOutgoingAsBaseFISOutputFolderEnable(boolean b) {
		useOutgoingAsBaseFISOutputFolder = b;
	}
	
	/*
	 * возвращает признак записи выходных файлов с данными в индивидуальном режиме
	 * 
	 * return признак записи выходных файлов с данными в индивидуальном режиме
	 * 
	 */
	public boolean getSaveMeasAsIndividualFilesEnable() {
		return saveFISMeasAsIndividualFiles;
	}
	
	/*
	 * устанавливает признак записи выходных файлов с данными в индивидуальном режиме
	 * 
	 * @param b: признак записи выходных файлов с данными в индивидуальном режиме
	 * 
	 */
	public void setSaveMeasAsIndividualFilesEnable(boolean b) {
		saveFISMeasAsIndividualFiles = b;
	}
	
	/*
	 * возвращает признак записи протоколов входных пакетов
	 * 
	 * @return признак записи протоколов входных пакетов
	 * 
	 */
	public boolean getSavePacketLogEnable() {
		return savePacketLog;
	}
	
	/*
	 * устанавливает признак записи протоколов входных пакетов
	 * 
	 * @param b: признак записи протоколов входных пакетов
	 * 
	 */
	public void setSavePacketLogEnable(boolean b) {
		savePacketLog = b;
	}
	
	/*
	 * возвращает признак записи протоколов входных пакетов с сообщениями
	 * 
	 * @return признак записи протоколов входных пакетов с сообщениями
	 * 
	 */
	public boolean getSaveMsgPacketLogEnable() {
		return saveMsgPacketLog;
	}
	
	/*
	 * включает или выключает запись протоколов входных пакетов с сообщениями
	 * 
	 * @param b: признак записи протоколов входных пакетов с сообщениями
	 * 
	 */
	 public void setSaveMsgPacketLogEnable(boolean b) {
		saveMsgPacketLog = b;
	}
	
	 /*
	 * возвращает признак записи протоколов входных пакетов с ошибками
	 * 
	 * @return признак записи протоколов входных пакетов с ошибками
	 * 
	 */
	public boolean getSaveErrPacketLogEnable() {
		return saveErrPacketLog;
	}
	 
	/*
	 * включает или выключает запись протоколов входных пакетов с ошибками
	 * 
	 * @param b: признак записи протоколов входных пакетов с ошибками
	 * 
	 */
	public void setSaveErrPacketLogEnable(boolean b) {
		saveErrPacketLog = b;
	}
	
	/*
	 * возвращает значение признака записи неполных сеансов измерения
	 * 
	 *@return значение признака записи неполных сеансов измерения
	 * 
	 */
	public IncompleteMeas getSaveIncompleteMeasurementOption() {
		return saveFISIncompleteMeasurement;
	}
	
	/*
	 * устанавливает значение признака записи неполных сеансов измерения в исходном потоке
	 * 
	 * @param im: значение признака записи неполных сеансов измерения
	 * 
	 */
	public void setSaveIncompleteMeasurementOption(IncompleteMeas im) {
		saveFISIncompleteMeasurement = im;
	}
}
