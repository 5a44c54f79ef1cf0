/*
 * Models a value that wraps around a fixed period, such as an angle or a time of day. It is stored
 * as a start point plus an offset that is kept in [0, length). The arithmetic methods work on
 * offsets and rewrap the result after each step. The mean methods place each value as a unit
 * vector on a circle of circumference length, average the vectors and turn the resulting phase
 * angle back into a value. The deviation and distance methods measure the shorter way around the
 * circle.
 */
package General;

import java.util.Vector;

public class CA
        implements Cloneable {
    private double start = 0.;
    private double length = 0.;
    /**
     * Kept in [0, length) by set, add, sub, rev and zero; code that writes this field directly
     * must keep that range, because add and sub wrap only once.
     */
    protected double offset = 0.;

    protected CA(double length) {
        this(0.0, length);
    }

    /**
     * Instances are made only through subclasses or clone, since both constructors are protected;
     * offset starts at 0, so get() returns start.
     */
    protected CA(double start, double length) {
        this.start = start;
        this.length = length;
    }


    /**
     * Turns an absolute value into an offset with full modulo wrapping; with start 0 and length
     * 360, set(-30) gives offset 330 and set(725) gives 5.
     */
    protected void set(double value) {
        this.offset = value - this.start;
        normalizeOffset();
        return;
    }


    @Override
    public boolean equals(Object object) {
        // Equality needs exact double matches of start, length and offset, so values that differ
        // only by rounding are not equal.
        if (object == null || !(object instanceof CA) || ((CA) object).start != this.start ||
                ((CA) object).length != this.length || ((CA) object).offset != this.offset) {
            return false;
        }
        return true;
    }

    @Override
    public Object clone() {
        // Always builds a plain CA with the same start, length and offset, whatever the runtime
        // class of this object.
        CA cloned = new CA(this.start, this.length);
        cloned.offset = this.offset;
        return cloned;
    }

    /**
     * Tests whether value lies on the arc that runs forward from first to second, wrapping past
     * zero when second < first; with length 360, first 350 and second 10, value 5 gives true and
     * value 20 gives false. The three inputs are wrapped against 0, not against start.
     */
    public boolean isBetween(double value, double first, double second) {
        boolean between = false;
        value = getNormalizedOffset(value, length);
        first = getNormalizedOffset(first, length);
        second = getNormalizedOffset(second, length);
        if (value >= first) {
            between = (second < first || value <= second);
        } else {
            between = (second < first && value <= second);
        }
        return between;
    }

    protected double get() {
        return this.start + this.offset;
    }

    protected double length() {
        return this.length;
    }

    protected double offset() {
        return this.offset;
    }

    public void zero() {
        this.offset = 0.0;
        return;
    }

    public boolean isZero() {
        if (this.offset == 0.0) {
            return true;
        }
        return false;
    }

    public void add(CA value) {
        // Only the other operand's offset is used, so both objects are expected to share the same
        // start and length.
        this.offset += value.offset();
        normalizeOffsetAfterAddSubOperation();
        return;
    }

    public void sub(CA value) {
        this.offset -= value.offset();
        normalizeOffsetAfterAddSubOperation();
        return;
    }

    public void rev() {
        // An offset of 0 stays 0; otherwise it is mirrored, e.g. offset 90 in length 360 becomes
        // 270.
        if (this.offset > 0.0) {
            this.offset = this.length - this.offset;
        }
        return;
    }

    /**
     * Scales the absolute value, not the offset, then rewraps it: start 0, length 360, offset 200
     * and scalar 2 give 400, so the offset becomes 40.
     */
    public void mult(double scalar) {
        set(scalar * get());
        return;
    }

    public static CA sum(CA x, CA y) {
        CA z = (CA) x.clone();
        z.add(y);
        return z;
    }

    public static CA difference(CA x, CA y) {
        CA z = (CA) x.clone();
        z.sub(y);
        return z;
    }

    public static CA scaled(double scalar, CA x) {
        CA z = (CA) x.clone();
        z.mult(scalar);
        return z;
    }

    public static CA minus(CA x) {
        CA z = (CA) x.clone();
        z.rev();
        return z;
    }


    public static CA getMeanValue(CA[] values) {
        return getMeanValue(values, 0, values.length);
    }

    /**
     * The period of values[0] is used for every element, and the result is a clone of values[0],
     * so it takes that element's start and length.
     */
    public static CA getMeanValue(CA[] values, int start, int length) {
        if (values == null || values.length == 0) {
            return null;
        }

        double coeff = 2 * Math.PI / values[0].length();
        double xAvg = 0.0;
        double yAvg = 0.0;
        double value = 0.0;

        // усреднение единичных векторов на окружности
        for (int i = 0; i < length; i++) {
            // Each offset is mapped onto [0, 2π) by coeff; offsets 350 and 10 in length 360
            // average to angle 0, not to 180 as a plain average would.
            value = coeff * values[start + i].offset();
            xAvg += Math.cos(value);
            yAvg += Math.sin(value);
        }

        xAvg /= length;
        yAvg /= length;

        CA result = (CA) values[0].clone();
        // When the averaged vector is shorter than 0.001, the inputs cancel out, e.g. 0 and 180 in
        // length 360, and no direction exists, so the result falls back to offset zero.
        if (Math.sqrt(xAvg * xAvg + yAvg * yAvg) >= 0.001) {
            result.set(new R2(xAvg, yAvg).phaseAngle() / coeff);
        }
        else {
            result.zero();
        }

        return result;
    }

    public static CA getWeghedMeanValue(CA[] values, double[] weights) {
        return getWeighedMeanValue(values, weights, 0, values.length);
    }

    public static CA getWeighedMeanValue(CA[] values, double[] weights, int start, int length) {
        if (values == null || values.length == 0) {
            return null;
        }

        double coeff = 2 * Math.PI / values[0].length();
        double totWeight = 0.0;
        double xAvg = 0.0;
        double yAvg = 0.0;
        double value = 0.0;

        // взвешенное усреднение единичных векторов на окружности
        for (int i = 0; i < length; i++) {
            value = coeff * values[start + i].offset();
            xAvg += Math.cos(value) * weights[start + i];
            yAvg += Math.sin(value) * weights[start + i];
            totWeight += weights[start + i];
        }

        xAvg /= totWeight;
        yAvg /= totWeight;

        CA result = (CA) values[0].clone();
        if (Math.sqrt(xAvg * xAvg + yAvg * yAvg) >= 0.001) {
            result.set(new R2(xAvg, yAvg).phaseAngle() / coeff);
        }
        else {
            result.zero();
        }

        return result;
    }

    public double getMeanValue(double[] val) {
        return getMeanValue(val, 0, val.length);
    }

    public double getMeanValue(double[] val, int start, int length) {
        // Returns start when the input is null or empty, and also when the averaged vector is too
        // short to give a direction.
        double result = this.start;
        if (val == null || val.length == 0) {
            return result;
        }

        double coeff = 2 * Math.PI / this.length;
        double xAvg = 0.0;
        double yAvg = 0.0;
        double value = 0.0;

        // усреднение единичных векторов на окружности
        for (int i = 0; i < length; i++) {
            // The start is removed before wrapping so that the angle is measured from start; it is
            // added back on the result.
            value = coeff * getNormalizedOffset(val[start + i] - this.start);
            xAvg += Math.cos(value);
            yAvg += Math.sin(value);
        }

        xAvg /= length;
        yAvg /= length;

        if (Math.sqrt(xAvg * xAvg + yAvg * yAvg) >= 0.001) {
            // The result is start plus the angle rescaled to the period, without rewrapping, so
            // its range follows the range that phaseAngle returns.
            result = this.start +  (new R2(xAvg, yAvg)).phaseAngle() / coeff;
        }
        return result;
    }

    public double getMeanValue(Vector val) {
        return getMeanValue(val, 0, val.size());
    }

    public double getMeanValue(Vector val, int start, int length) {
        double result = this.start;
        if (val == null || val.size() == 0) {
            return result;
        }

        double coeff = 2 * Math.PI / this.length;
        double xAvg = 0.0;
        double yAvg = 0.0;
        double value = 0.0;

        // усреднение единичных векторов на окружности
        for (int i = 0; i < length; i++) {
            value = coeff * getNormalizedOffset(((Double) val.elementAt(start + i)).doubleValue() - this.start);
            xAvg += Math.cos(value);
            yAvg += Math.sin(value);
        }

        xAvg /= length;
        yAvg /= length;

        if (Math.sqrt(xAvg * xAvg + yAvg * yAvg) >= 0.001) {
            result = this.start + (new R2(xAvg, yAvg)).phaseAngle() / coeff;
        }

        return result;
    }

    public double getWeighedMeanValue(double[] val, double[] weights) {
        return getWeighedMeanValue(val, weights, 0, val.length);
    }

    public double getWeighedMeanValue(double[] val, double[] weights, int start, int length) {
        double result = this.start;
        if (val == null || val.length == 0) {
            return result;
        }

        double coeff = 2 * Math.PI / this.length;
        double totWeight = 0.0;
        double xAvg = 0.0;
        double yAvg = 0.0;
        double value = 0.0;

        // взвешенное усреднение единичных векторов на окружности
        for (int i = 0; i < length; i++) {
            // Weights scale each unit vector; dividing by the weight total does not change the
            // direction, but it does set the resultant length that the 0.001 test compares.
            value = coeff * getNormalizedOffset(val[start + i] - this.start);
            xAvg += Math.cos(value) * weights[start + i];
            yAvg += Math.sin(value) * weights[start + i];
            totWeight += weights[start + i];
        }

        xAvg /= totWeight;
        yAvg /= totWeight;

        if (Math.sqrt(xAvg * xAvg + yAvg * yAvg) >= 0.001) {
            result = this.start + (new R2(xAvg, yAvg)).phaseAngle() / coeff;
        }
        return result;
    }

    public double getWeighedMeanValue(Vector val, Vector weights) {
        return getWeighedMeanValue(val, weights, 0, val.size());
    }

    public double getWeighedMeanValue(Vector val, Vector weights, int start, int length) {
        double result = this.start;
        if (val == null || val.size() == 0) {
            return result;
        }

        double coeff = 2 * Math.PI / this.length;
        double totWeight = 0.0;
        double xAvg = 0.0;
        double yAvg = 0.0;
        double value = 0.0;
        double weight = 0.0;

        // взвешенное усреднение единичных векторов на окружности
        for (int i = 0; i < length; i++) {
            // Elements of both vectors are unboxed as Double, so any other element type fails with
            // a ClassCastException.
            value = (Double) val.elementAt(start + i);
            value = coeff * getNormalizedOffset(value - this.start);
            weight = (Double) weights.elementAt(start + i);
            xAvg += Math.cos(value) * weight;
            yAvg += Math.sin(value) * weight;
            totWeight += weight;
        }

        xAvg /= totWeight;
        yAvg /= totWeight;

        if (Math.sqrt(xAvg * xAvg + yAvg * yAvg) >= 0.001) {
            result = this.start + (new R2(xAvg, yAvg)).phaseAngle() / coeff;
        }
        return result;
    }

    public double getDeviation(double[] val) {
        return getDeviation(val, 0, val.length);
    }

    public double getDeviation(double[] val, double avg) {
        return getDeviation(val, 0, val.length, avg);
    }

    public double getDeviation(double[] val, int startInd, int qty) {
        return getDeviation(val, startInd, qty, getMeanValue(val, startInd, qty));
    }

    /**
     * Gives the root mean square of the circular distances from avg over qty elements starting at
     * startInd, and 0 when qty is not positive.
     */
    public double getDeviation(double[] val, int startInd, int qty, double avg) {
        double deviation = 0.0;
        if (qty > 0) {
            avg = getNormalizedOffset(avg);
            double halfOfLength = length / 2.0;
            double devSingle = 0.0;
            for (int i = startInd; i < startInd + qty; i++) {
                devSingle = getDistance(val[i], avg);
                deviation += devSingle * devSingle;
            }
            deviation = Math.sqrt(deviation / qty);
        }
        return deviation;
    }

    public double getDistance(double val1, double val2) {
        // Both values are wrapped relative to start, and the longer arc is swapped for the shorter
        // one; 350 and 10 in length 360 give 340, which becomes 20.
        double distance = Math.abs(getNormalizedOffset(val1 - start) - getNormalizedOffset(val2 - start));
        if (distance > length / 2.0) {
            distance = length - distance;
        }
        return distance;
    }

    /**
     * A single add or subtract of length is enough only while both operands were already in [0,
     * length), so that a sum stays below 2·length and a difference above -length.
     */
    private void normalizeOffsetAfterAddSubOperation() {
        if (this.offset >= this.length) {
            this.offset -= this.length;
        }
        else if (this.offset < 0.0) {
            this.offset += this.length;
        }
        return;
    }

    private void normalizeOffset() {
        this.offset = getNormalizedOffset(this.offset);
        return;
    }

    private double getNormalizedOffset(double offset) {
        return getNormalizedOffset(offset, this.length);
    }

    /**
     * Wraps any offset into [0, length): 25 in length 10 gives 5, -3 gives 7, and -10 gives 10 %
     * 10 = 0, then 10 - 0 = 10.
     */
    public static double getNormalizedOffset(double offset, double length) {
        if (offset >= 0.0) {
            if (offset >= length) {
                offset = offset % length;
            }
        }
        else {
            offset = -offset;
            if (offset >= length) {
                offset = offset % length;
            }
            offset = length - offset;
            // Catches negative multiples of length, which would otherwise come out as length
            // itself instead of 0.
            if (offset >= length) {
                offset = 0.0;
            }
        }

        return offset;
    }
}
