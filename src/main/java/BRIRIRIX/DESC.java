package BRIRIRIX;

import BRIRIRIX.Data.BRIRIRIXSpecificForge;

import General.ExecStringParam;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;

/*>>
 * Main DESC application class.
 * <<
 */
public class DESC {
	// constructors
	public DESC(BRIRIRIX_ControlPar cp) {
		// Modes are set after the processor is built and before the console loop, which blocks
		// until it ends.
		DESC_Processor proc = new DESC_Processor(cp);
		cp.setConsoleMode(true);
	   	cp.setBatchMode(true);
		try {
			proc.runConsoleMode();
		} 
		catch(InterruptedException e) {
			e.printStackTrace();
		}
	}
	// implementation
	public static void main(String[] args) {
		// set directory where shared resources such as UDD-files, URSI data and so on. reside
		setStartModes(args);
		// set constants specific for application
		SetConst.set();
		// set temp directory
		Const.setTempDir(new File(System.getProperty("java.io.tmpdir"),"DESC").getPath());
		// set static class to create briririx specific objects
		AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
		// run the application
		new DESC(new BRIRIRIX_ControlPar(args, 1));
    }
	

   // checks for specific command line parameters and sets appropriate parameter if one is found
	private static void setStartModes(String[] args) {
		// A -sd value must name an existing directory and is stored as its canonical path; any
		// error shows help and exits with code 1.
		ExecStringParam execStringParam = new ExecStringParam(args);
		String errMsg = null;
		if(execStringParam.isKeyExists("sd")) {
			String shareDir = execStringParam.getKeyValue("sd");
			if(shareDir == null)
				errMsg = "key sd must be followed by value: -sd:<value>";
			else {
				if(new File(shareDir).isDirectory()) {
					try {
						shareDir = new File(shareDir).getCanonicalPath();
					} 
					catch (IOException e) {errMsg = e.toString();}
				} else
					errMsg = "Illegal directory "+shareDir+" does not exist";
			}
			if(errMsg == null) Const.setShareResourcesDir(shareDir);
		}
   		// A bare -h shows help and exits with code 0.
   		if(errMsg != null ||
   			execStringParam.isKeyOnlyExists("h")) showHelpAndExit(errMsg);
	}
	
	private static void showHelpAndExit(String errMsg) {
	   	int errCode = 0;
	   	if(errMsg != null) {
	   		System.out.println(errMsg);
	   		System.out.println();
	   		errCode = 1;
	   	}
	   	System.out.println("Sample calls:");
	   	System.out.println();
	   	System.out.println("DESC.exe");
   		System.out.println("DESC.exe -sd:<share resources dir>");
	   	System.out.println();
   		System.out.println("-sd         Shared resources directory, such as UDD-files, URSI data and so on");
	   	System.out.println("-h          print this help and terminate");
	   	System.out.println();
	   	printMessageAndExit(null, errCode);
   	}

   	/**
   	 * Waits for Enter before exiting so the message stays visible in a console window that closes
   	 * on exit.
   	 */
   	private static void printMessageAndExit(String msg, int exitCode) {
   		if(msg != null) System.out.println(msg);
   		System.out.print("type <Enter> key to exit");
   		Scanner scanner = new Scanner(System.in);
   		scanner.nextLine();
   		System.exit(exitCode);
   	}
}
