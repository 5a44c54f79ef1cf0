package IxreDor.Display;

/**
 * Contract of the panels that show stored (cold) data in one of several presentations.
 */
public interface AbstractColdPanel extends DataImageInterface {
   /**
    * Names of the presentations offered by the panel.
    */
   public String[] getAllPresentationNames();
   public void setPresentation(int index);
}
