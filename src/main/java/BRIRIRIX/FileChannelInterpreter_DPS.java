package BRIRIRIX;

import BRIRIRIX.Comm.PayloadAutodriftMsg;
import BRIRIRIX.Comm.PayloadBootEmbeddedSoftware;
import BRIRIRIX.Data.AutodriftMessage;

import General.FC;
import General.FileRW;
import General.Search;
import General.StrUtil;
import General.TimeScale;
import General.Util;

import IxreDor.AbstractFileChannelInterpreter;
import IxreDor.Const;
import IxreDor.Control.CommControl;
import IxreDor.Control.ProgSchedManager;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.AbstractCampaign;
import IxreDor.Data.SST.Campaigns;
import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;

import java.io.File;
import java.io.IOException;

/**
 * Class <b>FileChannelInterpreter_DPS</b> implements a {@link IxreDor.AbstractFileChannelInterpreter} for the DPS.
 */
public class FileChannelInterpreter_DPS extends AbstractFileChannelInterpreter
{

// private global constant
	/// command ident: reboot the DESC
	private static final int COMMAND_REBOOT_DESC = 0;

	/// command ident: put the DESC into STOP mode
	private static final int COMMAND_STOP_DESC = 1;

	/// command ident: put the DESC into DIAGNOSTIC mode
	private static final int COMMAND_GO_TO_DIAG = 2;

	/// command ident: put the DESC into DIAGNOSTIC mode (alternative)
	private static final int COMMAND_SOFT_STOP = 3;

	/// command ident: GO TO AUTO command
	private static final int COMMAND_GO_TO_AUTO = 4;

	/// command strings
	private static final String[] COMMANDS = { 	"REBOOT DESC",
												"STOP DESC",
												"GO TO DIAG",
												"SOFT STOP",
												"GO TO AUTO"
											 };


// global variable
	/// the file that is being worked on (is <code>null</code> when it has been closed again)
	private FileRW file;



// method

	@Override
	public void interpret(String folder, String[] fileNames) throws InterruptedException
	{
		IxreDor_ControlPar cp;
		IxreDor_Util util;
		CommControl commControl;
		int i;
		String fileName;

		cp = Const.getCP();
		util = Const.getCP().util;
		commControl = cp.getCommControl();

		// Each recognised name is dispatched once per call; names that match no branch are left
		// untouched in the folder, and the order of the array decides the order of processing.
		for(i = 0; i < fileNames.length; i++)
		{
			// The bare name is matched against the fixed names below, while the joined path is
			// what the helpers open and delete.
			fileName = (new File(folder, fileNames[i])).getPath();

			// an autodrift message
			if(fileNames[i].equalsIgnoreCase("autofreq.rem"))
			{
				interpretAutodrift(fileName, cp, commControl, util);
			}
			// a command message
			else if(fileNames[i].equalsIgnoreCase("command.rem"))
			{
				interpretMessage(fileName, cp, commControl, util);
			}
			// a total ProgSched or a DCD
			else if(fileNames[i].equalsIgnoreCase("progschd.rem") || fileNames[i].equalsIgnoreCase("dcd.rem"))
			{
				interpretProgsched(fileName, cp);
			}
			// a campaign request
			else if(fileNames[i].toLowerCase().endsWith(".rcr"))
			{
				interpretCampaignRequest(fileName, cp);
			}
			// the deadlock check command
			else if(fileNames[i].equalsIgnoreCase("deadlock.rem"))
			{
				checkDeadlock(fileName, cp);
			}
		}
	}



	/**
	 * Interprets a simple message.<P>
	 * The first line of the given file has to be a valid command, optionally enclosed in <code>'<'</code> and <code>'>'</code>.
	 *
	 * @param fileName The name (including path) of the file that should contain the message.
	 * @param cp The IxreDor main control class.
	 * @param commControl The communication control that is checked for an established connection.
	 * @param util The IxreDor application specific utility class that is used to reboot the embedded application.
	 */
	private void interpretMessage(String fileName, IxreDor_ControlPar cp, CommControl commControl, IxreDor_Util util)
	{
		int commandID;

		// Without a connection the command file is neither read nor deleted, so it stays in place
		// and is picked up again on a later call.
		if(commControl.isConnected())
		{
			commandID = getCommandID(fileName);

			// A negative ident means getCommandID() has already reported the problem and deleted
			// the file, so nothing is left to do here.
			if(commandID >= 0)
			{
				try
				{
					switch(commandID)
					{
						case COMMAND_REBOOT_DESC:
													if(util.send(new PayloadBootEmbeddedSoftware(), false))
													{
														Util.showMsg(Const.getEmbeddedApplicationName() + " Reboot has been initiated through file channel interface");
													}
													break;

						case COMMAND_STOP_DESC:
													if(cp.proc.stop())
													{
														Util.showMsg("Stop has been initiated through file channel interface");
													}
													break;

						case COMMAND_GO_TO_DIAG:
						// Both idents share one action, so "GO TO DIAG" and "SOFT STOP" are
						// interchangeable in the file.
						case COMMAND_SOFT_STOP:
													if(cp.proc.setStateDiagnostic())
													{
														Util.showMsg("Soft Stop has been initiated through file channel interface");
													}
													break;

						case COMMAND_GO_TO_AUTO:
													// Auto mode is requested only when unattended mode
													// is possible and not yet enabled; in every other
													// case the file is still deleted without any
													// message.
													if(Const.getUnattendedModePossible() && (!cp.getCommOptions().getUnattendedModeEnabled()))
													{
														if(cp.proc.auto())
														{
															Util.showMsg("Auto/unattended mode has been start through file channel interface");
														}
													}
													break;

						default:
													Util.showError("FileChannelInterpreter.interpretMessage(): internal error, unknown command ident, " + commandID);
					}
				}
				catch(InterruptedException e)
				{
					Util.showWarn("FileChannelInterpreter.interpretMessage(): interrupted");
				}

				(new File(fileName)).delete();
			}
		}
	}



	/**
	 * Reads the command ident of the message file and returns it.
	 *
	 * @param fileName The name of the file that should contain the message.
	 *
	 * @return The command ident, or <code>-1</code> if an error occurred.
	 */
	private int getCommandID(String fileName)
	{
		int commandID;
		int i;
		String[] items;

		// Stays -1 for an empty file, an empty first line or unknown text, which the caller treats
		// as "no command".
		commandID = -1;

		try
		{
			// The file is kept in the instance field so that finalize() can still close it if this
			// method is left early.
			file = new FileRW(fileName, "rw");

			// read the first line and interpret it
			String line = file.readLine();

			// close file ASAP again
			try { file.close(); } catch(IOException ex) { }
			// Nulling the field tells the catch and finally blocks that the file has already been
			// closed.
			file = null;

			if(line == null)
			{
				Util.showError("FileChannelInterpreter.getCommandID(): Message file is empty");
			}
			else
			{
				line = line.trim();

				if(line.length() == 0)
				{
					Util.showError("FileChannelInterpreter.getCommandID(): 1st line of Message file is empty");
				}
				else
				{
					// cut off optional enclosing angle brackets ("<command>")
					if(line.charAt(0) == '<' && line.charAt(line.length()-1) == '>')
					{
						line = line.substring(1, line.length()-1);
						line = line.trim();
					}

					// now split the "command" into items and build a new "command" out of them
					items = StrUtil.listToArray(line, ' ');

					if(items.length > 1)
					{
						line = items[0];

						for(i = 1; i < items.length; i++)
						{
							line += (" " + items[i]);
						}
					}

					// The index in COMMANDS is the command ident, so the array order has to match
					// the COMMAND_* constants.
					commandID = Search.scanStrIgnoreCase(COMMANDS, line);
				}
			}

			if(commandID == -1)
			{
				Util.showError("FileChannelInterpreter.getCommandID(): 1st line of Message file does not contain command");

				// now delete the file (it has been interpreted)
				(new File(fileName)).delete();
			}
		}
		catch(IOException e)
		{
			// If the file could not be opened, it stays null and the file is neither reported nor
			// deleted.
			if(file != null)
			{
				Util.showError("FileChannelInterpreter.getAuotodriftMessage(): " + e.toString());

				try { file.close(); } catch(IOException ex) { }
				file = null;

				// now delete the file (it has been interpreted)
				(new File(fileName)).delete();
			}
		}
		finally
		{
			// in case of an error close the file, if not already done
			if(file != null)
			{
				try { file.close(); } catch(IOException ex) { Util.showError(ex.toString()); }
				file = null;
			}
		}

		return commandID;
	}



	/**
	 * Interprets the Autodrift message file. If it contains a valid Autodrift message,
	 * this message will be set and send to the DESC if a communication channel is established,
	 * otherwise it will only be set.
	 *
	 * @param fileName The name (including path) of the file that should contain the Autodrift message.
	 * @param cp The IxreDor main control class.
	 * @param commControl The communication control.
	 * @param util The IxreDor application specific utility class used for sending the AutodriftMessage. Must not be <code>null</code>.
	 */
	private void interpretAutodrift(String fileName, IxreDor_ControlPar cp, CommControl commControl, IxreDor_Util util)
	{
		AutodriftMessage autodriftMessage;

		// fill an AutodriftMessage using the given file
		autodriftMessage = fillAuotodriftMessage(fileName);

		// is the message ok?
		if(autodriftMessage != null)
		{
			// yes
			((BRIRIRIX_ControlPar)cp).setAutodriftMessage(autodriftMessage);

			// The message is stored before it is sent, so it is kept even without a connection.
			Util.showMsg("New " + fileName + " file has been set as an AutodriftMessage.");

			// now delete the file
			(new File(fileName)).delete();

			// if communication is established, send it
			if(cp.getCommControl().isConnected())
			{
				util.send(new PayloadAutodriftMsg(autodriftMessage), false);
			}
		}
	}



	/**
	 * Analyzes the content of the given file and tries to construct a complete Autodrift message using the line(s). <P>
	 * It is assumed that the fist line contains the time, the second line contains the recommended F-layer frequency, the third
	 * line contains the approximate height of the F-region, the 4th line contains the recommended E-layer
	 * frequency and the 5th line contains the approximate height of the E-region.<BR>
	 * If the Autodrift message needs only 2 lines, the third line has to be empty; default values are used then.<P>
	 *
	 * If the file does not contain a valid message or cannot be read, it is deleted.
	 *
	 * @param fileName The name (including path) of the file that should contain the Autodrift message.
	 *
	 * @return A complete and checked Autodrift message or <code>null</code>, if the current file does not
	 *         contain a valid autodrift message.
	 */
	private AutodriftMessage fillAuotodriftMessage(String fileName)
	{
		String line;
		AutodriftMessage autodriftMessage;
		boolean error;
		final String errPrefix = "FileChannelInterpreter.getAuotodriftMessage(): ";

		error = true;
		autodriftMessage = new AutodriftMessage();

		try
		{
			// The instance field is used so that finalize() can close the file if it stays open.
			file = new FileRW(fileName, "rw");

			// get time
			line = file.readLine();      // retrieve the first line
			// The time has to be a digit-only integer, so negative or fractional values are
			// rejected.
			line = checkAutodriftLine(line, "Time", true);

			if(line != null)
			{
				// now create a corresponding time scale,
				// then fill the time into the Autodrift message
				autodriftMessage.putTime(new TimeScale(((double)FC.StringToLong(line))/60.0));

				// get F-layer frequency
				line = file.readLine();
				line = checkAutodriftLine(line, "F-layer frequency", false);

				if(line != null)
				{
					autodriftMessage.putRecmndFreqFLayer_kHz(FC.StringToDouble(line));

					// get F-layer height
					line = file.readLine();

					// end of file reached after just reading 2 lines?
					if(line == null)
					{
						Util.showError(errPrefix + "file consists of only two lines");
					}
					else
					{
						line = line.trim();

						// empty third line? >>> special format, no E-layer needed
						if(line.length() == 0)
						{
							autodriftMessage.putApproxHeightFLayer_km(200.0);
							autodriftMessage.putRecmndFreqELayer_kHz(0.0);
							autodriftMessage.putApproxHeightELayer_km(100.0);
						}
						// no, regular format
						else
						{
							line = checkAutodriftLine(line, "F-layer height", false);

							if(line != null)
							{
								autodriftMessage.putApproxHeightFLayer_km(FC.StringToDouble(line));

								// get E-layer frequency
								line = file.readLine();
								line = checkAutodriftLine(line, "E-layer frequency", false);

								if(line != null)
								{
									autodriftMessage.putRecmndFreqELayer_kHz(FC.StringToDouble(line));

									// get E-layer height
									line = file.readLine();
									line = checkAutodriftLine(line, "E-layer height", false);

									if(line != null)
									{
										autodriftMessage.putApproxHeightELayer_km(FC.StringToDouble(line));
									}
								}
							}
						}
					}
				}
			}

			// all parameters have been entered
			// now check if the message is valid
			if(line != null)
			{
				// set some internal variables by using method calcOffset()
				autodriftMessage.calcOffset();

				// now all data has been filled into the Autodrift Message, check it
				line = autodriftMessage.check();

				if(line == null)
				{
					// all done
					error = false;
				}
				else
				{
					Util.showError(errPrefix + line);
				}
			}

			// On success the file stays open here and is closed in finally; the caller deletes it
			// afterwards.
			if(error)
			{
				try { file.close(); } catch(IOException ex) { }
				file = null;

				// now delete the file because it is ignored
				(new File(fileName)).delete();
			}
		}
		catch(IOException e)
		{
			if(file != null)
			{
				Util.showError(errPrefix + e.toString());

				try { file.close(); } catch(IOException ex) { }
				file = null;

				// now delete the file because it is ignored
				(new File(fileName)).delete();
			}
		}
		finally
		{
			// in case of an error close the file, if not already done
			if(file != null)
			{
				try { file.close(); } catch(IOException ex) { Util.showError(ex.toString()); }
				file = null;
			}

			// no success, so no message is returned
			if(error)
			{
				autodriftMessage = null;
			}
		}

		return autodriftMessage;
	}



	/**
	 * Auxiliary method for {@link #fillAuotodriftMessage};
	 * retrieves a parameter and performs error checking.
	 *
	 * @param line A line of the AutodriftMessage to be checked
	 * @param itemName Text to describe the Autodrift parameter, used in error message
	 * @param integer <code>true</code> if the parameter is an integer (e.g. time value)
	 *
	 * @return Parameter value or <code>null</code> in case of an error
	 */
	private static String checkAutodriftLine(String line, String itemName, boolean integer)
	{
		if(line == null)
		{
			Util.showError("FileChannelInterpreter.getAuotodriftMessage(): no " + itemName);
			return null;
		}

		line = line.trim();

		if(line.length() == 0)
		{
			Util.showError("FileChannelInterpreter.getAuotodriftMessage(): empty line for " + itemName);
			return null;
		}

		// Non-integer values have to be non-negative floating point numbers; a leading '-' is
		// rejected even when it parses.
		if(!integer)
		{
			// not integer, check for a non-negative floating point number
			if(!StrUtil.isFloatingPointNumber(line))
			{
				Util.showError("FileChannelInterpreter.getAuotodriftMessage(): " + itemName + " is not a number");
				return null;
			}

			if(line.charAt(0) == '-')
			{
				Util.showError("FileChannelInterpreter.getAuotodriftMessage(): " + itemName + " is a negative number");
				return null;
			}
		}
		else if(!StrUtil.isOnlyDigits(line))
		{
			Util.showError("FileChannelInterpreter.getAuotodriftMessage(): " + itemName + " is not an integer ");
			return null;
		}

		return line;
	}



	/**
	 * Interprets the given Progsched file. If it contains a valid ProgSched, a command that sets it
	 * as the system ProgSched is put into the command queue.
	 *
	 * @param cp The IxreDor main control class.
	 * @param filename The name (including path) of the file that should contain the ProgSched.
	 */
	private void interpretProgsched(final String filename, final IxreDor_ControlPar cp) throws InterruptedException
	{
		Boolean validImport;
		ProgSched progsched;

		// get a Progsched from the current file
		Object[] result = ProgSchedManager.readWithErrorInfo(filename, true);

		// result[0] holds an error text; result[1] says whether the import itself was valid.
		if(result[0] != null)
		{
			validImport = (Boolean) result[1];

			// When the import is valid but an error text is set, the method returns early and the
			// file is not deleted.
			if(validImport.booleanValue())
			{
				return;
			}

			Util.showError((String) result[0]);
		}
		else
		{
			progsched = (ProgSched) result[2];

			final String msg = "System Progsched has been changed through file channel interface";
			// The ProgSched is applied later from the command queue, so the file is deleted before
			// the change takes effect.
			cp.proc.putToCommandQueue(new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						if(cp.proc.setSystemProgsched(1, progsched, true))
						{
							Util.showMsg(msg);
						}
					}
					catch(InterruptedException e)
					{
					}
				}
			});
		}

		// now delete the file (it has been interpreted)
		(new File(filename)).delete();
	}



	/**
	 * Interprets the given .rcr file. If it contains a valid Campaigns structure with at least one campaign,
	 * the campaigns are added via <code>cp.proc.addCampaigns()</code>.
	 *
	 * @param filename The name (including path) of the file that contains the Campaigns.
	 */
	private void interpretCampaignRequest(String filename, IxreDor_ControlPar cp) throws InterruptedException
	{
		Campaigns campaigns;

		campaigns = fillCampaigns(filename);

		// A null result means fillCampaigns() has already deleted the file; a file in which every
		// campaign has ended is still deleted.
		if(campaigns != null)
		{
			if(campaigns.getNumberOfCampaigns() > 0)
			{
				cp.proc.addCampaigns(campaigns);
			}

			// now delete the file (it has been interpreted)
			(new File(filename)).delete();
		}
	}



	/**
	 * Analyzes the content of the given file and tries to construct a complete Campaigns structure using the line(s).
	 *
	 * If the file does not contain a valid structure or cannot be read, it is deleted.
	 *
	 * @param filename The name (including path) of the file that should contain the Campaigns struct.
	 *
	 * @return A complete and checked Campaigns struct or <code>null</code>, if the current file does not
	 *         contain a valid Campaigns struct.
	 */
	private Campaigns fillCampaigns(String filename)
	{
		String line;
		String[] items;
		int lineNumber;
		int version;
		boolean error;
		TimeScale startTime;
		TimeScale endTime;
		int schedNumber;
		String errMsg;
		TimeScale present;
		final String errPropRead = "FileChannelInterpreter.checkCampaignsLine(): ";
		final String errPropWrite = "FileChannelInterpreter.fillCampaigns(): ";
		AbstractCampaign campaign;
		Campaigns campaigns;

		campaigns = new Campaigns();
		error = true;

		version = 1;			// version of the file format

		lineNumber = 0;

		try
		{
			file = new FileRW(filename, "rw");

			// 1. line must contain the version string (e.g., "v2")
			line = file.readLine();
			lineNumber++;

			branch:
			{
				// check for empty file
				if(line == null)
				{
					Util.showError(errPropRead + "empty file, " + filename);
					break branch;
				}

				line = line.trim();

				// check for illegal 1st line (no version line)
				if( (line.length() == 0) || (line.charAt(0) != 'v') || (!StrUtil.isOnlyDigits(line.substring(1))) )
				{
					Util.showError(errPropRead + "not a version line, " + line);
					break branch;
				}

				version = Integer.parseInt(line.substring(1));

				// check for illegal version number
				if( (version < 1) || (version > 2) )
				{
					Util.showError(errPropRead + "illegal versio, " + version);
				    break branch;
				}

				// 2nd line must contain the first campaign entry
				line = file.readLine();
				lineNumber++;

				// check for missing campaign entries
				if((line == null) || (line.trim().length() == 0))
				{
					Util.showError(errPropRead + "no campaign line(s) in file " + filename);
				    break branch;
				}

				line = line.trim();

				// evaluate all campaign entries
				present = new TimeScale();

				// From here on the error flag is cleared and is only set again by a bad campaign
				// line.
				error = false;

				while(true)
				{
					// empty lines are skipped
					if(line.length() > 0)
					{
						// extract the campaign entry out of the line
						items = StrUtil.listToArray(line, ',');

						// Each entry is "start,end,schedule"; items beyond the third are ignored.
						if(items.length < 3)
						{
							Util.showError(errPropRead + "line #" + lineNumber + ", less than 3 items");
							error = true;
							break;
						}

						// check for correct number format
						if( (!StrUtil.isOnlyDigits(items[2])) )
						{
							Util.showError(errPropRead + "line #" + lineNumber + ", " + "schedule number is illegal");
							error = true;
							break;
						}

						// create corresponding Campaign structure
						startTime = new TimeScale(items[0]);
						endTime   = new TimeScale(items[1]);
						schedNumber = Integer.parseInt(items[2]);

						campaign = AppSpecificForge.getEmptyCampaign();

						campaign.putStartTime_ms(startTime.getTimeInMilliSeconds());
						campaign.putEndTime_ms(endTime.getTimeInMilliSeconds());
						campaign.putScheduleNumber(schedNumber);

						// set the needed internal values
						campaign.calcOffset();

						errMsg = campaign.check();

						if(errMsg != null)
						{
							Util.showError(errPropRead + "line #" + lineNumber + ", " + errMsg);
							error = true;
							break;
						}

						// only add campaign to list if it has not yet ended
						if(present.before(endTime))
						{
							campaigns.addCampaign(campaign);
						}
						else
						{
							Util.showWarn(errPropRead + "line #" + lineNumber + ", " + "obsolete time");
						}
					}

					// read the next line
					line = file.readLine();
					// lineNumber is counted for every line, including empty lines, so error
					// messages give the line's position in the file.
					lineNumber++;

					// check if there is more data
					if(line == null)
					{
						break;
					}

					line = line.trim();
				}

				// all done
				if(!error)
				{
					campaigns.calcOffset();
				}
			}

			if(error)
			{
				try{ file.close(); } catch(IOException ex) { }
				file = null;

				// now delete the file because it is ignored
				(new File(filename)).delete();
			}
		}
		catch(IOException e)
		{
			if(file != null)
			{
				Util.showError(errPropWrite + e.toString());

				try { file.close(); } catch(IOException ex) { }
				file = null;

				// now delete the file because it is ignored
				(new File(filename)).delete();
			}
		}
		finally
		{
			// in case of an error close the file, if not already done
			if(file != null)
			{
				try { file.close(); } catch(IOException ex) { Util.showError(ex.toString()); }
				file = null;
			}

			if(error)
			{
				campaigns = null;
			}
		}

		return campaigns;
	}



	/**
	 * Checks for monitor deadlocks in the current IxreDor application.<P>
	 *
	 * The triggering file is deleted and the result of this call is written into a report file with the same name
	 * but the extension ".rep". It either contains information about the deadlock, or a note that no deadlocks
	 * were detected.
	 *
	 * @param filename The name (including path) of the file that was found in the file channel structures and that
	 *                 fired this method call.
	 */
	private void checkDeadlock(String filename, IxreDor_ControlPar cp)
	{
		// A local FileRW is used here, hiding the instance field, so the field used by the other
		// readers stays untouched.
		FileRW file;
		String text;
		File deadlockInfoFile;

		// deletes the "deadlock.rem" file
		(new File(filename)).delete();

		// look for deadlocks
		text = Util.checkDeadlock();

		// now write the info to a file
		if(text == null)
		{
			text = "No monitor deadlocked threads were detected";
		}

		// The report keeps the trigger file's name with the extension ".rep", e.g. "deadlock.rem"
		// gives "deadlock.rep".
		deadlockInfoFile = new File(FileRW.getNameButExt(filename) + ".rep");
		// The old report is deleted first so that text from an earlier, longer report cannot
		// remain after the new one is written in "rw" mode.
		deadlockInfoFile.delete();
		file = null;

		try
		{
			file = new FileRW(deadlockInfoFile.getPath(), "rw");

			file.write(text);
		}
		catch(IOException e)
		{
			Util.showError(e.toString());
		}
		finally
		{
			if(file != null)
			{
				try
				{
					file.close();
				}
				catch(IOException e)
				{
					Util.showError(e.toString());
				}
			}
		}
	}



	/**
	 * Closes the file, if it is still open.
	 */
	@Override
	protected void finalize()
	{
		if(file != null)
		{
			try
			{
				file.close();
			}
			catch(IOException e)
			{
			}

			file = null;
		}
	}

}
