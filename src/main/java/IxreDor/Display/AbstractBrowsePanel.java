package IxreDor.Display;

import General.KeyPressedAware;

/**
 * Contract for panels that show one browsed record; key handling comes from KeyPressedAware.
 */
public interface AbstractBrowsePanel extends KeyPressedAware {
   /**
    * Sets data to be displayed. Type of an argument must correspond to data type supported
    * by this panel.
    * @param data data to display
    */
   public void setData(Object data);
}
