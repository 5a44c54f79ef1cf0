/*
 * String field bound to the shared FD_MeasSignature descriptor.
 */
package BRIRIRIX.Data.ScData;

import IxreDor.Data.StringField;

public class F_MeasSignature extends StringField {

    public F_MeasSignature() {
        super(FD_MeasSignature.desc);
    }
}
