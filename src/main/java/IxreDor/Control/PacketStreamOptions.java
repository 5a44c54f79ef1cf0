package IxreDor.Control;

import General.ApplicationProperties;
import General.PortablePath;
import General.Util;

import IxreDor.Const;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * модель настроек потоков пакетов
 *
 */
public class PacketStreamOptions {

	/*
	 * константы
	 * 
	 */
	public static final String INBOUND_FILENAME = "InboundPackets.pkt";		// файл по умолчанию для записи входящих пакетов
	public static final String OUTBOUND_FILENAME = "OutboundPackets.pkt";	// файл по умолчанию для записи исходящих пакетов
	/**
	 * Resolved once when the class loads. Later changes to the user directory do not move the
	 * default file paths.
	 */
	private static File userDirFile = new File(Const.getUserDir());			// системная папка рабочего пространства
	
	/*
	 * поля класса
	 * 
	 */
	private boolean saveInbound = false;									// признак записи входящего потока
	private boolean saveOutbound = false;									// признак записи исходящего потока
	private PortablePath inboundFilename = new PortablePath(userDirFile, INBOUND_FILENAME);		// файл для записи входящих пакетов
	private PortablePath outboundFilename = new PortablePath(userDirFile, OUTBOUND_FILENAME);	// файл для записи исходящих пакетов
	private String prefix = "";												// префикс в файле настроек
	private BufferedOutputStream ibs;										// поток записи входящих пакетов
	private BufferedOutputStream obs;										// поток записи исходящих пакетов
	/**
	 * The write methods take no lock themselves. These public locks let callers serialize their
	 * writes with the opening done in initStreams.
	 */
	public final Object inboundLock = new Object();							// объект блокировки для записи входящих пакетов
	public final Object outboundLock = new Object();						// объект блокировки для записи исходящих пакетов
	
	/*
	 * конструктор
	 * 
	 */
	public PacketStreamOptions() {
		this ("");
	}
	
	/*
	 * конструктор
	 * 
	 * @param s: префикс записи параметров в файле настроек
	 * 
	 */
	public PacketStreamOptions(String s) {
		prefix = s;
		// Creates the PortablePath instances that set() and the filename setters write into.
		setDefaults();
	}
	
	/*
	 * возвращает префикс записи параметров в файле настроек
	 * 
	 * @return префикс записи параметров в файле настроек
	 * 
	 */
	public String getPrefix() {
		return prefix;
	}
	
	/*
	 * устанавливает префикс записи параметров в файле настроек
	 * 
	 * @param s: префикс записи параметров в файле настроек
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
		saveInbound = false;
		saveOutbound = false;
		inboundFilename = new PortablePath(userDirFile, INBOUND_FILENAME);
		outboundFilename = new PortablePath(userDirFile, OUTBOUND_FILENAME);
	}
	
	/*
	 * считывает значения полей из файла настроек
	 * 
	 * @param properties: файл настроек
	 * 
	 */
	public void get(ApplicationProperties properties) {
		saveInbound = properties.get(prefix + "SaveInboundPackets", saveInbound);
		saveOutbound = properties.get(prefix + "SaveOutboundPackets", saveOutbound);
		// Current values are the fallbacks, so keys absent from the file keep what was set before.
		setInboundFilename(properties.get(prefix + "InboundPacketsFilename", inboundFilename));
		setOutboundFilename(properties.get(prefix + "OutboundPacketsFilename", outboundFilename));
	}
	/*
	 * сохраняет значения полей в файле настроек
	 * 
	 * @param properties: файл настроек
	 * 
	 */
	public void put(ApplicationProperties properties) {
		properties.put(prefix + "SaveInboundPackets", saveInbound);
		properties.put(prefix + "SaveOutboundPackets", saveOutbound);
		properties.put(prefix + "InboundPacketsFilename", inboundFilename);
		properties.put(prefix + "OutboundPacketsFilename", outboundFilename);
	}
	
	/*
	 * копирует поля
	 * 
	 * @param options: источник копирования
	 * 
	 */
	public void set(PacketStreamOptions options) {
		prefix = options.prefix;
		saveInbound = options.saveInbound;
		saveOutbound = options.saveOutbound;
		// Copies the path text into this object's own PortablePath, so the two objects never share
		// a path.
		inboundFilename.setInternal(options.inboundFilename.getInternal());
		outboundFilename.setInternal(options.outboundFilename.getInternal());
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		PacketStreamOptions options = new PacketStreamOptions();
		options.set(this);
		return options;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof PacketStreamOptions) {
			PacketStreamOptions options = (PacketStreamOptions)obj;
			// The prefix is not compared, and open streams play no part in equality.
			result = this.saveInbound == options.saveInbound
			&& this.saveOutbound == options.saveOutbound
			&& this.inboundFilename.equals(options.inboundFilename)
			&& this.outboundFilename.equals(options.outboundFilename);
		}
		return result;
	}
	
	/*
	 * 
	 * возвращает признак записи входящего потока
	 * 
	 * @return признак записи входящего потока
	 * 
	 */
	public boolean getSaveInboundEnabled() {
		return saveInbound;
	}
	
	/*
	 * устанавливает признак записи входящего потока
	 * 
	 * @param b: признак записи входящего потока
	 * 
	 */
	public void setSaveInboundEnabled(boolean b) {
		saveInbound = b;
	}
	
	/*
	 * возвращает признак записи исходящего потока
	 * 
	 * @return признак записи исходящего потока
	 * 
	 */
	public boolean getSaveOutboundEnabled() {
		return saveOutbound;
	}
	
	/*
	 * устанавливает признак записи исходящего потока
	 * 
	 * @param b: признак записи исходящего потока
	 * 
	 */
	public void setSaveOutboundEnabled(boolean b) {
		saveOutbound = b;
	}
	
	/*
	 * возвращает имя файла записи входящего потока
	 * 
	 * @return имя файла записи входящего потока
	 * 
	 */
	public String getInboundFilename() {
		return inboundFilename.getInternal();
	}
	
	/*
	 * устанавливает имя файла записи входящего потока
	 * 
	 * @param s: имя файла записи входящего потока
	 * 
	 */
	public void setInboundFilename(String s) {
		inboundFilename.setInternal(s);
	}
	
	/*
	 * возвращает имя файла записи исходящего потока
	 * 
	 * @return имя файла записи исходящего потока
	 * 
	 */
	public String getOutboundFilename() {
		return outboundFilename.getInternal();
	}
	
	/*
	 * устанавливает имя файла записи исходящего потока
	 * 
	 * @param s: имя файла записи исходящего потока
	 * 
	 */
	public void setOutboundFilename(String s) {
		outboundFilename.setInternal(s);
	}
	
	/*
	 * открывает поток записи входящего потока, существующий файл с тем же именем перезаписывается
	 * 
	 * @throws IOException 
	 * 
	 */
	public void openInbound() throws IOException {
		// Any stream already open is closed first, so reopening does not leave a handle open. The
		// new FileOutputStream truncates an existing file.
		closeInbound();
		ibs = new BufferedOutputStream(new FileOutputStream(inboundFilename.getInternal()));
	}
	
	/*
	 * закрывает поток записи входящих пакетов
	 * 
	 */
	public void closeInbound() {
		if (ibs != null) {
			try {
				ibs.close();
			}
			catch (IOException ex) {
				Util.printThreadStackTrace(ex);
			}
			// Cleared even when close fails, so the next openInbound starts fresh.
			ibs = null;
		}
	}
	
	/*
	 * записывает байт во входящий поток
	 * 
	 * @param b: байт для записи
	 * 
	 * @throws IOException 
	 * 
	 */
	public void writeInbound(byte b) throws IOException {
		// Requires a prior openInbound, since the stream is null before that and after
		// closeInbound. Bytes stay in the buffer until the stream is closed.
		ibs.write(b);
	}
	
	/*
	 * записывает массив байтов  во входящий поток
	 * 
	 * @param b: ссылка на массив байтов
	 * @param length: число байтов для записи
	 * 
	 * @throws IOException 
	 * 
	 */
	public void writeInbound(byte[] b, int length) throws IOException {
		// Writes b[0] through b[length-1], so length must not exceed b.length.
		ibs.write(b, 0, length);
	}
	
	/*
	 * открывает поток записи исходящего потока, существующий файл с тем же именем перезаписывается
	 * 
	 * @throws IOException 
	 * 
	 */
	public void openOutbound() throws IOException {
		// Works the same as openInbound for the outgoing file: the previous stream is closed and
		// an existing file is truncated.
		closeOutbound();
		obs = new BufferedOutputStream(new FileOutputStream(outboundFilename.getInternal()));
	}
	
	/*
	 * закрывает поток записи исходящих пакетов
	 * 
	 */
	public void closeOutbound() {
		if (obs != null) {
			try {
				obs.close();
			}
			catch (IOException ex) {
				Util.printThreadStackTrace(ex);
			}
			obs = null;
		}
	}
	
	/*
	 * записывает байт в исходящий поток
	 * 
	 * @param b: байт для записи
	 * 
	 * @throws IOException 
	 * 
	 */
	public void writeOutbound(byte b) throws IOException {
		// Requires a prior openOutbound, since the stream is null otherwise.
		obs.write(b);
	}
	
	/*
	 * записывает массив байтов  в исходящий поток
	 * 
	 * @param b: ссылка на массив байтов
	 * @param length: число байтов для записи
	 * 
	 * @throws IOException 
	 * 
	 */
	public void writeOutbound(byte[] b, int length) throws IOException {
		obs.write(b, 0, length);
	}
	
	/*
	 * инициализирует потоки записи входящих и исходящих пакетов
	 * 
	 * @throws IOException 
	 * 
	 */
	public void initStreams() throws IOException {
		// Each stream is opened only when its save flag is set. With a flag cleared, a stream
		// opened earlier is left as it was.
		synchronized (inboundLock) {
			// инициализация входящего потока
			if (saveInbound) {
				openInbound();
			}
		}
		synchronized (outboundLock) {
			// инициализация исходящего потока
			if (saveOutbound) {
				openOutbound();
			}
		}
	}
}
