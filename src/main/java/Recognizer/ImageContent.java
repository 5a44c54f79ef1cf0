/*
 * Holds a 2D value grid indexed data[x][y], plus sub-pixel data and a flag; sizeY reads row 0, so
 * data needs at least one row.
 */
package Recognizer;

public class ImageContent extends Content
{

public static final double NO_VALUE = Double.MAX_VALUE;

public double[][]   data;
public int          subPixelFlag;
public double[][]   subPixelData;
public double       MAX_VALUE = NO_VALUE;

public int sizeX()  { return data.length; }
public int sizeY()  { return data[0].length; }

}
