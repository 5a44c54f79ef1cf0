package Recognizer;

/**
 * Class			Rotor
 * @see				Tracel
 * Description		describes one of two links within an sequence of points
 * 					with a given direction
 */
public class Rotor extends Tracel {
	
    public float projX;		// vector component projection
    public float projY;		// vector component projection
    /**
     * Index of the following tracel, or NO_NEXT (-1) at a chain end.
     */
    public int	next;		// pointer to next tracel within a sequence of tracels
    public double fit;		// fit error for a given link (next);

    public static final int NO_NEXT	= -1;
    public static final float NULL_LENGTH = 0;
  
    public Rotor()
    {
    	
    }
    
	/**
	 * @param projX - vector X coordinate projection
	 * @param projY - vector Y coordinate projection 
	 */
	public Rotor(float projX, float projY)
	{
	    this.projX = projX;
	    this.projY = projY;
	}
	
	
	/**
	 * @param dot - dot to be used as a components for rotor
	 * member field "next" is NOT initialized
	 */
	public Rotor(Dot dot)
	{
	    this.setX(dot.getX());
	    this.setY(dot.getY());
	    this.weight = dot.weight;
	}
	

	/**
	 * @param x - x coordinate of a point
	 * @param y - y coordinate of a point 
	 * @param weight - weight associated with a given point
	 * @param projX - x coordinate projection of a vector associated with given point
	 * @param projY - y coordinate projection of a same vector
	 */
	public Rotor(double x, double y, double weight, float projX, float projY)
	{
	    this.setX(x);
	    this.setY(y);
	    this.weight = weight;
	    this.projX = projX;
	    this.projY = projY;	            
	    this.next = NO_NEXT;
	    this.fit = 0;
	}
	

	/**
	 * get length of a vector
	 */
	public float getLength()
	{
		return (float)Math.sqrt(projX * projX + projY * projY) ;
	}
	

	/**
	 * creates Rotor as a exact copy of source rotor
	 * 
	 */
	public Object clone()
	{
		Rotor r = new Rotor();
		
		r.x  		= this.x;
		r.y  		= this.y;
		r.weight 	= this.weight;
		r.projX 	= this.projX;
		r.projY		= this.projY;
		r.next		= this.next;	
		r.fit		= this.fit;	
		
		return r;
	}
}
