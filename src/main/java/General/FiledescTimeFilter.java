/*
 * Narrows the name-filter argument of FiledescFilter to a DateMaskStringFilter; the no-argument
 * form passes null, so every name passes, and the type defaults to TYPE_ANY.
 */
package General;

public class FiledescTimeFilter extends FiledescFilter {
    private TimeScale startTime=null;
    private TimeScale endTime=null;

    public FiledescTimeFilter() {
        this(null);
    }

    public FiledescTimeFilter(DateMaskStringFilter dateMaskStringFilter) {
        this(dateMaskStringFilter, TYPE_ANY);
    }

    public FiledescTimeFilter(DateMaskStringFilter dateMaskStringFilter, int type) {
        super(dateMaskStringFilter, type);
    }
}
