/*
 * Decodes one little-endian binary record of ionogram scalings into a shared Scalings object and a
 * Station location. The record starts with its own length and a sync word, followed by a table of
 * item counts, one per group. read_groups then walks the groups in ascending group number and
 * decodes each according to its case, using the count as its size. Group order matters: group 8
 * fixes startLayersPoint, which groups 9 and 10 reuse as their write offset. The static read is
 * the entry point and reports 0 for a decoded record and 3 for one rejected by a format check; IO
 * and preface exceptions propagate to the caller.
 */
package CyvaVo;

import General.FC;
import General.FileRW;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AdepFile {

	private boolean readOK = false;
	private FileRW fin;
	private Scalings SC;
	private byte[] buffer;
	/**
	 * Item count for each group, indexed by group number and filled from the count table.
	 */
	private int indeces[];
	/**
	 * Filled by group 1; at most MAX_BASE_LENGTH values are kept.
	 */
	private short base[];
	
    private int totalGroups;
    /**
     * Offset into SC.oH, SC.oA and SC.oD, set by group 8 and reused by groups 9 and 10.
     */
    private int startLayersPoint;
    private ByteArrayInputStream bais;
    private DataInputStream stream;
    private Station saoStation = new Station();
    
    private static final int MAX_BASE_LENGTH = 30;
   
	public AdepFile() {
		
		base = new short[MAX_BASE_LENGTH];
	}
	            
	/**
	 * A fresh reader is used per call, so no state carries over between records; mode 0 stops
	 * decoding after group 2.
	 */
	public static int read(Scalings scal, FileRW f, int mode) 
			throws IOException, BadPrefaceException, BadUddException {

		AdepFile obj = new AdepFile();

        obj.readOne(scal, f, mode);
        if (!obj.readOK()) {
        	return 3;
        }
		   
		return 0;
	}
		
    private void readOne(Scalings scal, FileRW f, int mode) 
			throws IOException, BadPrefaceException, BadUddException {
    	
        short sync;
        int i, lengthOfRecord;

        fin = f;
        SC = scal;
        readOK = false;
        // The leading int counts its own 4 bytes, so a stored length of 104 leaves 100 bytes to
        // buffer.
        lengthOfRecord = FC.swapBytes(fin.readInt()) - 4;//length of rest of record
        if (lengthOfRecord < 0) {
        	return;  //invalid record length
        }
        buffer = null;
        buffer = new byte[lengthOfRecord];
        fin.read(buffer);
        bais = null;
        bais = new ByteArrayInputStream(buffer, 0, lengthOfRecord);
        stream = new DataInputStream(bais);
        sync = FC.swapBytes(stream.readShort());
        if (sync != (short) -30584 /*0x8888*/ ) {
        	return;  //sync not found
        }
        // The second header short is read and discarded.
        stream.readShort();
        totalGroups = FC.swapBytes(stream.readShort());
        if (totalGroups < 0) {
        	return;  //invalid group count
        }
        // A negative count was rejected above, so the array size is valid; a count of zero gives
        // an empty table and no groups.
        indeces = new int[totalGroups];
        for (i = 0; i < totalGroups; i++) {
            indeces[i] = FC.swapBytes(stream.readShort());
        }
        SC.init();
        readOK = read_groups(mode);
	}    

   boolean read_groups(int mode) 
			throws IOException, BadPrefaceException, BadUddException {

	      double doppler_int;
	      int i, j;	  
	
	      startLayersPoint = 0;
	      saoStation.init();
	
	      byte temp[];
	
	      // Only groups that have a case below consume bytes from the stream, and a count of zero
	      // skips the group entirely.
	      for (j=0;j<totalGroups;j++){
	        if (indeces[j]==0) {
	        	continue;
	        }
	
	        switch(j) {

	        case 0: // preface
	        	// For the preface the count is a byte count and must fit the preface buffer.
	        	if (indeces[0] < 0 || indeces[0] > SC.DP.preface.length) {
	        		return false;
	        	}
	        	stream.read(SC.DP.preface, 0, indeces[0]);
	        	SC.DP.preface_version = 0;
	        	SC.DP.decode_preface();
	        	break;
	
	        case 3: // comments
	        	if (indeces[3] < 0) {
	        		return false;
	        	}
	        	temp = new byte[indeces[3]];
	        	stream.read(temp,0,indeces[3]);
	
	        	// Bytes are decoded with the platform default charset before trimming.
	        	SC.comments = new String(temp);
	        	SC.comments = SC.comments.trim();
	        	temp = null;
	        	break;
	
	        case 1: //ALEF: base
	          // Counts above MAX_BASE_LENGTH are clamped for storage, but every short is still
	          // consumed so later groups stay aligned.
	          int len = indeces[1];
	          if (len > MAX_BASE_LENGTH) {
	        	  len = MAX_BASE_LENGTH;
	          }
	          for (i=0;i<len;i++) {
	            base[i] = FC.swapBytes( stream.readShort());
	          }
	          // skip entries beyond the stored base length
	          for (i=len;i<indeces[1];i++) {
	            stream.readShort();
	          }
	
	          break;
	
	        case 2: //BET
	          // The first four floats are always read whatever the count; for example a count of 6
	          // also reads the sunspot number and ARTIST version but leaves version_NH unchanged.
	          SC.DP.fce = FC.round( FC.floatLE(stream.readInt()),3);
	          SC.DP.dip = FC.round( FC.floatLE(stream.readInt()),3);    //inclination
	          saoStation.getLoc().lat = FC.round( FC.floatLE( stream.readInt()),3);
	          saoStation.getLoc().lon = FC.round( FC.floatLE( stream.readInt()),3);
	
	          if (indeces[2]>4) {SC.DP.sunSpotNumberOriginal = (int)FC.floatLE(stream.readInt());}  //sunspot number used
	          if (indeces[2]>5) {SC.version_ARTIST = (int) FC.floatLE( stream.readInt());}  //artist version
	          if (indeces[2]>6) {SC.version_NH = (int) FC.floatLE(stream.readInt());}        //NH version
	
	          for (i=7;i<indeces[2];i++) {
	        	  stream.readInt();
	          }
	
	          // Because groups run in ascending order, header-only mode never decodes groups 3 and
	          // above, including comments.
	          if (mode==0) {
	        	  return true;   //return if only the header requested
	          }
	
	          break;
	
	        case 4:  //GIMEL
	        	for (i=0;i<indeces[4];i++) {
	        		SC.set(i, FC.floatLE( stream.readInt()), 4);
	        	}

	        	// Called after every value of the group has been passed to SC.set.
	        	SC.snapLayers();
	        	
	        	break;
	
	        case 5: //DALET
	          // Bytes are stored unconverted, and the count must fit in iquale.
	          if (indeces[5] > SC.iquale.length) {
	        	  return false;
	          }
	          for (i=0;i<indeces[5];i++) {
	            SC.iquale[i] = stream.readByte();
	          }
	          break;
	
	        case 6: //HE
	          if (indeces[6] < 0) {
	        	  return false;
	          }
	          int [] itemp = new int[indeces[6]];
	          for (i=0;i<indeces[6];i++) {
	            itemp[i] = FC.swapBytes( stream.readShort());
	          }
	
	          // Each flag is set only when its entry equals 1 and the count reaches that position;
	          // flags are never cleared here.
	          if (itemp.length > 5 && itemp[5]==1) {
	        	  SC.trace_flag[2] = 1;  //ka type
	          }
	          if (itemp.length > 6 && itemp[6]==1) {
	        	  SC.trace_flag[1] = 1;  //kb type
	          }
	          if (itemp.length > 7 && itemp[7]==1) {
	        	  SC.trace_flag[0] = 1;  //o type
	          }
	          if (itemp.length > 9 && itemp[9]==1) {
	        	  SC.trace_flag[3] = 1;  //x type
	          }
	
	          itemp = null;
	          break;
	
	        case 7: //VAV
	          for (i=0;i<indeces[7];i++) {
	            stream.readByte();  // skipped
	          }
	          break;
	
	        case 8: //ZAIN, heights
	          // When start_E returns -1, the offset comes from start_F instead.
	          if (SC.start_E() == -1) {
	        	  startLayersPoint = SC.start_F();
	          } else {
	        	  startLayersPoint = SC.start_E();
	          }
	
	          // Requires offset plus count to fit within oH; a zero count skips the check because
	          // nothing is written.
	          if (indeces[8] > 0 && (startLayersPoint < 0 || indeces[8] > SC.oH.length - startLayersPoint)) {
	        	  return false;
	          }
	          for (i=0;i<indeces[8];i++) {
	            // Integer division truncates toward zero, so a stored -25 becomes -2.
	            SC.oH[i+startLayersPoint] = FC.swapBytes(stream.readShort())/10;//signed
	          }
	
	          break;
	
	         case 9:
	          if (indeces[9] > 0 && (startLayersPoint < 0 || indeces[9] > SC.oA.length - startLayersPoint)) {
	        	  return false;
	          }
	          for (i=0;i<indeces[9];i++) {
	            SC.oA[i+startLayersPoint] = stream.readByte();
	          }
	          break;
	
	        case 10:
	          if (indeces[10] > 0 && (startLayersPoint < 0 || indeces[10] > SC.oD.length - startLayersPoint)) {
	        	  return false;
	          }
	          for (i=0;i<indeces[10];i++) {
	            doppler_int=stream.readByte();
	            SC.oD[i+startLayersPoint] = dopplerToIndex((int)doppler_int);
	          }
	          break;
	
	        case 18:
	          int TH_temp;
	          for (i=0;i<indeces[18];i++) {
	        	  // Values are read only to advance the stream and are not stored.
	        	  TH_temp = FC.swapBytes(stream.readShort())/10;//signed
	          }
	
	          break;
	
	        case 19:   //F2 peak
	          read_layer_coefs(SC.th.cf,indeces[19]);
	          break;
	        case 20:  //F1 peak
	          read_layer_coefs(SC.th.cf1,indeces[20]);
	          break;
	        case 21:  //E peak
	          read_layer_coefs(SC.th.ce,indeces[21]);
	          break;
	
	        case 22:  //  valley model stuff
	          double valley_temp;
	          // All but the last two floats are discarded; the last two give valley width and
	          // depth, and a nonzero width selects valley model 4.
	          for (i=0;i<indeces[22]-2;i++) {
	            valley_temp = FC.floatLE( stream.readInt());
	          }
	
	          SC.th.valley.widthUlcar = FC.floatLE( stream.readInt());
	          SC.th.valley.depthUlcar = FC.floatLE( stream.readInt());
	          if (SC.th.valley.widthUlcar != 0) {
	        	  SC.th.valley.model = 4;
	          }
	          break;
	
	        }
	
	      }

	      return true;
    }
    
    
    /**
     * Maps a signed Doppler code to an index: 0 maps to 9, and positive codes are decremented so
     * that -1 and +1 sit side by side around n_dopplers/2. With n_dopplers of 16, -1 gives 7 and
     * +1 gives 8.
     */
    public int dopplerToIndex(int doppler) {
    	int result;
  
    	if (doppler == 0) {
    		result = 9;
    	} else {
    		if (doppler > 0) {
    			doppler--;
    		}
    		result = doppler + SC.DP.sp.n_dopplers / 2;
    	}
    			    	
    	return  result;
  }
    
    /**
     * The count n covers four leading floats plus the coefficients, so n - 4 coefficients follow.
     * With n = 10, five coefficients are read, then zhalfNm; coefficients beyond cf.c.length are
     * consumed and cf.n is clamped.
     */
    private void read_layer_coefs(Coefficients cf, int n) throws IOException {
    	int i;
    	boolean zhalfNm = false;
    	
    	cf.start_freq = FC.floatLE(stream.readInt());
    	cf.end_freq = FC.floatLE(stream.readInt());
    	cf.peak_height = FC.floatLE(stream.readInt());
    	cf.error = FC.floatLE(stream.readInt());
    	cf.n = n - 4;
    	if (cf.n == 6) {
    		cf.n = 5; //extra element is read into zhalfNm
    		zhalfNm = true;
    	}
    	
    	for (i=0; i<cf.n; i++) {
    		if (i < cf.c.length) {
    			cf.c[i] = FC.floatLE(stream.readInt());
    		} else {
    			stream.readInt();  // skip entries beyond the coefficient array
    		}
    	}
    	if (cf.n > cf.c.length) {
    		cf.n = cf.c.length;
    	}
    	
    	if (zhalfNm) {
    		cf.zhalfNm = FC.floatLE(stream.readInt());
    	}
    }
    
    public boolean readOK() {
    	
    	return readOK;
    }
    
}
