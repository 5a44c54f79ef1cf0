/*
 * Integer field described by FD_DontSaveProductData.desc; it adds no behavior of its own.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Don't-save-product-data flag field.
 */
public class F_DontSaveProductData extends IntegerField {
  public F_DontSaveProductData() {
    super(FD_DontSaveProductData.desc);
  }
}
