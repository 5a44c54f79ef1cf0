package General;

import java.io.File;
import java.io.FilenameFilter;

/**
 * File name filter based on specified file name(s) or mask(s).
 * A name is accepted if it matches any of the names given in the constructor.
 */
public class InsensitiveFilenameFilter implements FilenameFilter {

   private String[] fileNames;

   private MaskStringFilter[] filters;

   public InsensitiveFilenameFilter(String fileName) {
      this(new String[] { fileName });
   }

   public InsensitiveFilenameFilter(String[] fileNames) {
      this.fileNames = fileNames;
      buildStringFilters();
   }

   @Override
   public boolean accept(File dir, String name) {
      boolean accepted = false;
      // An empty name array yields no filters, so every name is rejected.
      for (int i = 0; i < filters.length; i++) {
         if (filters[i].accept(name)) {
            accepted = true;
            break;
         }
      }
      return accepted;
   }

   private void buildStringFilters() {
      filters = new MaskStringFilter[fileNames.length];
      for (int i = 0; i < fileNames.length; i++)
         filters[i] = new MaskStringFilter(MaskBuilder.dateByMask(fileNames[i], false, true));
   }

}
