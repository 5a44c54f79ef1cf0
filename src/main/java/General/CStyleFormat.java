/*
 * Fills C-style integer place holders ('%', an optional digit width, then d, x or X) in a format
 * string with values from an int array. The public encode calls getInfoPlaceHoldersPositions to
 * get the [start, end] index pair of each place holder. It then copies the literal text between
 * the pairs and has the private encode render each place holder. Any failure returns null and
 * leaves a message that getLastError reads until the next public encode resets it.
 */
package General;

import java.util.Vector;

public class CStyleFormat{
public static final String PLACE_HOLDER_TERMINATORS_INT = "dxX";

/**
 * Null after a successful public encode; otherwise the reason the last call returned null.
 */
private String lastErrorText;

public String encode(String format, int[] values){
	String encodedStr = "";
	lastErrorText = null;
	int[][] infoPlaceHolders = getInfoPlaceHoldersPositions(format, PLACE_HOLDER_TERMINATORS_INT);
	// Counts must match exactly, so extra or missing values fail before any text is built.
	if (values.length != infoPlaceHolders.length){
		lastErrorText = "Number of items, "+values.length+", not equal to number of place holders, "+infoPlaceHolders.length;
		return null;
		}
	if (values.length != 0){
		// Example: "a%3d,%x" with {5, 255} gives pairs {1,3} and {5,6}, which yield "a", then
		// "%3d" applied to 5, then ",", then "ff", then the empty tail after index 6.
		encodedStr = format.substring(0, infoPlaceHolders[0][0]);
		for (int i=0; i<values.length; i++){
			if (i > 0){
				encodedStr += format.substring(infoPlaceHolders[i-1][1]+1, infoPlaceHolders[i][0]);
				}
			String valStr = encode(format.substring(infoPlaceHolders[i][0], infoPlaceHolders[i][1] + 1), values[i]);
			if (valStr == null){
				return null;
				}
			encodedStr += valStr;
			}
		encodedStr += format.substring(infoPlaceHolders[values.length - 1][1] + 1);
		}
	else{
		// With no place holders and an empty array the format comes back unchanged.
		encodedStr = format;
		}
	return encodedStr;
	}

// placeHolder holds a single place holder: '%', an optional digits-only width
// (a leading '0' pads with zeroes) and a terminator from PLACE_HOLDER_TERMINATORS_INT

private String encode(String placeHolder, int value){
	String encodedValue = "";
	// The terminator is the last char, so dropping the first and last chars leaves only the width
	// digits.
	char type = placeHolder.charAt(placeHolder.length()-1);
	placeHolder = placeHolder.substring(1, placeHolder.length()-1);

	if (!StrUtil.isOnlyDigits(placeHolder)){
		lastErrorText = "non-digit encountered in width-part of format, "+placeHolder;
		return null;
		}
	// From the public encode this always holds, because getInfoPlaceHoldersPositions ends pairs
	// only on these letters.
	if (PLACE_HOLDER_TERMINATORS_INT.indexOf(type) < 0){
		lastErrorText = "illegal format symbol, "+type;
		return null;
		}
		
	int length = 0;
	if (placeHolder.length() > 0){
		length = FC.StringToInteger(placeHolder);
		}

	boolean leadingZeroes = false;
	if (placeHolder.length() > 0 && placeHolder.charAt(0) == '0'){
		leadingZeroes = true;
		}

	char padChar = leadingZeroes ? '0' : ' ';
	switch (type){
		case 'd':
			if (length == 0){
				encodedValue = value+"";
				}
			else{
				encodedValue = FC.padLeft(FC.IntegerToString(value), length, padChar);
				}
			break;
		case 'x' :
		case 'X' :
			// Negative values come out as unsigned two's complement, so -1 becomes ffffffff.
			encodedValue = Integer.toHexString(value);
			if (length > 0){
				encodedValue = FC.padLeft(encodedValue, length, padChar);
				}
			// Upper-casing after padding changes only the hex letters.
			if (type == 'X'){
				encodedValue = encodedValue.toUpperCase();
				}
			break;
		default :
			Util.showError("encode: method *encode* is not consistent with PLACE_HOLDERS_TERMINATORS!");
		}
	return encodedValue;
	}

public static int[][] getInfoPlaceHoldersPositions(String pattern, String placeHolderTerminators){
	int[][] positions = null;
	Vector vPositions = new Vector();
	int startPos = -1;
	int endPos = -1;
	// endPos starts at -1, so the first search begins at index 0, and each later search starts
	// just after the last match.
	while (endPos < pattern.length() - 2){
		startPos = pattern.indexOf('%', endPos+1);
		if (startPos < 0){
			break;
			}
		// Stops at the first terminator or non-digit, whichever comes first.
		for (endPos=startPos+1; endPos<pattern.length(); endPos++){
			char c = pattern.charAt(endPos);
			if (placeHolderTerminators.indexOf(c) >= 0){
				break;
				}
			if (c < '0' || c > '9'){
				break;
				}
			}	
		// A '%' whose digits run to the end of the pattern ends the scan and stays literal.
		if (endPos >= pattern.length()){
			break;
			}	
		// A '%' followed by anything other than digits and a terminator is literal text.
		if (placeHolderTerminators.indexOf(pattern.charAt(endPos)) < 0){
			// Restarting just after this '%' means that in "%%d" the second '%' still opens a
			// place holder, giving {1,2}.
			endPos = startPos;
			continue;
			}
		vPositions.addElement(new int[]{startPos, endPos});
		}
	// Pairs come back in pattern order, or as an empty array when none are found.
	positions = new int[vPositions.size()][2];
	for (int i=0; i<positions.length; i++){
		positions[i] = (int[])vPositions.elementAt(i);
		}
	return positions;
	}

public String getLastError(){
	return lastErrorText;
	}

}
