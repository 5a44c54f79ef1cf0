/*
 * Builds and validates a payload whose first two bytes are a card number and a version, followed
 * by the raw bytes of a file. A caller either passes a ready byte array, or passes card, version
 * and file name, which toByteArray packs into that layout before the byte-array constructor
 * validates it. Construction throws IllegalArgumentException when the card is outside 0..8.
 * check() runs the parent checks and then the card range, storing the result in error, which
 * process() reads to print either a summary or the error text.
 */
package BRIRIRIX.Comm;

import General.C;
import General.FileRW;
import General.Util;

import IxreDor.Const;

import java.io.FileInputStream;
import java.io.IOException;

public class PayloadDSPFrmw extends PayloadBRIRIRIX {

	public static final String NAME = "DSPFRMW";
	public static final int TYPE = 32;


	public static final int MIN_LENGTH = 3;
	public static final int MAX_LENGTH = Const.getPayloadMaxLength();
										
	private static final int HEADER_LENGTH = 2;


	private static final int MIN_CARD_NUMBER=0;
	private static final int MAX_CARD_NUMBER=8;
	private static final int MIN_VERSION=0;
	private static final int MAX_VERSION=255;


	public static final int ERR_BAD_DSP_CARD_NUMBER = 4;
	public static final int ERR_BAD_DSP_VERSION = 5;
	public static final int ERR_INCORRECT_FORMAT = 6;
	public static final int ERR_PARTIALLY_LINKED = 7;
	public static final int ERR_TOO_MANY_SECTIONS = 8;
	public static final int ERR_INSUFFICIENT_MEMORY = 9;
	public static final int ERR_WRITING = 10;
	public static final int ERR_READING = 11;






	/**
	 * Reads the whole file while constructing, so an IOException from opening or reading it
	 * reaches the caller and no object is created.
	 */
	public PayloadDSPFrmw(int card, int version, String fileName) throws IOException {
		this(toByteArray(card, version, fileName));
	}

	public PayloadDSPFrmw(byte[] arr) {
	       this(arr,arr.length);
	}

	/**
	 * getCard and getVersion read data[0] and data[1], so the parent constructor must already have
	 * stored the bytes as data before these checks run.
	 */
	public PayloadDSPFrmw(byte[] arr, int lngth) {
		super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, arr, lngth);
		if(checkCard() !=0){
			throw new IllegalArgumentException("Illegal number of *card*: "+getCard());
		}
		if(checkVersion() !=0){
			throw new IllegalArgumentException("Illegal number of *version*: "+getVersion());
		}
	           }


	


    /**
     * The card and version are validated before the file is touched, so a bad value throws without
     * opening anything. For example, card 2, version 7 and a 100-byte file give a 102-byte array:
     * [2, 7, file bytes...].
     */
    public static byte[] toByteArray(int card, int version, String fileName) throws IOException{
		int check =checkCard(card);
		if(check !=0){
			throw new IllegalArgumentException("Illegal number of card: "+card);
	    }
		check =checkVersion(version);
		if(check !=0){
			throw new IllegalArgumentException("Illegal number of version: "+version);
	    }
	    int fileLength=(int)FileRW.getLength(fileName);
		byte[] arr = new byte[HEADER_LENGTH+fileLength];
		FileInputStream is =null;
		arr[0]=(byte)card;
		arr[1]=(byte)version;    
		try{
			is =new FileInputStream(fileName);
			is.read(arr, HEADER_LENGTH ,fileLength);
		}finally{
			// Closing in finally releases the stream even when read throws; a failure to close is
			// only logged, so the filled array is still returned.
			if(is !=null){
				try{
					is.close();
				}catch(IOException ex){
					Util.printThreadStackTrace(ex);
		        }
			}
		}
		return arr;
	}





	public int check() {
		error = super.check();
		if (error != 0) return error;


		int card = getCard();

		if(card <MIN_CARD_NUMBER || card>MAX_CARD_NUMBER){
			error = ERR_BAD_DSP_CARD_NUMBER;
		}
		
		return error;
	}

	public void process() {
  if(error == 0){
			// The reported length subtracts the 2-byte header, so it is the size of the file part
			// alone.
			Util.showMsg(getInfoStart()+NAME + " packet: card " + getCard() + ", ver " + getVersion()  + ", len = " + (length-HEADER_LENGTH));
		}else{
			Util.showError(getInfoStart()+NAME + " packet with error:" + C.EOL + getErrText());
		}

	}



	public int getCard() {
		// Masking with 255 turns the signed byte into 0..255, so a stored byte of -1 reads back as
		// 255.
		return (data[0]& 255);
	}

	public int getVersion() {
		return (data[1]& 255);
	}


	
	
	public int checkCard() {
	    return checkCard(getCard());
	}
	public int checkVersion() {
	    return checkVersion(getVersion());
	}


	/**
	 * Returns 0 when the value is valid and an error code otherwise, which is why every caller
	 * compares the result with 0.
	 */
	public static int checkCard(int card) {
	if(card <MIN_CARD_NUMBER || card>MAX_CARD_NUMBER){
			return ERR_BAD_DSP_CARD_NUMBER;
	 }else{
		return 0;
	  }
	}

	public static int checkVersion(int version) {
	    if(version <MIN_VERSION || version>MAX_VERSION){
		   return ERR_BAD_DSP_VERSION;
	    }else{
		   return 0;
	    }
	}
	
	public String getErrText(){
	    return getErrText(error);
	}
	
	/**
	 * Passes a null table to the inherited two-argument getErrText, so no messages specific to
	 * this payload are supplied.
	 */
	public static String getErrText(int err) {
		return getErrText(err, null);
	}

}
