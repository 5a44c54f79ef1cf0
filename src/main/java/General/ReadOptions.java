/*
 * Holds a single option, whether an incomplete record is read, and moves it to and from
 * ApplicationProperties under the key prefix + "ReadIncompleteRecord", so instances with different
 * prefixes can keep separate values in one property set.
 */
package General;

public class ReadOptions {
	private boolean readIncompleteRecord=false;
	private String prefix="";
	public ReadOptions(){
		this("");
	}
	public ReadOptions(String newPrefix){
		prefix=newPrefix;
		int_setDefaults();
	}
	public String getPrefix(){
		return prefix;
	}
	public void setPrefix(String newPrefix){
		prefix=newPrefix;
	}
	public void setDefaults(){
		int_setDefaults();
	}
	private void int_setDefaults(){
		readIncompleteRecord=false;
	}
	public void get(ApplicationProperties props){
		readIncompleteRecord=props.get(prefix+"ReadIncompleteRecord",readIncompleteRecord);
	}
	public void put(ApplicationProperties props){
		props.put(prefix+"ReadIncompleteRecord",readIncompleteRecord);
	}
	/**
	 * Copies only the flag, not the prefix; clone and equals likewise deal only with the flag, so
	 * a clone has the empty prefix and two instances with different prefixes still compare equal.
	 */
	public void set(ReadOptions options){
		readIncompleteRecord=options.readIncompleteRecord;
	}
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone(){
		ReadOptions options=new ReadOptions();
		options.set(this);
		return options;
	}
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj){
		boolean result=false;
		if(obj==null) return result;
		if(obj instanceof ReadOptions){
			ReadOptions options=(ReadOptions)obj;
			result=(readIncompleteRecord==options.readIncompleteRecord);
		}
		return result;
	}
	public boolean getReadIncompleteRecordEnable() {
		return readIncompleteRecord;
	}
	public void setReadIncompleteRecordEnable(boolean b) {
		readIncompleteRecord=b;
	}
}
