/*
 * Keeps name/value string pairs in a vector sorted by name, with at most one entry per name. Every
 * add path ends in add(Param), which finds the insertion point with Search.leftNearest and rejects
 * a name already present. getParam relies on that order through Search.scanOrdered. Param supplies
 * the name-only comparisons (before, equiv) that both searches use, while its equals also compares
 * values.
 */
package General;

import java.util.Vector;

// An array of string parameters. Elements are ordered alphabetically (first by name). There cannot be more than 1 parameter 
// with the same name.
public class StrParams implements Cloneable {
  
  /**
   * Must stay sorted by name, because equals compares position by position and depends on both
   * sides being ordered the same way.
   */
  private Vector<Param> params = new Vector<Param>(10, 10);
  
  public StrParams() {
  }

  
  public StrParams(String[][] params) {
    add(params);
  }
  
  public StrParams(Param[] params) {
    add(params);
  }
  
  public void add(String[][] params) {
    if(params == null) return;
    for(int i=0; i<params.length; i++) add(params[i]);
  }
  
  public void add(Param[] params) {
    if(params == null) return;
    for(int i=0; i<params.length; i++) {
      add(params[i]);
    }
  }
  
  public void add(String[] param) {
    if(param == null) return;
    // Each row must be exactly {name, value}; a null row is skipped without error.
    if(param.length != 2) throw new IllegalArgumentException("param.length should be = 2, but is "+param.length);
    add(new Param(param[0], param[1]));
  }
  
  public void add(Param param) {
    if(param == null) return;
    final int index = Search.leftNearest(params, param);
    // A negative index places the new parameter at the front.
    if(index < 0) {
      params.insertElementAt(param, 0);
    } else {
      // The duplicate check compares only names with the neighbour at index, so adding an existing
      // name again throws whatever its value.
      if (params.get(index).equiv(param)) throw new RuntimeException("parameter "+param.name+" has been already added");
      params.insertElementAt(param, (index+1));    
    }
  }
  
  public String[] getParamPair(String name) {
    final Param param = getParam(name);
    if(param != null)
      return new String[]{param.name, param.value};
    return null;
  }
  
  public Param getParam(String name) {
    // The probe's null value plays no part, since equiv and before look only at the name. A null
    // name throws IllegalArgumentException from the Param constructor.
    final int index = Search.scanOrdered(params, new Param(name, null));
    if(index >= 0) return params.get(index);
    return null;
  }
  
  public String[][] getParamsAsStrArr() {
    final String[][] arrParams = new String[params.size()][2];
    for(int i=0; i<arrParams.length; i++) {
      arrParams[i][0] = params.get(i).name;
      arrParams[i][1] = params.get(i).value;
    }
    return arrParams;
  }    

  @Override
  public Object clone() {
    StrParams strParams;
    try {
      strParams = (StrParams)super.clone();
    } catch(CloneNotSupportedException e) {
      throw new RuntimeException(e.toString());
    }
    final int size = params.size();
    // super.clone copies only the reference to params, so a fresh vector is needed or both objects
    // would share one list. Each Param is cloned and added back through add.
    strParams.params = new Vector<Param>(size, 10);
    for(int i=0; i<size; i++)
      strParams.add((Param)params.get(i).clone());
    return strParams;
  }
  
  @Override
  public boolean equals(Object obj) {
    if(obj == null || ! (obj instanceof StrParams)) return false;
    final StrParams strParams = (StrParams)obj;
    // Both lists are sorted by name, so equal content means equal sizes and equal elements, names
    // and values, at each index.
    if(params.size() != strParams.params.size()) return false;
    final int size = params.size();
    for(int i=0; i<size; i++)
      if(!params.get(i).equals(strParams.params.get(i))) 
        return false;
    return true;
  }
 
   
//***************************************************************************************************************************************************
//*********** static class ******************************************************************************************************************************
//***************************************************************************************************************************************************
  
  public static class Param implements Ordered, Cloneable {
    
    /**
     * Never null, which the constructor enforces; it is the only key for ordering and duplicate
     * checks, while value may be null.
     */
    private String name;
    private String value;
    
    public Param(String name) {
      this(name, null);
    }
    
    public Param(String name, String value) {
      if(name == null) throw new IllegalArgumentException("name is null");
      this.name = name;
      this.value = value;
    }
    
    public void setValue(String value) {
      this.value = value;
    }
    
    public String getName() {
      return name;
    }
    
    public String getValue() {
      return value;
    }
    
    @Override
    public boolean equiv(Object obj) {
      // Also accepts a two-element String[] whose first entry is the name; other types and lengths
      // give false.
      if(obj == null) return false;
      final String name;
      if(obj instanceof StrParams.Param)
        name = ((StrParams.Param)obj).name;
      else if(obj instanceof String[])
        if(((String[])obj).length != 2 ) return false;
        else name = ((String[])obj)[0];
      else return false;
      return this.name.equals(name);
    }
    
    @Override
    public boolean before(Object obj) {
      if(obj == null) return false;
      final String name;
      if(obj instanceof StrParams.Param)
        name = ((StrParams.Param)obj).name;
      else if(obj instanceof String[])
        if(((String[])obj).length != 2 ) return false;
        else name = ((String[])obj)[0];
      else return false;
      // String.compareTo orders by UTF-16 code units, so the order is case-sensitive; for example,
      // "Z" sorts before "a".
      if(this.name.compareTo(name) < 0) return true;
      return false;
    }
    
    @Override
    public boolean equals(Object obj) {
      if(obj == null || !(obj instanceof Param)) return false;
      final Param par = (Param)obj;
      if(!name.equals(par.name)) return false;
      // Two null values count as equal, and a null value never equals a non-null one.
      if(value == null) {
        if(par.value == null) return true;
        else return false;
      }
      return value.equals(par.value);
    }
    
    @Override
    public Object clone() {
      try {
        // Shallow copy: the clone shares the name and value references.
        return super.clone();
      } catch(CloneNotSupportedException e) {
        throw new RuntimeException(e.toString());
      }
    }

  }
  

}
