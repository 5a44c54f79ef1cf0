/*
 * Static checks that throw IllegalConstant, carrying the rejected value, when an int is outside
 * its accepted set: 0 to 3 for a direction, 0 or 1 for a side and for both kinds of orientation.
 * Accepted values return without effect.
 */
package General;

public class CheckConstants implements GraphConstants{


public static void validDirection(int direction){
	switch (direction){
		case 0 :
		case 1 :
		case 2 :
		case 3 :
			break;
		default :
			throw new IllegalConstant("Illegal constant 'Direction'", direction);
		}
	}

public static void validSide(int side){
	switch (side){
		case 0 :
		case 1 :
			break;
		default :
			throw new IllegalConstant("Illegal constant 'Side'", side);
		}
	}

public static void validAbsoluteOrientation(int orientation){
	switch (orientation){
		case 0 :
		case 1 :
			break;
		default :
			throw new IllegalConstant("Illegal constant 'Absolute Orientation'", orientation);
		}
	}

public static void validRelativeOrientation(int orientation){
	switch (orientation){
		case 0 :
		case 1 :
			break;
		default :
			throw new IllegalConstant("Illegal constant 'Relative Orientation'", orientation);
		}
	}

}
