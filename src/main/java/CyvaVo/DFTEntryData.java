/*
 * Holds the data part of a DFT record and moves it between a file and memory: a header, O- and
 * X-polarization subcases arranged by CIT, and one time per CIT. read() seeks to the host's
 * offset, takes the header from the first 4096-byte block and fills the subcase grids from the
 * blocks that follow. readForReference() scans a file one record at a time to find where each
 * record ends, using the header's repetition field, a fixed repetition count, or block markers and
 * time gaps. In Production mode the four-argument constructor fills the fields and write() splits
 * each CIT into blocks. createSKY() converts each subcase into a SKY subcase. One static pool of
 * DFTBlock buffers serves reads, scans and writes, and each method returns its block in a finally
 * clause.
 */
package CyvaVo;

import General.AbstractStation;
import General.C;
import General.DirOfArrivalCalc;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.LocalCoordSys;
import General.Msg;
import General.MsgLogManager;
import General.PersistentEntryData;
import General.PoolObjectDesc;
import General.PoolOfObjects;
import General.PrematureEOFException;
import General.PrematureEOMException;
import General.ReadOptions;
import General.TimeScale;
import General.Util;

import IxreDor.Data.ScData.Preface.UniPreface;

import java.io.File;
import java.io.IOException;

/**
 * Данные DFT-записи: заголовок, subcases O- и X-поляризаций по CIT и времена CIT.
 * <br>
 * Объект либо читается из файла (через запись-хозяина), либо создаётся в режиме Production
 * для последующей записи в файл.
 */
public class DFTEntryData extends PersistentEntryData {  
    	
    private DFTEntryHeader header;
    /**
     * Indexed [CIT][subcase in CIT]. It is null when the record has no O-polarization data. The
     * constructor checks that the rows are rectangular, and read() allocates them that way.
     */
    private DFTSubcase oSubcases[][];
    private DFTSubcase xSubcases[][];
	/**
	 * One time per CIT. write() stops at the first null entry, and createSKY builds its own times
	 * from the subcases.
	 */
	private TimeScale times[];
	
	/**
	 * Set by the constructor or by read(). It is 2 only when both grids are present; otherwise it
	 * is 1.
	 */
	private int numberOfPolarizations;
	private int numberOfCITs;
	private int numberOfSubcasesInCIT;
	
	private UniPreface preface; // - это пока не используется
	
	/**
	 * Cache for getNumberOfAntennas(); -1 means not yet computed. Being transient, it is left out
	 * of Java serialization.
	 */
	private transient int numberOfAntennas = -1;
	
	/**
	 * Supplies reusable DFTBlock buffers. The subclass only provides the factories for the array
	 * and for one instance.
	 */
	private static class DFTBlocksPool extends PoolOfObjects<DFTBlock> {  // пул блоков DFT
	
		protected DFTBlock[] createArrayOfObjects(int numberOfObjects) {
			return new DFTBlock[numberOfObjects];
		}

		protected DFTBlock createInstanceOfObject() {
			return new DFTBlock();
		}		
		
	}
	
	/**
	 * Shared by all instances. Every get() below is matched by a free() in a finally block, so a
	 * block is returned even when an exception is thrown.
	 */
	private static final DFTBlocksPool BLOCKS_POOL = new DFTBlocksPool();
	/**
	 * Used by readForReference() when the caller passes null options. The static block configures
	 * it once at class load.
	 */
	private static final DriftReadOptions DEFAULT_READ_OPTIONS = new DriftReadOptions();
	
	static {
		// With these defaults an incomplete record is an error, and separation relies on the
		// header's repetition field. Where that is turned off, separation method 0 (time gap)
		// applies with a 60 s gap; skipMeasurement multiplies it by 1000 to compare with
		// millisecond intervals. The repetition count of 16 is used only when the other method is
		// 2.
		DEFAULT_READ_OPTIONS.setReadIncompleteRecordEnable(false); 
		DEFAULT_READ_OPTIONS.getSeparation().setRelyOnNumberOfRepetitionsHeaderFieldEnable(true);
		DEFAULT_READ_OPTIONS.getSeparation().setOtherSepMethod(0);
		DEFAULT_READ_OPTIONS.getSeparation().setMinGapBetweenRecords(60.0);
		DEFAULT_READ_OPTIONS.getSeparation().setNumberOfRepetitions(16);		
	}
	
	
	/**
	 * Создаёт пустой объект.
	 */
    public DFTEntryData() {  
    	super();
    }
    
	/**
	 * Создаёт объект, предназначенный для чтения данных из файла, и присоединяет его к записи host.
	 * @param host - запись DFT
	 * @throws IOException - ошибка данных
	 * @throws IllegalDataFieldException - ошибка внутренних данных
	 * @throws BadPrefaceException
	 * @throws BadUddException
	 */
    public DFTEntryData(DFTEntry host) throws IOException, IllegalDataFieldException, BadPrefaceException, BadUddException {  
    	super(host);
    }
    
    /**
     * Создаёт объект для записи данных в режиме Production с уже инициализированными значениями полей. 
     * @param header - Значения полей. Ненулевое значение.
     * @param oSubcases - Значения полей. В каждом elem[k][i] k - index of CIT, i - indexOfSubcaseInCIT. 
     * This array can be null, but in that case xSubcases should not be null
     * @param xSubcases - Значения полей. In each elem[k][i] k - index of CIT, i - indexOfSubcaseInCIT.
     * This array can be null, but in that case oSubcases should not be null
     * @param times - Значения полей. Ненулевое значение. В каждом elem[k], k - index of CIT.
     */
    public DFTEntryData( DFTEntryHeader header, DFTSubcase oSubcases[][], DFTSubcase xSubcases[][], TimeScale times[]) {  
    	// The checks run before any field is assigned, so a rejected call leaves the object
    	// unchanged. The number of CITs is taken from times.length alone.
    	if ( header == null) throw new IllegalArgumentException( "header is null for Production Mode");
    	if ( !header.areValuesSet()) throw new IllegalArgumentException( "header is not set for Production Mode");
    	if ( times == null) throw new IllegalArgumentException( "times is null for Production Mode");
    	if ( times.length == 0) throw new IllegalArgumentException( "length of array times is 0");
    	numberOfCITs = times.length;
    	
    	if ( oSubcases == null && xSubcases == null) {
    		throw new IllegalArgumentException("at least one of oSubcases or xSubcases should be set for Production Mode");
    	}
    	
    	if ( oSubcases != null) {
    		if ( oSubcases.length != times.length) {
    			throw new IllegalArgumentException( "oSubcases length is not equal to length of array times, "+
    												oSubcases.length+"!="+times.length);
    		}
    		for ( int i=0; i<numberOfCITs; i++) {
    			// Each row must be non-null, non-empty and as long as row 0, so the grid is
    			// rectangular. For example, rows of 4, 4 and 3 subcases fail at i = 2.
    			if ( oSubcases[i] == null || oSubcases[i].length == 0 || oSubcases[i].length != oSubcases[0].length) {
    				throw new IllegalArgumentException( "all the elements of oSubcases should be arrays of the same length");
    			}
    		}
    		numberOfSubcasesInCIT = oSubcases[0].length;
    	}
    	
    	if ( xSubcases != null) {
    		if ( xSubcases.length != times.length) {
    			throw new IllegalArgumentException( "xSubcases length is not equal to length of array times, "+
    												xSubcases.length+"!="+times.length);
    		}
    		for ( int i=0; i<numberOfCITs; i++) {
    			if ( xSubcases[i] == null || xSubcases[i].length == 0 || xSubcases[i].length != xSubcases[0].length) {
    				throw new IllegalArgumentException( "all the elements of xSubcases should be arrays of the same length");
    			}
    		}
    		if ( oSubcases == null) {
    			numberOfSubcasesInCIT = xSubcases[0].length;
    		} else if ( oSubcases[0].length != xSubcases[0].length) {
				throw new IllegalArgumentException( "arrays oSubcases and xSubcases have different dimensions");
    		}
    	}
    	
		if ( oSubcases != null && xSubcases != null) {
			numberOfPolarizations = 2;
		} else {
			numberOfPolarizations = 1;
		}

		this.header = header;
		this.oSubcases = oSubcases;
		this.xSubcases = xSubcases;
    	this.times     = times;
    	// This flag is the only thing that allows write() to run.
    	produce        = true;
    }
    
    /**
     * Возвращает ссылку на заголовок записи. Поле заполняется при чтении или в конструкторе.
     * @return ссылку на заголовок
     */
	public DFTEntryHeader getHeader() {
		return header;
	}

    /**
     * Возвращает preface записи (null, если его нет).
     * @return uni-preface
     */    	
	public UniPreface getPreface() {
		return preface;
	}

	/**
	 * Возвращает количество поляризаций (0, если поле ещё не заполнено).
	 * @return количество поляризаций
	 */
	public int getQtyOfPolarizations() {
		return numberOfPolarizations;
	}
	
	/**
	 * Возвращает количество CIT.
	 * @return количество CIT
	 */
	public int getQtyOfCITs() {
		return numberOfCITs;
	}
	
	/**
	 * Возвращает количество Subcases в CIT.
	 * @return количество Subcases в CIT
	 */
	public int getQtyOfSubcasesInCIT() {
		return numberOfSubcasesInCIT;
	}
	
	/**
	 * Возвращает запрошенный субкейс записи.
	 * @param indexOfCIT - номер CIT, отсчёт идёт с нуля
	 * @param indexOfSubcaseInCIT - номер в CIT
	 * @param polarization - номер поляризации (0 - O-поляризация, иначе X)
	 * @return запрошенный субкейс
	 */
	public DFTSubcase getSubcase( int indexOfCIT, int indexOfSubcaseInCIT, int polarization) {
		if ( polarization == 0) {
			return oSubcases[indexOfCIT][indexOfSubcaseInCIT];
		} else {
			return xSubcases[indexOfCIT][indexOfSubcaseInCIT];
		}
	}
	
	/**
	 * Scans the O grid row by row, then the X grid, and takes the antenna count from the first
	 * non-null subcase, caching it. Other subcases are not checked. It throws if both grids are
	 * null or every cell is null.
	 */
	public int getNumberOfAntennas() {
		if ( numberOfAntennas != -1) return numberOfAntennas;
		if ( oSubcases != null) {
			for ( int i=0; i<numberOfCITs; i++) {
				for ( int j=0; j<numberOfSubcasesInCIT; j++) {
					if ( oSubcases[i][j] != null) {
						numberOfAntennas = oSubcases[i][j].getQtyOfAntennas();
						return numberOfAntennas;
					}
				}
			}
		}
		
		if ( xSubcases != null) {
			for ( int i=0; i<numberOfCITs; i++) {
				for ( int j=0; j<numberOfSubcasesInCIT; j++) {
					if ( xSubcases[i][j] != null) {
						numberOfAntennas = xSubcases[i][j].getQtyOfAntennas();
						return numberOfAntennas;
					}
				}
			}
		}
		
		throw new RuntimeException("all subcases is null");
	}
	
	/**
	 * Only for one-polarization data held in the O grid; with two polarizations both this and
	 * isOnlyXMode() return false.
	 */
	public boolean isOnlyOMode() {
		if ( numberOfPolarizations == 1 && oSubcases != null) return true;
		return false;
	}
	
	public boolean isOnlyXMode() {
		if ( numberOfPolarizations == 1 && xSubcases != null) return true;
		return false;
	}
	
	/**
	 * Клонирует данные вместе с массивами subcases и times.
	 * @param host - запись-хозяин клона
	 * @return клон
	 */
	public synchronized Object clone( DFTEntry host) {
		// After super.clone, the subcase grids and the times array are replaced by new arrays
		// filled with clones of each element. The clone therefore does not share subcase or time
		// objects with this one, and null cells stay null.
		DFTEntryData dataEntry = null;
		
		dataEntry = (DFTEntryData)super.clone( host);	
	
		if ( oSubcases != null) {
			// The new grid is sized from the stored counts rather than from the source rows'
			// lengths.
			dataEntry.oSubcases = new DFTSubcase[numberOfCITs][numberOfSubcasesInCIT];
			for ( int i=0; i<numberOfCITs; i++) {
				for ( int j=0; j<numberOfSubcasesInCIT; j++) {
					dataEntry.oSubcases[i][j] = oSubcases[i][j] == null ? null : (DFTSubcase)oSubcases[i][j].clone();
				}
			}
		}
		
		if ( xSubcases != null) {
			dataEntry.xSubcases = new DFTSubcase[numberOfCITs][numberOfSubcasesInCIT];
			for ( int i=0; i<numberOfCITs; i++) {
				for ( int j=0; j<numberOfSubcasesInCIT; j++) {
					dataEntry.xSubcases[i][j] = xSubcases[i][j] == null ? null : (DFTSubcase)xSubcases[i][j].clone();
				}
			}
		}
		
		if( times != null) {
			dataEntry.times = new TimeScale[numberOfCITs];
			for ( int i=0; i<numberOfCITs; i++) {
				if ( times[i] != null) dataEntry.times[i] = (TimeScale)times[i].clone();
			}
		}		
		return dataEntry;
	}
	
	/**
	 * Opens the file in "rw" mode and delegates to write(FileRW). A failure on close is only
	 * printed, so the byte count already obtained is still returned.
	 */
	public int write( String fileName) throws IOException {
		FileRW fileRW = null;
		int length = 0;
		
		try {
			fileRW = new FileRW( fileName, "rw");
			length = write( fileRW);			
		} finally {
			if ( fileRW != null) {
				try {
					fileRW.close();
				} catch ( IOException ex) {
					Util.printThreadStackTrace( ex);
				}
			}
		}
		
		return length;
	}
		
	/**
	 * Пишет данные записи в файл fileRW блоками. Можно вызывать только в режиме Production.
	 * @return количество записанных байт; 0, если не записано ни одного блока
	 * @throws IOException
	 */
	public int write( FileRW fileRW) throws IOException {
		if ( !produce) throw new RuntimeException( "DFTEntryData.write(): can be called only in Production Mode");
		
		/*
		 * Время заголовка меняется для каждого CIT и восстанавливается в конце.
		 */
		TimeScale time = header.getTime();
		// The number of subcases one block can hold depends on the header's multi-antenna
		// sequencing and on its number of dopplers.
		int numberOfSubcases = DFTBlock.getMaximumSubcasesInBlock( header.getMultiAntennaSequencing(), header.getNumberOfDopplers());
        int currentNumberOfSubcases = -1;
		DFTSubcase subcases[] = (DFTSubcase[])null;
		
		// With one polarization, whichever grid is present is written; with two, the loop below
		// reads both grids directly.
		DFTSubcase refSubcases[][] = (DFTSubcase[][])null;
		if ( numberOfPolarizations == 1) {
			if ( oSubcases != null) {
				refSubcases = oSubcases;
			} else {
				refSubcases = xSubcases;
			}
		}
		
		boolean firstBlock = true;
		int length = 0;

        boolean error = true;
        PoolObjectDesc<DFTBlock> blockDesc = null;
        try {
            blockDesc = BLOCKS_POOL.get();
            final DFTBlock block = blockDesc.object;
            for ( int i=0; i<numberOfCITs; i++) {
                // The first null time ends output, so later CITs are not written.
                if ( times[i] == null) break;
                error = true;
                header.setTime( times[i]);
                if ( numberOfPolarizations == 1) {
                    // Splits a CIT into blocks of at most numberOfSubcases each. For example, with
                    // 16 subcases per CIT and 6 per block, the blocks hold 6, 6 and 4. The
                    // subcases array is reallocated only when the block size changes.
                    for ( int j=0; j<numberOfSubcasesInCIT; j+=currentNumberOfSubcases) {
                        error = true;
                        currentNumberOfSubcases = Math.min( numberOfSubcases, numberOfSubcasesInCIT - j);
                        if ( subcases == null || subcases.length != currentNumberOfSubcases) subcases = new DFTSubcase[currentNumberOfSubcases];
                        for ( int k=0; k<currentNumberOfSubcases; k++) {
                            subcases[k] = refSubcases[i][j+k];
                        }
                        // firstBlock is true only for the very first block of the whole record,
                        // not for the first block of each CIT.
                        block.write( fileRW, header, subcases, firstBlock);
                        // Every block counts as 4096 bytes, whatever number of subcases it
                        // carries.
                        length += 4096;
                        error = false;
                        firstBlock = false;
                    }

                } else {
                    // With two polarizations a CIT is written as its O subcases followed by its X
                    // subcases, 2n in all. For example, with n = 5 and 6 per block, block 1 holds
                    // O0–O4 and X0, and block 2 holds X1–X4.
                    for ( int j=0; j<2*numberOfSubcasesInCIT; j+=currentNumberOfSubcases) {
                        error = true;
                        // Разбиваем на блоки
                        currentNumberOfSubcases = Math.min( numberOfSubcases, 2*numberOfSubcasesInCIT - j);
                        if ( subcases == null || subcases.length != currentNumberOfSubcases) subcases = new DFTSubcase[currentNumberOfSubcases];

                        for ( int k=0; k<currentNumberOfSubcases; k++) {
                            if ( j+k < numberOfSubcasesInCIT) {
                                subcases[k] = oSubcases[i][j+k];
                            } else {
                                subcases[k] = xSubcases[i][j+k-numberOfSubcasesInCIT];
                            }
                        }
                        block.write( fileRW, header, subcases, firstBlock);
                        length += 4096;
                        error = false;
                        firstBlock = false;
                    }
                }
            }
        } finally {
            if ( blockDesc != null) BLOCKS_POOL.free( blockDesc);
            header.setTime( time);
            // error is cleared after each completed block. If the first time is null, no block is
            // written and it stays true, so 0 is returned.
            if ( error) length = 0;
        }
								
		return length;
	}

	/**
	 * Создаёт SKY-запись из данной DFT-записи с SKY-параметрами, рассчитываемыми <code>dirCalc</code>, 
	 * <code>options</code>.
	 * @param dirCalc - способ расчёта
	 * @param options - параметры расчёта
	 * @param station - станция
	 * @return SKY-запись
	 */
	public SKYEntryData createSKY( DirOfArrivalCalc dirCalc, SDOptions options, AbstractStation station) throws IllegalDataFieldException, BadUddException {
		// The SKY header is built from this record's header and marked as version 5.1. The station
		// must be a Station, because of the casts below.
		SKYEntryHeader header = new SKYEntryHeader( this.header);
		header.setVersion( 5, 1);
		
		// Rotata is taken from the station's coordinate system at this header's time, for the GEO
		// system.
		header.setRotata( ((Station)station).getSys( this.header.getTime()).getRotata( LocalCoordSys.GEO));
		header.setLatitude( ((Station)station).getLatitude());
		
		// A non-null message means the preface values failed the check, and it is rethrown
		// unchecked.
		String errMsg = header.checkPrefaceValues( true);
		if ( errMsg != null) throw new RuntimeException( errMsg);
		
		/*
		 * Поддержка массивов
		 */
		SKYSubcase oSubcases[][] = (SKYSubcase[][])null;
		SKYSubcase xSubcases[][] = (SKYSubcase[][])null;
		
		// Each CIT's time is copied from the first non-null source subcase in that CIT. A CIT
		// whose source cells are all null keeps a null time.
		TimeScale times[] = new TimeScale[numberOfCITs];
		
		if ( this.oSubcases    != null) oSubcases = new SKYSubcase[numberOfCITs][numberOfSubcasesInCIT];
		if ( this.xSubcases    != null) xSubcases = new SKYSubcase[numberOfCITs][numberOfSubcasesInCIT];
		
		/*
		 * Основной цикл
		 */
		DFTSubcase refSourceSubcases[][] = (DFTSubcase[][])null;
		SKYSubcase refTargetSubcases[][] = (SKYSubcase[][])null; 
		
		// The first pass converts the O grid when present, otherwise the X grid. The extra pass at
		// the numberOfPolarizations == 2 branch adds X only when both exist, so no grid is
		// converted twice.
		if ( oSubcases != null) {
			refSourceSubcases = this.oSubcases;
			refTargetSubcases = oSubcases;
		} else {
			refSourceSubcases = this.xSubcases;
			refTargetSubcases = xSubcases;
		}
		
		for ( int i=0; i<numberOfCITs; i++) {

			for ( int j=0; j<numberOfSubcasesInCIT; j++) {
				if ( refSourceSubcases[i][j] != null) {
					if ( times[i] == null) times[i] = new TimeScale( refSourceSubcases[i][j].getTime());
					refTargetSubcases[i][j] = refSourceSubcases[i][j].createSKY( dirCalc, options, header);
				}
			}
			
			if ( numberOfPolarizations == 2) {
				for ( int j=0; j<numberOfSubcasesInCIT; j++) {
					if ( this.xSubcases[i][j] != null) {
						xSubcases[i][j] = this.xSubcases[i][j].createSKY( dirCalc, options, header);
					}
				}
			}
		}
		
		return new SKYEntryData( header, oSubcases, xSubcases, times);			
	}

	

	/**
	 * Считывает данные DFT-записи из файла записи-хозяина, начиная с её смещения, и заполняет
	 * поля <code>header, oSubcases, xSubcases</code>.
	 * @throws IOException - ошибка данных
	 * @throws IllegalDataFieldException - ошибка внутренних данных
	 */
	protected synchronized void read( ReadOptions readOptions) throws IOException, IllegalDataFieldException {
		// The file name, offset and subcase count all come from the host record's location.
		String fileName = host.getFileName();
		long offset     = -1L;
		
		if ( fileName == null) throw new IOException( "No location specified for DFT-entry!");

		offset     = host.getOffset();
		// A positive count here replaces the count derived from the header; the scan in
		// readForReference() stores one when it did not separate records by the header field.
		int numberOfSubcasesFromHost = ((DFTEntryLocation)host.getLocation()).numberOfSubcases;
	
		// A ".tap" file is read with the mixed block reader: mode 4 for the first block and mode 1
		// for the following ones. Other files use mode 0 throughout.
		boolean mixedFormat = fileName.toLowerCase().endsWith( ".tap");
		final int foreignBlockMode;
        int foreignBlockModeForNext;

		if( mixedFormat == false) {
			foreignBlockMode = 0;
			foreignBlockModeForNext = 0;
		} else {
			foreignBlockMode = 4;
			foreignBlockModeForNext = 1;
		}

        // Without explicit options, the options saved in the host's location during scanning are
        // used.
        if ( readOptions == null) readOptions = host.getLocation().readOptions;
		/*
		 * Читаем заголовок и принадлежащие ему subcases
		 */		
		PoolObjectDesc<DFTBlock> blockDesc = null;
        FileRW reader = null;
		try {
            reader = new FileRW( fileName, "r");
			reader.seek( offset);
	    	blockDesc = BLOCKS_POOL.get();
            final DFTBlock block = blockDesc.object;
			boolean eof = false;
			if ( mixedFormat == false) {
				eof = !block.read( reader);
			} else {
				eof = !block.readMixed( reader, foreignBlockMode);
			}
			if ( eof) throw new IOException( "Unexpected EOF of DFT-file " + fileName + " at position " + offset);
			
			header = block.getHeader();				

			// If the first header of a mixed file is not DPS, the following blocks are read with
			// mode 0 as well.
			if ( mixedFormat == true && header.isDPS() == false) {
				foreignBlockModeForNext = 0;
			}

			// Rewrites the header's repetition count to match the scanned count. n subcases make
			// one repetition (fine steps × heights × polarizations), and the repetitions are
			// rounded up, minimum 1. For example, 100 subcases with n = 8 give (100+7)/8 = 13.
			if ( numberOfSubcasesFromHost > 0) {
				int n = header.getFineFreqStepsQty() * 
						header.getNumberOfHeightsToOutput() * 
						header.getNumberOfPolarizations();
				if ( n <= 0) throw new IOException( "Invalid DFT header in file " + fileName + " at position " + offset);
				n = Math.max( (numberOfSubcasesFromHost + n-1)/n, 1);
				header.setNumberOfRepetetions( n);
			}
			/*
			 * Вычисляем количество поляризаций, subcases в CIT и CIT.
			 */
			numberOfPolarizations = getNumberOfPolarizations();
			numberOfSubcasesInCIT = getNumberOfSubcasesInCIT();
			numberOfCITs          = getNumberOfCITs();
			if ( numberOfSubcasesInCIT <= 0 || numberOfPolarizations <= 0 || numberOfCITs < 0) {
				throw new IOException( "Invalid DFT header in file " + fileName + " at position " + offset);
			}
			// Caps the CIT count by what the rest of the file could hold, so a header claiming too
			// many CITs cannot force an oversized grid allocation.
			numberOfCITs = Math.min( numberOfCITs, getMaxCITsInFile( fileName, offset));
			
			DFTSubcase subcases[][] = (DFTSubcase[][])null;
			boolean ordinary = true;
			// With one polarization, a temporary grid is filled and then given to O or X once the
			// first subcase's polarization is known.
			if( numberOfPolarizations == 1) {
				oSubcases = null;
				xSubcases = null;
				subcases = new DFTSubcase[numberOfCITs][numberOfSubcasesInCIT];
			} else {
				oSubcases = new DFTSubcase[numberOfCITs][numberOfSubcasesInCIT];
				xSubcases = new DFTSubcase[numberOfCITs][numberOfSubcasesInCIT];
			}
						
			// индекс subcase в текущем блоке
			int nextInBlock         = 0;
			// индекс subcase в записи
			int next                = 0;
			
			// This is the number of subcases actually read. The header-derived CIT count only
			// sizes the grids.
			int realNumberOfSubcases = 0;
			
			if( numberOfSubcasesFromHost > 0) {
				realNumberOfSubcases = numberOfSubcasesFromHost;
			} else {
				realNumberOfSubcases = getNumberOfSubcases();	
			}
						
			int numberOfSubcasesInCITOfBothPolarizations = numberOfPolarizations*numberOfSubcasesInCIT;
			DFTSubcase subcase = null;
			
			int oCitIndex = 0, oSubcaseIndex = 0, xCitIndex = 0, xSubcaseIndex = 0;
			boolean eom = false;
			// Walks the CIT slots of both polarizations in order. It stops when next reaches the
			// real count or the record ends early, and unfilled cells stay null.
			citLoop: for ( int i=0; i<numberOfCITs; i++) {
				for ( int indexOfSubcase = 0; indexOfSubcase < numberOfSubcasesInCITOfBothPolarizations; indexOfSubcase++) {
	                if ( next >= realNumberOfSubcases) break;
					// When the current block is used up, the next one is read. In a mixed file, a
					// premature end of measurement either propagates or, if incomplete records are
					// allowed, moves the pointer back one 4096-byte block and ends the read.
					if ( nextInBlock >= block.getNumberOfSubcases()) {
						if ( mixedFormat == false) {
							eof = !block.read( reader);
						} else {
                            try {
							    eof = !block.readMixed( reader, foreignBlockModeForNext);
                            } catch (PrematureEOMException pEOMEx) {
                                if ( readOptions.getReadIncompleteRecordEnable() == false) throw pEOMEx;
                                reader.seek( reader.getFilePointer()-4096L);
                                eom = true;
                                break citLoop;
                            }
						}
						if ( eof) {
                            if ( readOptions.getReadIncompleteRecordEnable() == false) {
							    throw new PrematureEOFException( "Last record in the file " + fileName + " is incomplete, position " + offset);
                            }
                            eom = true;
                            break citLoop;
						}
						nextInBlock = 0;
					}
				   
					subcase = block.getSubcases()[nextInBlock];

					/*
					 * Одна поляризация
					 */
					if ( numberOfPolarizations == 1) {
						// The first subcase fixes the polarization; a later subcase with the other
						// polarization is an error.
						if ( next == 0) {
							ordinary = subcase.isOrdinary();
						} else if ( ordinary != subcase.isOrdinary()) {
							throw new IOException( "Different polarizations are encountered in 1-polarization mode!");
						}
						
						subcases[i][indexOfSubcase] = subcase;
					} else if ( subcase.isOrdinary()) {
						if ( oCitIndex >= numberOfCITs) {
							throw new IOException( "Too many O-Subcases in 2-polarization mode measurement!");
						}
						oSubcases[oCitIndex][oSubcaseIndex++] = subcase;
						if ( oSubcaseIndex >= numberOfSubcasesInCIT) {
							oCitIndex++;
							oSubcaseIndex = 0;
						}
					} else {
						if ( xCitIndex >= numberOfCITs) {
							throw new IOException( "Too many X-Subcases in 2-polarization mode measurement!");
						}
						xSubcases[xCitIndex][xSubcaseIndex++] = subcase;
						if ( xSubcaseIndex >= numberOfSubcasesInCIT) {
							xCitIndex++;
							xSubcaseIndex = 0;
						}
					}
					
					next++;
					nextInBlock++;
				}
                if ( eom == true) break citLoop;
			}
			
			if ( numberOfPolarizations == 1) {
				if ( ordinary) {
					oSubcases = subcases;
				} else {
					xSubcases = subcases;
				}
			}
			 
		} catch ( BadUddException ex) {
			throw new IOException( ex.toString());
		} catch ( BadPrefaceException ex) {
			throw new IOException( ex.toString());
		} finally {
			if ( blockDesc != null) BLOCKS_POOL.free( blockDesc);
			if ( reader != null) {
                reader.close();
                reader = null;
			}
		}

	}  
	
	/**
	 * Scans one record from the reader's current position and returns its time, station ID and
	 * location, or null when the file has ended. The reader is left after the record. The loop
	 * repeats only when a mixed file in mode 3 gives a subcase count that is not a multiple, which
	 * skips that record and tries the next.
	 */
	public synchronized DFTEntryLocAndIdent readForReference(
			final FileRW reader, 
			final MsgLogManager mlm,
			final ReadOptions readOptions) throws IOException, BadPrefaceException, BadUddException, IllegalDataFieldException {
		DFTEntryLocAndIdent locAndIdent = null;
		DFTEntryLocation location       = null;
		DFTEntryHeader header           = null;

		TimeScale time          = null;
		long offset             = -1L;
		int subcasesInCIT       = 0;
		boolean skipIsOK        = false;
		int stationID           = -1;
		
		// ".tap" files are scanned with mode 3 for the first block and mode 1 for skipping; other
		// files use mode 0.
		final boolean mixedFormat = reader.getFileName().toLowerCase().endsWith( ".tap");
		final int foreignBlockMode;
		int foreignBlockModeForSkip;
		if ( mixedFormat == false) {
			foreignBlockMode = 0;
			foreignBlockModeForSkip = 0;
		} else {
			foreignBlockMode = 3;
			foreignBlockModeForSkip = 1;
		}
		
		// Caller options must be DriftReadOptions, because of the cast.
		DriftReadOptions dftReadOptions = null;
		if ( readOptions != null) {
			dftReadOptions = (DriftReadOptions)readOptions;
		} else {
			dftReadOptions = DEFAULT_READ_OPTIONS;
		}
		boolean readIncompleteRecord    = dftReadOptions.getReadIncompleteRecordEnable();
		boolean relyOnNumberOfRepetitions = dftReadOptions.getSeparation().getRelyOnNumberOfRepetitionsHeaderFieldEnable();

		PoolObjectDesc<DFTBlock> blockDesc = null;
	    while ( true) {
			try {
				blockDesc = BLOCKS_POOL.get();				
		        final DFTBlock block = blockDesc.object;

			    location = new DFTEntryLocation();

				if ( block.readForScan(  reader, foreignBlockMode) == false) return locAndIdent; // файл окончен 
				// The record starts at the first block that was just read, 4096 bytes back.
				offset = reader.getFilePointer() - 4096L;
				time = null;
				header = block.getHeader();

				if ( mixedFormat == true && header.isDPS() == false) {
					foreignBlockModeForSkip = 0;
				}

				// Relying on the repetition field is turned off for non-DPS headers, for a fixed
				// frequency with a zero coarse step, and for ascending sweeps. The options are
				// cloned first, so the shared default or the caller's object is not changed. The
				// clone is saved in the location, so read() sees the same setting later.
				if ( relyOnNumberOfRepetitions == true) {
					if ( header.isDPS() == false
						 ||
						 ( (header.getStartFrequency() == header.getEndFrequency ())
						   &&
						   (header.getCoarseFreqStep() == 0)
						 )
						 ||
						 header.getStartFrequency() < header.getEndFrequency() 
						) {
						dftReadOptions = (DriftReadOptions)dftReadOptions.clone();
						dftReadOptions.getSeparation().setRelyOnNumberOfRepetitionsHeaderFieldEnable( false);
						relyOnNumberOfRepetitions = false;
					}
				}
					
				time          = header.getTime();
				stationID     = header.getStationID();	   

                {
                    // Unlike the field of the same name, subcasesInCIT here includes both
                    // polarizations.
                    int numberOfPolarizations = getNumberOfPolarizations( header); 
                    subcasesInCIT = numberOfPolarizations * getNumberOfSubcasesInCIT( header);
                    if ( numberOfPolarizations <= 0 || subcasesInCIT <= 0) {
                        throw new IOException( "Invalid DFT header: " + numberOfPolarizations + " polarizations, " + subcasesInCIT + " subcases in CIT");
                    }

                    // Three ways to find the record's end: the header's subcase count; for other
                    // method 2, a fixed count of subcases in CIT × configured repetitions ×
                    // polarizations, which is stored in the location; otherwise skipMeasurement(),
                    // which stops at block markers or time gaps.
                    if ( relyOnNumberOfRepetitions == true) {
                        int numberOfSubcases = getNumberOfSubcases( header);
                        skipSubcases( reader, numberOfSubcases, block, dftReadOptions, foreignBlockModeForSkip);
                        skipIsOK = true;
                    } else if ( dftReadOptions.getSeparation().getOtherSepMethod() == 2) {
                        int numberOfSubcases = getNumberOfSubcasesInCIT( header) * dftReadOptions.getSeparation().getNumberOfRepetitions() * getNumberOfPolarizations( header);
                        skipSubcases( reader, numberOfSubcases, block, dftReadOptions, foreignBlockModeForSkip);
                        location.numberOfSubcases = numberOfSubcases;
                        skipIsOK = true;
                    } else {
                        int qtyOfSubcasesInBlock = block.getNumberOfSubcases();
                        int numberOfSubcases = skipMeasurement( reader, time, block, dftReadOptions.getSeparation());
                        int citQty   = numberOfSubcases/subcasesInCIT;
                        // Accepts the count when what lies beyond whole CITs is smaller than the
                        // first block's subcase count. For example, with 8 per CIT and 6 in the
                        // first block, a total of 28 leaves 4 and is accepted. A total of 30
                        // leaves 6, so it goes on to the multiple check and fails it.
                        if ( citQty*subcasesInCIT > numberOfSubcases - qtyOfSubcasesInBlock) {
                            location.numberOfSubcases = numberOfSubcases;
                            skipIsOK = true;
                        } else if ( numberOfSubcases % numberOfPolarizations != 0 || numberOfSubcases % subcasesInCIT != 0) {
                            // A count that is not a multiple is an error unless incomplete records
                            // are allowed; then the location is flagged incomplete and a warning
                            // is sent to mlm if one is given.
                            if ( readIncompleteRecord == false) throw new SubcasesNotMultipleException( numberOfSubcases, subcasesInCIT, qtyOfSubcasesInBlock, offset, time);

                            location.numberOfSubcases = numberOfSubcases;
                            location.incomplete = true;
                            skipIsOK = true;

                            Msg msg = new DFTIncompleteRecordWarningMessage( numberOfSubcases, numberOfPolarizations, subcasesInCIT, offset, time);
                            if ( mlm != null) mlm.add( msg);
                        } else {
                            location.numberOfSubcases = numberOfSubcases;
                            skipIsOK = true;							
                        }
                    }
                }
			    if ( skipIsOK) {
                    location.offset = offset;
                    // The length runs from the first block to wherever the skip left the reader.
                    location.length = reader.getFilePointer()-offset;
                    location.readOptions = dftReadOptions;
                    locAndIdent = new DFTEntryLocAndIdent();
                    locAndIdent.time = time;
                    locAndIdent.stationID = stationID;
                    locAndIdent.location = location;
                }
			} catch ( IllegalDataFieldException ex) {
				System.out.println( ex.toString());
				System.out.println( "File: "+ reader.getFullFileName());
				System.out.println( "Record offset: "+ offset + " (0x" + FC.int2HexStr( (int)offset,8) + ")");
				throw ex;
			} catch ( BadUddException ex) {
				System.out.println( ex.toString());
				System.out.println( "File: "+ reader.getFullFileName());
				System.out.println( "Record offset: "+ offset + " (0x" + FC.int2HexStr( (int)offset,8) + ")");
				throw ex;
			} catch ( BadPrefaceException ex) {
				System.out.println( ex.toString());
				System.out.println( "File: "+ reader.getFullFileName());
				System.out.println( "Record offset: "+ offset + " (0x" + FC.int2HexStr( (int)offset,8) + ")");
				throw ex;
			} catch ( SubcasesNotMultipleException ex) {
				System.out.println( ex.toString());
				System.out.println( "File: "+ reader.getFullFileName());
				System.out.println( "Record offset: "+ offset + " (0x" + FC.int2HexStr( (int)offset,8) + ")");
				// In mode 3 the loop continues from where skipMeasurement left the reader. The
				// finally clause has already freed this pass's block.
				if ( foreignBlockMode == 3) {
					continue;
				} else {
					throw ex;
				}
			} catch ( IOException ex) {
				System.out.println( ex.toString());
				System.out.println( "File: "+ reader.getFullFileName());
				System.out.println( "Record offset: "+ offset + " (0x" + FC.int2HexStr( (int)offset,8) + ")");
				throw ex;
			} finally {
				if ( blockDesc != null) BLOCKS_POOL.free( blockDesc);
			}
			return locAndIdent;
	    }
	}
	
	private synchronized int getNumberOfPolarizations() {		
		return getNumberOfPolarizations( header);
	}
	
	private synchronized int getNumberOfSubcasesInCIT() {	
		return getNumberOfSubcasesInCIT( header);
	}
	
	/**
	 * The total subcase count already includes the polarization factor, so it is divided by both.
	 * For example, 96 subcases with 8 per CIT and 2 polarizations give 6 CITs.
	 */
	private synchronized int getNumberOfCITs() throws IOException {
		if ( header == null) return 0;
		
		int citSize = getNumberOfSubcasesInCIT();
		int nPol    = getNumberOfPolarizations();
		if ( citSize <= 0 || nPol <= 0) {
			throw new IOException( "Invalid DFT header: " + citSize + " subcases in CIT, " + nPol + " polarizations");
		}
		int numberOfSubcases = getNumberOfSubcases();
		if ( numberOfSubcases < 0) {
			throw new IOException( "Invalid DFT header: number of subcases " + numberOfSubcases);
		}
		return numberOfSubcases/citSize/nPol;
	}
	
	/**
	 * Counts the blocks left from offset to the end of the file, rounded up, times the most
	 * subcases a block can hold (at least 1), then rounds up to whole CITs. For example, a
	 * 1,000,000-byte file at offset 0 gives 245 blocks; at 6 per block that is 1470 subcases,
	 * which with 16 per CIT gives (1470+15)/16 = 92. An offset past the end gives 0.
	 */
	private int getMaxCITsInFile( String fileName, long offset) {
		long blocks = Math.max( (new File( fileName).length() - offset + 4095L) / 4096L, 0L);
		long maxSubcases = blocks * Math.max( DFTBlock.getMaximumSubcasesInBlock( header.getMultiAntennaSequencing(), header.getNumberOfDopplers()), 1);
		long citSize = (long)numberOfSubcasesInCIT * numberOfPolarizations;
		return (int)Math.min( (maxSubcases + citSize - 1L) / citSize, Integer.MAX_VALUE);
	}
	
	private static synchronized int getNumberOfPolarizations( DFTEntryHeader header) {
		if ( header == null) return 0;
		
		return header.getNumberOfPolarizations();
	}
	
	private static synchronized int getNumberOfSubcasesInCIT( DFTEntryHeader header) {
		if ( header == null) return 0;	
		
		int fineFreqStepQty        = header.getFineFreqStepsQty();
		int numberOfHeightToOutput = header.getNumberOfHeightsToOutput();
		boolean isMultiplexed      = header.getFreqMultiplexingEnable(); 

		return getNumberOfSubcasesInCIT( fineFreqStepQty, numberOfHeightToOutput, isMultiplexed);
	}
	
	private synchronized int getNumberOfSubcases() throws IOException {		
		return getNumberOfSubcases( header);
	}
	
	private static synchronized int getNumberOfSubcases( DFTEntryHeader header) throws IOException {
		if ( header == null) return 0;	

        double startFreq           = header.getStartFrequency();
        double endFreq             = header.getEndFrequency();
        double coarseFreqStep      = header.getAdjustedCoarseFreqStep();
		int fineFreqStepQty        = header.getFineFreqStepsQty();
		int numberOfHeightToOutput = header.getNumberOfHeightsToOutput();
		int numberOfPolarizations  = header.getNumberOfPolarizations();

		return getNumberOfSubcases( startFreq, endFreq, coarseFreqStep, fineFreqStepQty, numberOfHeightToOutput, numberOfPolarizations);
	}
	
	/**
	 * For a sweep (start below end) the coarse count is 1000 × (end − start) / step, truncated;
	 * otherwise the step value itself is used as the count. For example, start 1.0, end 2.0 and
	 * step 50 give 20 coarse steps, and 20 × 2 fine × 4 heights × 2 polarizations = 320.
	 */
	private static synchronized int getNumberOfSubcases( double startFreq, double endFreq, double coarseFreqStep, int fineFreqStepQty, int numberOfHeightToOutput, int numberOfPolarizations) {
		int coarseFreqQty          = 1;
		if ( startFreq < endFreq) {
			coarseFreqQty = (int)(1000.0 * (endFreq-startFreq) / coarseFreqStep);
		} else {
			coarseFreqQty = (int)coarseFreqStep;
		}

		return coarseFreqQty*fineFreqStepQty*numberOfHeightToOutput*numberOfPolarizations;		
	}
	
	/**
	 * With frequency multiplexing, a CIT holds every fine step at each height; otherwise it holds
	 * only the heights.
	 */
	private static synchronized int getNumberOfSubcasesInCIT( int fineFreqStepQty, int numberOfHeightToOutput, boolean isMultiplexed) {
		if ( isMultiplexed) return fineFreqStepQty * numberOfHeightToOutput;
		return numberOfHeightToOutput;
	}
	
	/**
	 * Subtracts each block's count, starting with the block already read, and reads another block
	 * while more are needed. For example, 20 subcases in blocks of 6 go 14, 8, 2, −4, using four
	 * blocks. Reaching end of file first is an error unless incomplete records are allowed. On a
	 * premature end of measurement the pointer moves back one block.
	 */
	private static synchronized void skipSubcases( final FileRW reader, int numberOfSubcases, DFTBlock block, ReadOptions readOptions, final int foreignBlockMode) throws IOException, IllegalDataFieldException, BadPrefaceException, BadUddException {
        try {
            if ( numberOfSubcases <= 0) return;
		    while ( numberOfSubcases > 0) {
			    numberOfSubcases -= block.getNumberOfSubcases();
			    if ( numberOfSubcases <= 0) return;

			    if ( block.readForScan( reader, foreignBlockMode) == false) break;
            }
		    if ( readOptions.getReadIncompleteRecordEnable() == false) throw new PrematureEOFException( "Last record in the file is incomplete");
        } catch ( PrematureEOMException pEOMEx) {
            if ( readOptions.getReadIncompleteRecordEnable() == false) throw pEOMEx;
            reader.seek( reader.getFilePointer()-4096L);
        }
	}
	
	/**
	 * Adds up the subcases of consecutive blocks. It stops before a block that starts a new
	 * record, a foreign block, or, with method 0, a block whose time follows the previous one by
	 * at least the minimum gap. That block is left unread by seeking back to its offset. Method 1
	 * uses only the markers.
	 */
	private static synchronized int skipMeasurement( final FileRW reader, final TimeScale startTime, DFTBlock block, UnmarkedDriftRecordSepMethodOptions sep) throws IOException, IllegalDataFieldException, BadUddException, BadPrefaceException {
		int qtyOfSubcases = 0;
		long prevMaxInterval = -1L;
		long nowInterval = -1L;
		long prev = startTime.getTimeInMilliSeconds();
		long now = -1L;
		double minGapBetweenRecords = -1.0;
		
		int sepMethod = sep.getOtherSepMethod();
		if ( sepMethod == 0) {
			minGapBetweenRecords = sep.getMinGapBetweenRecords();
		}
		
		long offset = -1L;
		
		final boolean mixedFormat = reader.getFileName().toLowerCase().endsWith( ".tap");
		final int foreignBlockMode;
		if ( mixedFormat == false) {
			foreignBlockMode = 0;
		} else {
			foreignBlockMode = 4;
		}
		
		while ( true) {
			offset = reader.getFilePointer();
			qtyOfSubcases += block.getNumberOfSubcases();
			if ( block.readForScan(  reader, foreignBlockMode) == false) return qtyOfSubcases; // файл окончен
			if ( block.isFirstBlock()) {
				reader.seek( offset);
				return qtyOfSubcases;
			}
			if ( block.isForeignBlock() == true) {
				reader.seek( offset);
				return qtyOfSubcases;
			}
			if ( sepMethod == 1) continue;
			
			now = block.getHeader().getTime().getTimeInMilliSeconds();
			nowInterval = now - prev;
			// The first interval only sets prevMaxInterval, so it never splits a record. For
			// example, with blocks at 0, 10, 20 and 95 s and a 60 s gap, the 75 s interval stops
			// the count before the 95 s block.
			if ( prevMaxInterval >= 0L && nowInterval >= minGapBetweenRecords*1000.0D) {
				break;
			} else {
				if ( nowInterval > prevMaxInterval) prevMaxInterval = nowInterval;
				prev = now;
			}
		}
		reader.seek( offset);
		return qtyOfSubcases;
	}
	
	/**
	 * Thrown when a scanned record is not whole CITs. The message gives the counts and the record
	 * offset in decimal and hex.
	 */
	private static class SubcasesNotMultipleException extends IOException {		
		SubcasesNotMultipleException( int numberOfSubcases, int subcasesInCIT, int qtyOfSubcasesInBlock, long offset, TimeScale time) {
			super( "Number of subcases in rec (" + numberOfSubcases + ") is not multiple of " + subcasesInCIT + "(no of subcases in CIT)" + C.EOL +
				   "Number of subcases in block " + qtyOfSubcasesInBlock + ", Offset = " + offset + " (0x" + FC.int2HexStr( (int)offset,8) + "), Time = " + time);
		}	

	}
}
