/*
 * Abstract base joining Ordered and Metric without adding any members.
 */
package General;

public abstract class OrderedMetric implements Ordered, Metric {

}
