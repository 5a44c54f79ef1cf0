package IxreDor.Control;

import General.ApplicationProperties;

/**
* Container for general options--both server and client ones.
*/

public class GeneralOptions {

   private SrvGeneralOptions srvOptions = null;
   private ClnGeneralOptions clnOptions = null;

   private String prefix = "";
//========================================================================
/**
* Constructs the object.
*/
public GeneralOptions() {

   this("");
}
//========================================================================
/**
* Constructs the object with given prefix string.
*
* @param prefix is the prefix.
*/
public GeneralOptions(String prefix) {

   this.prefix = prefix;

   // Both parts receive the same prefix, and setPrefix keeps them in step afterwards.
   srvOptions = new SrvGeneralOptions(prefix);
   clnOptions = new ClnGeneralOptions(prefix);

   // Only the client options get defaults here; the server options keep whatever their constructor
   // set.
   setDefaults();
}
//========================================================================
/**
* Returns prefix string.
*
* @return the prefix.
*/
public String getPrefix() {

   return prefix;
}
//========================================================================
/**
* Sets the prefix string.
*
* @param prefix is the prefix to be set.
*/
public void setPrefix(String prefix) {

   // The prefix is passed on so the server and client parts use the same keys as this container.
   this.prefix = prefix;
   srvOptions.setPrefix(prefix);
   clnOptions.setPrefix(prefix);
}
//========================================================================
/**
* Sets default values of the client parameters.
*/
public void setDefaults() {

   clnOptions.setDefaults();
}
//========================================================================
/**
* Gets server and client parameters.
*
* @param appTasksProp keeps the parameters.
*/
public void get(ApplicationProperties appTasksProp) {

   srvOptions.get(appTasksProp);
   clnOptions.get(appTasksProp);
}
//========================================================================
/**
* Puts server and client parameters.
*
* @param appTasksProp receives the parameters.
*/
public void put(ApplicationProperties appTasksProp) {

   srvOptions.put(appTasksProp);
   clnOptions.put(appTasksProp);
}
//========================================================================
/**
* Sets all parameters to values of given object.
*
* @param generalOptions is the source object.
*/
public void set(GeneralOptions generalOptions) {

   // The prefix field is copied, but the parts' own prefixes are not reset through setPrefix;
   // their state follows whatever their set methods copy.
   prefix = generalOptions.prefix;
   srvOptions.set(generalOptions.getSrvOptions());
   clnOptions.set(generalOptions.getClnOptions());
}
//========================================================================
/**
* Generates a new object of GeneralOptions class
* and copies data from this object to the new one.
*
* @return a new cloned object.
*/
public Object clone() {

   // The clone starts with an empty prefix, which set then overwrites.
   GeneralOptions generalOptions = new GeneralOptions();
   generalOptions.set(this);

   return generalOptions;
}
//========================================================================
/**
* Compares this object with given one.
*
* @param o is a given object.
*
* @return true if contents of objects are equal, in other case false.
*/
public boolean equals(Object o) {

   boolean flag = false;

   if (o != null && o instanceof GeneralOptions) {
      GeneralOptions generalOptions = (GeneralOptions)o;
      // The prefix is not compared; equality depends only on the server and client options.
      flag = srvOptions.equals(generalOptions.getSrvOptions()) && clnOptions.equals(generalOptions.getClnOptions());
   }

   return flag;
}
//========================================================================
/**
* Gets server options.
*
* @return the server options.
*/
public SrvGeneralOptions getSrvOptions() {

   return srvOptions;
}
//========================================================================
/**
* Sets given server options.
*
* @param value is the new server options.
*/
public void setSrvOptions(SrvGeneralOptions value) {

   // The object is stored without a copy and keeps its own prefix, which may differ from this
   // container's.
   srvOptions = value;
}
//========================================================================
/**
* Gets client options.
*
* @return the client options.
*/
public ClnGeneralOptions getClnOptions() {

   return clnOptions;
}
//========================================================================
/**
* Sets given client options.
*
* @param value is the new client options.
*/
public void setClnOptions(ClnGeneralOptions value) {

   clnOptions = value;
}
//========================================================================
}
