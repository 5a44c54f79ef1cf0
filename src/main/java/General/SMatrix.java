/*
 * Square matrix of doubles with 1-based row and column indexes, held in an array with rows and
 * columns swapped: get(i,j) reads elements[j-1][i-1]. fill, scalar, add, transpose and the replace
 * methods change the matrix in place and return this for chaining, while delRowCol builds a new,
 * smaller matrix and det expands cofactors recursively over such minors. Public methods check
 * indexes and sizes and translate them to the swapped storage before calling private helpers that
 * work on raw arrays.
 */
package General;

// ===============================================================================
public class SMatrix
{	
	private int dim=-1;
	private double[][] elements=null;
	public SMatrix(int dim0){
		if( dim0<=0 ) throw new IllegalArgumentException("SMatrix constructor: illegal dimension!");
		elements=new double[dim0][dim0];
		zero();
		dim=dim0;
	}
	public SMatrix(double[][] arg){
		if( arg==null ) throw new IllegalArgumentException("SMatrix constructor: null argument!");
		dim=arg.length;
		if( dim==0 ) throw new IllegalArgumentException("SMatrix constructor: zero length array!");
		for(int i=0;i<dim;i++){
			if( arg[i]==null || arg[i].length!=dim ) 
				throw new IllegalArgumentException("SMatrix constructor: matix is not square!");
		}
		// The array is kept as given, not copied, so later writes to it show in the matrix; it is
		// read swapped, so arg[0][1] is get(2,1).
		elements=arg;
	}
	public int getDim()
	{
		return dim;
	}
	public double get(int i,int j)
	{
		return elements[j-1][i-1];
	}  
	public void set(double val,int i,int j)
	{
		elements[j-1][i-1]=val;
	}
	public void zero(){
		fill(0.0);
	}  
	public SMatrix fill(double val){
		fill(val,elements);
		return this;
	}  
	public SMatrix scalar(double arg){
		scalar(elements,arg);
		return this;
	}
	public SMatrix add(SMatrix arg){
		if( arg.getDim()!=dim) throw new IllegalArgumentException("SMatrix.add: different dimensions!");
		add(elements,arg.elements);
		return this;
	}
	public SMatrix transpose(){
		transpose(elements);
		return this;
	}
	public SMatrix replaceRow(int i,double[] row){
		if(i<1 || i>dim) throw new IllegalArgumentException("SMatrix.replaceRow: illegal row (should be 1 to dim)!");
		if(row==null || row.length<dim) throw new IllegalArgumentException("SMatrix.replaceRow: illegal array argument!");
		// A matrix row is a column of the swapped storage, hence the column helper; row[k] becomes
		// get(i,k+1), and entries beyond dim are ignored.
		replaceCol(elements,i-1,row);
		return this;
	}
	public SMatrix replaceCol(int j,double[] col){
		if(j<1 || j>dim) throw new IllegalArgumentException("SMatrix.replaceCol: illegal column (should be 1 to dim)!");
		if(col==null || col.length<dim) throw new IllegalArgumentException("SMatrix.replaceCol: illegal array argument!");
		// Likewise a matrix column is one storage row, copied in whole with arraycopy.
		replaceRow(elements,j-1,col);
		return this;
	}
	public double det(){
		return det(this);
	}    
	public SMatrix delRowCol(int i,int j){
		return delRowCol(this,i,j);
	}    
	public void copy(SMatrix result)
	{
		copy(elements,result.elements);
	}
	public static double det(SMatrix arg){
		return det(arg.elements);
	}
	public static SMatrix delRowCol(SMatrix arg,int i,int j) {
		int dim=arg.getDim();
		if(dim==1) throw new IllegalArgumentException("SMatrix.delColRow: dimesion of matix is 1!");
		if(!checkRowCol(dim,i,j)) throw new IllegalArgumentException("SMatrix.delColRow: row and col should be from 1 to dim!");
		// The indexes are swapped to match storage, where matrix row i is storage column i-1; the
		// result is a new matrix of size dim-1 and this one stays unchanged.
		return new SMatrix(delRowCol(arg.elements,j-1,i-1));
	}
	public static void copy(SMatrix arg,SMatrix result)
	{
		copy(arg.elements,result.elements);
	}
	// Helper static routines:
	private static double det(double[][] arg){
		int dim=arg.length;
		double result=0.0;
		if(dim>1) {
			int sign=1;
			for (int i=0;i<dim;i++){
				// Cofactor expansion along storage row 0 with alternating sign; for [[a,b],[c,d]]
				// this gives a*d - b*c. A matrix and its transpose share the determinant, so the
				// swapped storage does not change the result, and each level recurses over dim
				// minors, so the work grows as dim factorial.
				result+=arg[0][i]*sign*det( delRowCol(arg,0,i) );
				sign=-sign;
			}
		}else{
			result=arg[0][0];
		}
		return result;
	}
	private static double[][] delRowCol(double[][] arg,int i,int j){
		double[][] result=null;
		
		int dim=arg.length;
		result=new double[dim-1][dim-1];
		int k=0;
		int l=0;
		
		for (int m=0;m<dim;m++){
			l=0;
			if(m!=i){
				for (int n=0;n<dim;n++){
					if(n!=j){
						// k and l count rows and columns of the result; removing row 0 and column
						// 1 of a 3x3 copies arg[1][0], arg[1][2], arg[2][0] and arg[2][2].
						result[k][l]=arg[m][n];
						l++;
					}
				}
				k++;
			}
		}
		return result;
	}
	private static void copy(double[][] arg,double[][] result)
	{
		// The size comes from the source, so result must be at least as large.
		int dim=arg.length;
		for(int i=0;i<dim;i++)
		{
			for(int j=0;j<dim;j++)
			{
				result[i][j]=arg[i][j];
			}
		}
	}
	private void fill(double val,double[][] arg){
		int N=arg.length;
		for(int i=0;i<N;i++)
			for(int j=0;j<N;j++)
				arg[i][j]=val;
	}                
	private static double[][] scalar(double[][] arg,double val){
		int N=arg.length;
		for(int i=0;i<N;i++)
			for(int j=0;j<N;j++)
				arg[i][j]*=val;
		return arg;
	}                
	private static double[][] add(double[][] arg,double[][] val){
		int N=arg.length;
		for(int i=0;i<N;i++)
			for(int j=0;j<N;j++)
				arg[i][j]+=val[i][j];
		return arg;
	}                
	private static double[][] transpose(double[][] arg){
		int N=arg.length;
		for(int i=1;i<N;i++)
			for(int j=0;j<i;j++){
				// swap the element below the diagonal with its mirror above it
				double tmp=arg[j][i];
				arg[j][i]=arg[i][j];
				arg[i][j]=tmp;
			}
		return arg;
	}                
	private static double[][] replaceRow(double[][] arg,int i,double[] row){
		System.arraycopy(row,0, arg[i],0,arg.length);
		return arg;
	}                
	private static double[][] replaceCol(double[][] arg,int j,double[] col){
		int N=arg.length;
		for(int i=0;i<N;i++)
			arg[i][j]=col[i];
		return arg;
	}                
	private static boolean checkRowCol(int dim,int i,int j)
	{
		if(j>=1 && j<=dim && i>=1 && i<=dim )
			return true;
		return false;
	}
}
