/*
 * Holds a table of Rotor objects, each a point with a direction vector (projX, projY), a next link
 * and a fit value, and offers per-index access and geometry over them. Both constructors build the
 * array r and point the inherited array d at it. Inherited methods such as distance and areClose
 * therefore read the same rotors. The helpers compare rotor directions by scalar product, measure
 * the cosine between a rotor and the line to another point, and reflect a rotor across the line
 * through two points.
 */
package Recognizer;

/**
 * Class		Rotors
 * @extends		Dots
 * @description describes a table of Rotor
 */

public class Rotors extends Dots {

	public final static int DIRECTION_X = 0;
	/**
	 * The constants are distinct, so flipRotor can tell the two directions apart.
	 */
	public final static int DIRECTION_Y = 1;
	
	/**
	 * When true, areClose rejects every pair with equal X coordinates, while areClosed ignores
	 * this flag.
	 */
	public boolean restrictVerticals = true;
	
	public Rotor r[];
	public boolean active = false;
    
	
	
	public Rotors()
	{
	    super(1);
	    create(10000);
	    // create replaces only r, so d must be repointed after it or inherited methods would read
	    // the old array.
	    d = r;
	}


	public Rotors(Dots dots)
	{
	    super(1);
	    create(dots);	
	    d = r;
	}

	
	public void create(int totalNumber)
	{		
		r = new Rotor[totalNumber];
		
		for (int i = 0; i < totalNumber; i++) {
		    r[i] = new Rotor();
		}
		
		this.totalNumber = totalNumber;
	}
	

	public void create(Dots dots)
	{	
		r = new Rotor[dots.totalNumber];
		
		for (int i = 0; i < dots.totalNumber; i++) {
		    r[i] = new Rotor(dots.d[i]);
		}
		
		this.totalNumber = dots.totalNumber;
	}
	
	
	/**
	 * cloned.r must have room for totalNumber entries. Each rotor is cloned into a new object, and
	 * cloned.d is not touched.
	 */
	public void copyTo(Rotors cloned)
	{
		cloned.totalNumber = this.totalNumber;
		
		for (int i = 0; i < totalNumber; i++) {
			cloned.r[i] = (Rotor)this.r[i].clone();
		}
	}
	
	
	/**
	 * After this, getNext returns NO_NEXT (-1) for every rotor, the value the segment builder
	 * treats as a chain end.
	 */
	public void resetLinks()
	{
	    for (int i = 0; i < totalNumber; i++)
	        r[i].next = Rotor.NO_NEXT;
	}
	
	
	public void setProjX(int i, float projX)
	{
	    r[i].projX = projX;
	}

	
	public void setProjY(int i, float projY)
	{
	    r[i].projY = projY;
	}

	
	public void setNext(int i, int next)
	{
	    r[i].next = next;
	}
	
	
	public void setFit(int i, double fit)
	{
	    r[i].fit = fit;
	}
	
	
	public float getProjX(int i)
	{
	    return r[i].projX;
	}

	
	public float getProjY(int i)
	{
	    return r[i].projY;
	}
	
	public Rotor getRotor(int i)
	{
	    return r[i];
	}
	
	
	public int getNext(int i)
	{
	    return r[i].next;
	}

	
	public double getFit(int i)
	{
	    return r[i].fit;
	}
	
	
	public float getLength(int i)
	{
		return r[i].getLength();
	}
	
	
	public boolean isEngaged(int i)
	{
		if (r[i].getLength() != Rotor.NULL_LENGTH) 
			return true;
		else 
            return false;          
	}

	
	public  boolean areClose(int i, int j)
    {
        if (restrictVerticals && d[i].getX() == d[j].getX()) 
            return false; 
            
        return super.areClose(i, j);
    }
    
	
    public boolean areClosed(int i, int j)
    {
        return super.areClose(i, j);
    }
    
    
    public float scalarProduct(int i, int j)
  	{
  	    return getProjX(i) * getProjX(j) + 
  	           getProjY(i) * getProjY(j);
  	}
	
  	
	/**
	 * The absolute value makes opposite directions score the same as equal ones.
	 */
	public float absScalarProductOfTwoRotors(int index1, int index2)
	{	
	    if (r[index1].getLength() == 0 || r[index2].getLength() == 0)
			return 0;

		return Math.abs( getProjX(index1) * getProjX(index2) + 
		       getProjY(index1) * getProjY(index2) );
	}
	
	
	/**
	 * Divides the scalar product of rotor index1's vector and the displacement to point index2 by
	 * the vector length and their distance. The same index or a zero-length vector gives 0.
	 */
	public double cosAngleBetweenRotorAndTrace(int index1, int index2)
	{
	    double dX;
	    double dY;
	    double cosBeta;
	    
		if (index1 == index2 || r[index1].getLength() == 0 || r[index2].getLength() == 0)
			return 0.0;
		
		else {
			dX =  r[index2].getX() - r[index1].getX();
			dY =  r[index2].getY() - r[index1].getY();

			cosBeta = ( getProjX(index1) * dX +  getProjY (index1) * dY ) / 
                      (getLength(index1) * distance(index1, index2) );
		
			return cosBeta;
		}
	}


	/**
	 * Writes into result the reflection of rotor i's vector across the line through iBase and i,
	 * using the double angle of that line's angle χ. For a horizontal line cos2χ is 1 and sin2χ is
	 * 0, so (px, py) becomes (px, -py). Only projX and projY of result are set.
	 */
	public void flipRotor(int i, int iBase, Rotor result) 
	{
  	    double dx =  r[i].getX() - r[iBase].getX();
        double dy =  r[i].getY() - r[iBase].getY();
        
        double cosChi;
        double sinChi;   
        double cos2Chi;
        double sin2Chi;
       
        if (dx < 0) { 
            dx = -dx;
            dy = -dy;
        }
      
        // i and iBase must be distinct points, because their distance is the divisor.
        cosChi = dx / distance(i, iBase);
        sinChi = dy / distance(i, iBase);
   
        cos2Chi = 2  * cosChi * cosChi - 1;
        sin2Chi = 2  * cosChi * sinChi;
       
        result.projX = (float)(getProjX(i) * cos2Chi +  getProjY (i) * sin2Chi );
        result.projY = (float)(-(-getProjX(i) * sin2Chi + getProjY (i) * cos2Chi));
	}
	
	
	/**
	 * Computes the same reflection, then turns the result so its component along prevailDirection
	 * is not negative. With DIRECTION_X, (-0.5, 0.3) becomes (0.5, -0.3); any other direction
	 * value leaves the sign as computed.
	 */
	public void flipRotor(int i, int iBase, Rotor result, int prevailDirection) 
	{
  	    double dx =  r[i].getX() - r[iBase].getX();
        double dy =  r[i].getY() - r[iBase].getY();
        
        double cosChi;
        double sinChi;   
        double cos2Chi;
        double sin2Chi;
       
        if (prevailDirection == Rotors.DIRECTION_X) {
            if (dx < 0) { 
                dx = -dx;
                dy = -dy;
            }
        }
            
        else if (prevailDirection == Rotors.DIRECTION_Y)
            if (dy < 0) { 
                dx = -dx;
                dy = -dy;               
            }
        
      
        cosChi = dx / distance(i, iBase);
        sinChi = dy / distance(i, iBase);
   
        cos2Chi = 2  * cosChi * cosChi - 1;
        sin2Chi = 2  * cosChi * sinChi;
       
        result.projX = (float)(getProjX(i) * cos2Chi +  getProjY (i) * sin2Chi );
        result.projY = (float)(-(-getProjX(i) * sin2Chi + getProjY (i) * cos2Chi));
        
        
        // Turns the result to point toward the positive prevailing direction.
        if (prevailDirection == Rotors.DIRECTION_X) {
            if (result.projX < 0) {
                result.projX = -result.projX;
                result.projY = -result.projY;
            }
        }
            
        else if (prevailDirection == Rotors.DIRECTION_Y)
            if (result.projY < 0) {
                result.projX = -result.projX;
                result.projY = -result.projY;
            }        
	}
	
	
    public boolean add(int x, int y, float weight)
    {
        if (!super.add(x, y, weight)) return false;

        // A new rotor starts with a zero vector, so isEngaged is false until its projections are
        // set.
        setProjX(this.totalNumber - 1, 0.0f);
        setProjY(this.totalNumber - 1, 0.0f);
            
        return true;
    }
}
