package General;

import java.util.Enumeration;

/** This class combains different AbstractOptions instances for one object with parameter.
 * Instances of this class can store set of AbstractOptions corresponding to different parameters
 * value for one object type. This parameter name can be final or object type dependent
 */
public class ParameterizedOptions implements AbstractOptions_Ix
{
    /** default options */
    protected AbstractOptions_Ix defaultOptions;
    /** number of parameterized options */
    private int numberOfParams = 0;
    /** parameter codes */
    private String[] paramCodes;
    /** parameterized options */
    private AbstractOptions_Ix[] paramsOptions;
    /** prefix */
    private String prefix = "";

/** Creates a new instance of ParameterizedOptions
 * @param defaultOptions default options
 */
 public ParameterizedOptions(AbstractOptions_Ix defaultOptions)
 {
  this(defaultOptions,"");
 }

/** Creates a new instance of ParameterizedOptions
 * @param prefix prefix
 * @param defaultOptions default options
 */
 public ParameterizedOptions(AbstractOptions_Ix defaultOptions, String prefix)
 {
  this.defaultOptions=defaultOptions;
  setPrefix(prefix);
  setDefaults();
 }

 /** Gets prefix
  * @return prefix
  */
 public String getPrefix()
 {
  return prefix;
 }

 /** Sets prefix
  * @param prefix prefix
  */
 public void setPrefix(String prefix)
 {
  this.prefix=prefix;
  defaultOptions.setPrefix(prefix);
 }

 /** Sets default options values */
 public void setDefaults()
 {
  // Drops all parameter entries and leaves empty arrays, so the parameter arrays are never null.
  numberOfParams=0;
  paramCodes=new String[numberOfParams];
  paramsOptions=new AbstractOptions_Ix[numberOfParams];
  defaultOptions.setDefaults();
 }

 /** Gets options from properties
  * @param properties properties
  */
 public void get(StrictProperties properties)
 {
  String key;
  AbstractOptions_Ix value;
  StrictProperties prop;
  Enumeration<Object> en=properties.keys();
  prop=new StrictProperties();
  while(en.hasMoreElements())
  {
   key=(String)en.nextElement();
   // Only keys of the form prefix_code with a non-empty code are read. For prefix "opt", the key
   // "opt_abc" goes to the options for code "abc", and a bare "opt_" is skipped.
   if(key.startsWith(prefix+"_")&&key.length()!=prefix.length()+1)
   {
    prop.clear();
    // The value of each parameter key is a whole nested property set. It is loaded into a reused
    // holder that is cleared first, so settings from one code never leak into the next.
    prop.loadFromGeneric((String)properties.get(key));
    // Codes are lower-cased here and again in getOptions. Keys that differ only in case share one
    // options instance.
    value=getOptions(key.substring(prefix.length()+1).toLowerCase());
    value.get(prop);
   }
  }
  // Default options are read last, from the full property set and not from the nested one.
  defaultOptions.get(properties);
 }

 /** Puts options into properties
  * @param properties properties
  */
 public void put(StrictProperties properties)
 {
  StrictProperties prop;
  prop=new StrictProperties();
  for(int i=0;i<numberOfParams;i++)
  {
   paramsOptions[i].put(prop);
   // Each parameter's options are written under its own prefix_code key as a serialised nested
   // set. Because the same holder is reused, it keeps entries put by earlier parameters.
   properties.put(prefix+"_"+paramCodes[i],prop.toString());
  }
  defaultOptions.put(properties);
 }

 /** Sets properties from AbstractOptions source
  * @param options AbstractOptions that provide source for properties
  */
 public void set(AbstractOptions_Ix options)
 {
  // Only another ParameterizedOptions can be copied. Any other type throws instead of being partly
  // applied.
  if(!(options instanceof ParameterizedOptions))
      throw new IllegalArgumentException("parameter options must be instance of ParameterizedOptions");
  ParameterizedOptions parOptions = (ParameterizedOptions)options;
  numberOfParams=parOptions.numberOfParams;
  paramCodes=parOptions.paramCodes.clone();
  paramsOptions=new AbstractOptions_Ix[numberOfParams];
  for(int i=0;i<numberOfParams;i++)
  {
   // Each parameter's options are cloned, so later changes to the source do not reach this
   // instance.
   paramsOptions[i]=(AbstractOptions_Ix)parOptions.paramsOptions[i].clone();
  }
  defaultOptions.set(parOptions.getDefaultOptions());
 }

 /** Creates clone that is a copy of ParameterizedOptions's instance
  * @return clone of ParameterizedOptions's instance
  */
 public Object clone()
 {
  // The copy gets its own clone of the default options before set() copies the parameter entries
  // into it.
  ParameterizedOptions options = new ParameterizedOptions((AbstractOptions_Ix)defaultOptions.clone(),prefix);
  options.set(this);
  return (Object)options;
 }

 /** Matching two ParameterizedOptions objects
  * @param obj object that should be matching with ParameterizedOptions object
  * @return true if matching successful
  */
 public boolean equals(Object obj)
 {
  boolean result=false;
  if(obj!=null)
  {
   if(obj instanceof ParameterizedOptions)
   {
    ParameterizedOptions options = (ParameterizedOptions)obj;
    // Only the default options are compared. Two instances with different parameter entries can
    // still be equal.
    result=defaultOptions.equals(options.getDefaultOptions());
   }
  }
  return result; 
 }

 /** Gets default options
  * @return default options
  */
 public AbstractOptions_Ix getDefaultOptions()
 {
  return defaultOptions;
 }

 /** Sets default options
  * @param value new default options
  */
 public void setDefaultOptions(AbstractOptions_Ix value)
 {
  defaultOptions=value;
 }

 /** Gets options for parameter code
  * @param paramCode parameter code
  * @return options for parameter code
  */
 public AbstractOptions_Ix getOptions(String paramCode)
 {
  String[] newUrsiCodes;
  AbstractOptions_Ix[] newParamsOptions;
  int index;
  paramCode=paramCode.toLowerCase();
  // paramCodes is kept sorted. That lets an existing code be found by ordered search, and an
  // unknown code be inserted in order.
  index=Search.scanOrdered(paramCodes,paramCode);
  if(index>=0)
  {
   return paramsOptions[index];
  }
  else
  {
   // The new code goes one slot past the nearest smaller entry, or at 0 if there is none.
   // Inserting "b" into {"a","c"} puts it at index 1 and gives {"a","b","c"}.
   index=Search.leftNearest(paramCodes,paramCode);
   if(index<0)
   {
    index=0;
   }
   else
   {
    index++;
   }
   newUrsiCodes=new String[numberOfParams+1];
   newParamsOptions=new AbstractOptions_Ix[numberOfParams+1];
   if(index>0)
   {
    System.arraycopy(paramCodes,0,newUrsiCodes,0,index);
    System.arraycopy(paramsOptions,0,newParamsOptions,0,index);
   }
   newUrsiCodes[index]=paramCode;
   // An unknown code gets a clone of the current default options, so lookups never return null.
   // Each lookup of a new code grows both arrays by one.
   newParamsOptions[index]=(AbstractOptions_Ix)defaultOptions.clone();
   if(index<numberOfParams)
   {
    // Entries from the insertion point onward shift right by one, which keeps paramCodes and
    // paramsOptions aligned index for index.
    System.arraycopy(paramCodes,index,newUrsiCodes,index+1,numberOfParams-index);
    System.arraycopy(paramsOptions,index,newParamsOptions,index+1,numberOfParams-index);
   }
   numberOfParams++;
   paramCodes=newUrsiCodes;
   paramsOptions=newParamsOptions;
   return paramsOptions[index];  
  }
 }
}
