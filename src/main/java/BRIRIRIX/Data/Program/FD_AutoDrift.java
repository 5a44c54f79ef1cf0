package BRIRIRIX.Data.Program;

import General.C;
import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;

/**
	<code>FD_AutoDrift</code> describes a <em>Auto-Drift</em>
	programmable parameter.
*/
public final class FD_AutoDrift extends ByteFieldDesc {
	/** Code of DISABLED <em>autoDrift</em> parameter. 
		<P>It's value is 0.
	*/
	public static final int DISABLED = 0;
	/** Code of ENABLED <em>autoDrift</em> parameter. 
		<P>It's value is 1.
	*/
	public static final int ENABLED = 1;
 
	/**
 	* Codes of the <em>autoDrift</em> parameter. Ascending order.
	* DISABLED=0; ENABLED=1
	*/
	public static final long[] codes = {
		DISABLED,
		ENABLED
	};

	/**
 	* Names of the <em>autoDrift</em> parameter.
	* Codes order.
	* <BR>disabled, enabled
 	* @see #codes
	*/
	public static final String[] names = {
		"disabled",
		"enabled"
	};

	/** 
		Name of this parameter.
	 	<p>Value is "Auto-Drift Frequency Commanding".
 	*/
	public static final String NAME =
		"Auto-Drift Frequency Commanding";

	/** 
		Mnemonic string.
		Upper case characters and underscore only.
		<p>Value is "AUTO_DRIFT".
	*/
	public static final String MNEMONIC =
		"AUTO_DRIFT";

	/** 
		Length of the binary representation.
		<p>Value is 1.
	*/
	public static final int LENGTH =
		1;

	/** 
		Description of this parameter.
			<p>0 = disabled
			<br>1 = enabled
	*/
	public static final String DESCRIPTION;
	static {
		// codes is indexed by the code value itself, which works only because the codes are 0 and
		// 1 in ascending order.
		DESCRIPTION = 
		 "Auto-Drift Frequency Commanding"+":"
		+C.EOL+"  "+codes[DISABLED]+" = "+names[DISABLED]
		+C.EOL+"  "+codes[ENABLED]+" = "+names[ENABLED]
		;
	}

	/** 
		Single constant instance of this field descriptor. 
	*/
	public static final FD_AutoDrift desc =
		new FD_AutoDrift();
	
	private FD_AutoDrift() {
		super(NAME,U_code.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
		setCodesNames(codes,names);
		checkInit();
	}
}
