/*
 * Base for a list of loaded rows: a subclass implements fill to run its query and add each result,
 * and callers then read the rows by index.
 */
package General;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public abstract class Records<T> {
	private List<T> list;
	public Records()
	{
		list=new ArrayList<T>(64);
	}
	public final void fill(Statement stmt) throws SQLException
	{
		fill(stmt,(String)null);
	}
	public abstract void fill(Statement stmt,String where) throws SQLException;
	public final int size()
	{
		return list.size();
	}
	public final T get(int index)
	{
		return list.get(index);
	}
	public final void add(T obj)
	{
		list.add(obj);
	}
	public final void remove (int i) {
		list.remove (i);
	}    
}
