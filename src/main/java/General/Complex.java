/*
 * Complex number built on R2, with x as the real part and y as the imaginary part. The instance
 * multiply and conjugate change this object and return it for chaining, while getConjugate and the
 * static multiply work on a copy.
 */
package General;

public class Complex extends R2 {

    public Complex() {
    }

    public Complex(Complex c) {
        super(c);
    }

    public Complex(double re, double im) {
        super(re, im);
    }

    @Override
    public Object clone() {
        return new Complex(x, y);
    }

    public double getRe() {
        return getX();
    }

    public double getIm() {
        return getY();
    }

    public double getModulus() {
        return length();
    }

    public double getPhase() {
        return phaseAngle();
    }

    public Complex multiply(Complex c) {
        // The temporary is needed because the new y uses the old x, e.g. (1+2i)(3+4i): tmpX = 3-8
        // = -5, y = 4+6 = 10.
        double tmpX = x * c.x - y * c.y;
        y = x * c.y + y * c.x;
        x = tmpX;
        return this;
    }

    public Complex conjugate() {
        y = -y;
        return this;
    }

    public Complex getConjugate() {
        return new Complex(this).conjugate();
    }

    public static Complex multiply(Complex c1, Complex c2) {
        return new Complex(c1).multiply(c2);
    }
}
