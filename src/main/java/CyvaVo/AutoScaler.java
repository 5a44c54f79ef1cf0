/*
 * Works out who scaled a record — names, nature, rank and log name — from a format string and the
 * decoded Scalings. The constructor uses the trimmed format as the log name, then identifyScaler
 * branches on SAO, ADP, SAOXML or anything else, and may overwrite the log name. Any path that
 * ends with log name "ART" is finished by one shared step that derives names and rank from the
 * ARTIST version. Static helpers convert between confidence scores and level codes and map a
 * uniform ARTIST version to a major/minor pair.
 */
package CyvaVo;

import General.FC;
import General.StrUtil;

public class AutoScaler extends Scaler
	{
	private static final String ARTIST_STR = "Artist";
	private static final String AUTOSCALA_STR = "Autoscala";
	private static final String PELTATO_STR = "SAO Explorer";
	private static final String UNKNOWN_SCALER_STR = "Unknown Scaler";

	/**
	 * Rank given to unidentified automatic scalers, far below the 2.0 of unknown manual scalers.
	 */
	private static final double UNKNOWN_RANK = 1.e-3;

	private String format;

	public AutoScaler (Scalings scalings, String format)
		{
		// A null format is treated as "SAO".
		if (format == null) format = "SAO";
		this.format = format.trim();
		logName = this.format;

		identifyScaler (scalings);
		}

    /**
     * 9999 maps to 0; 90 and above to 11; 70–89 to 22; 51–69 to 33; 30–50 to 44; below 30 to 55.
     * E.g. 60 gives 33.
     */
    public static int getConfidenceLevelFromScore(int confidenceScore) {
        if (confidenceScore == 9999) {
            return 0;
        }
        else if (confidenceScore >= 90) {
            return 11;
        }
        else if (confidenceScore < 30) {
            return 55;
        }
        else if (confidenceScore <= 50) {
            return 44;
        }
        else if (confidenceScore < 70) {
            return 33;
        }
        else {
            return 22;
        }
    }

    /**
     * Both single and doubled digit codes are accepted. Other codes give 0 if the units digit is
     * 5, else 50 if the tens digit is 5, else 70; e.g. 15 gives 0, 52 gives 50, 23 gives 70.
     */
    public static int getConfidenceScoreFromLevel(int confidenceLevel) {
        switch (confidenceLevel) {
        case 1:
        case 11:
            return 100;
        case 2:
        case 22:
            return 75;
        case 3:
        case 33:
            return 50;
        case 4:
        case 44:
            return 33;
        case 5:
        case 55:
            return 0;
        case 9999:
            return -1;
        default:
            int units = confidenceLevel % 10;
            int tens = confidenceLevel / 10;
            if (units == 5) {
                return 0;
            }
            else if (tens == 5) {
                return 50;
            }
            else {
                return 70;
            }
        }
    }

// create the nature and rank depending on the format
	private void identifyScaler (Scalings scalings)
		{
		// When a viewer version is recorded or there is no ARTIST version, bit 1 or bit 4 in any
		// of the first 49 status flags means manual editing.
		if (logName.equals ("SAO"))
			{
			// if not ARTIST or AUTOSCALA and edited : "human"
			if (!scalings.original_version_VIEWER.equals ("") || scalings.version_ARTIST <= 0)
				{
				boolean anyEditedData = false;
				for (int i = 0; i < 49; i++)
					{
					if (((scalings.status_flag[i] & 4) > 0) || ((scalings.status_flag[i] & 1) > 0))
						{
						anyEditedData = true;
						break;
						}
					}
				if (anyEditedData)
					setUnknownManualScaler();
				else if (scalings.version_ARTIST > 0)
					logName = "ART";
				else
					setUnknownAutoscaler();
				}
			else
				logName = "ART";
			}
		else if (logName.equals ("ADP"))
			{
			// ADP data is always treated as manually scaled.
			setUnknownManualScaler();
			fName = "ADEP";
			}
		else if (logName.equals ("SAOXML"))
			{
			// if not Artist or Autoscala : "Human"
			if (scalings.scaler.isHuman())
				{
				// Human scalers: no name or the SAO Explorer name gives the unknown manual
				// identity; otherwise names and nature are copied with rank 2.0001, just above
				// unknown manual.
				if (scalings.scaler.fName == null)
					setUnknownManualScaler();
				else if (scalings.scaler.fName.equals (PELTATO_STR))
					{
					setUnknownManualScaler();
					logName = "SAO";
					}
				else
					{
					fName = scalings.scaler.fName;
					lName = scalings.scaler.lName;
					setNature (scalings.scaler.getNature());
					rank = 2.0001;
					}
				}
			else
				{
				setNature (0);
				if (scalings.scaler.fName == null)
					setUnknownAutoscaler();
				else if (scalings.scaler.fName.startsWith (ARTIST_STR))
					{
					fName = scalings.scaler.fName;
					lName = scalings.scaler.lName;
					// E.g. lName "200311" gives log name "ART200311" and rank 0.200311.
					logName = ARTIST_STR.substring (0,3).toUpperCase() + scalings.scaler.lName;
					int version = FC.StringToInteger (scalings.scaler.lName);
					rank = version / 1.e6;
					}
				else if (scalings.scaler.fName.startsWith (AUTOSCALA_STR))
					{
					fName = scalings.scaler.fName;
					lName = scalings.scaler.lName;
					logName = "ASCALA" + scalings.scaler.lName.replace ('.','_');
					// The rank takes lName up to the index sniffOthers returns after the dot, or
					// the whole string when there is no dot or it returns negative, divided by 10;
					// e.g. "4" gives 0.4.
					int pos = scalings.scaler.lName.indexOf ('.');
					if (pos >= 0)
						{
						pos = StrUtil.sniffOthers (scalings.scaler.lName,"0123456789",pos+1);
						if (pos < 0) pos = scalings.scaler.lName.length();
						}
					else
						pos = scalings.scaler.lName.length();
					rank = FC.StringToDouble (scalings.scaler.lName.substring (0, pos)) / 10.0;
					}
				else
					{
					// Names are copied or set empty, and any other automatic scaler gets the
					// unknown rank.
					if (scalings.scaler.fName.length() > 0)
						fName = scalings.scaler.fName;
					else
						fName = "";
					if (scalings.scaler.lName != null && scalings.scaler.lName.length() > 0)
						lName = scalings.scaler.lName;
					else
						lName = "";
					rank = UNKNOWN_RANK;
					}
				}
			}
		else
			setUnknownAutoscaler();

		// E.g. uniform version 199708 gives log name "ART199708", rank 0.199708 and first name
		// "Artist4".
		if (logName.equals ("ART"))
			{
			setNature (0);
		    int version = scalings.getUniformedArtistVersion();
        	String strVersion = FC.IntegerToString (version);
			logName = ARTIST_STR.substring (0, 3).toUpperCase() + strVersion;
			rank = version / 1.e6;
			int[] versions = getArtistVersions (version);
			if (versions[1] == 0)
				fName = ARTIST_STR + versions[0];
			else
				fName = ARTIST_STR + versions[0] + "." + versions[1];
			lName = strVersion;
			}
		}

	// transform the uniform version format (like 199405)
	// to the 'standard' ARTIST version format {major, minor}
	public static int[] getArtistVersions (int uniformedVersion)
		{
        // Thresholds are tested from newest down, so the first match wins.
        if (uniformedVersion >= 500000)
        	return new int[]{5, 0};	
        if (uniformedVersion >= 200311)
        	return new int[]{4, 5};
        if (uniformedVersion >= 199708)
        	return new int[]{4, 0};
        if (uniformedVersion >= 199101)
        	return new int[]{3, 0};
        if (uniformedVersion >= 198601)
        	return new int[]{2, 0};
        return new int[]{1, 0};	
		}

	private void setUnknownManualScaler()
		{
		fName = PELTATO_STR;
		lName = UNKNOWN_SCALER_STR;
		setNature (1);
		rank = 2.0;
		}

	private void setUnknownAutoscaler()
		{
		fName = "Unknown";
		lName = "Autoscaler";
		setNature (0);
		rank = UNKNOWN_RANK;
		}
	}
