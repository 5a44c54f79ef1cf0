package ARTIST;

/**
 * Hyperbola h(x) = base + a / (xc - x) in image coordinates: an F2 cusp rises from the base height
 * toward the vertical asymptote at the critical frequency index xc.
 */
public class Hyperbola {
    public double xc, a, base;

    public Hyperbola() {}

    public Hyperbola(double xc, double a, double base) {
        this.xc = xc;
        this.a = a;
        this.base = base;
    }

    /** Height at x; at or beyond the asymptote it is infinite */
    public double getY(double x) {
        // This keeps the division from reaching zero or changing sign past the asymptote.
        if (x >= xc) return Double.POSITIVE_INFINITY;
        return base + a / (xc - x);
    }

    public double getY(int x) {
        return getY((double) x);
    }

    /** Frequency index at which the hyperbola reaches height y; xc-a/0 gives -infinity at the base */
    public double getX(double y) {
        if (y <= base) return Double.NEGATIVE_INFINITY;
        // This is the inverse of getY above the base. For example, xc = 50, a = 100, base = 20: y
        // = 45 gives x = 46.
        return xc - a / (y - base);
    }
}
