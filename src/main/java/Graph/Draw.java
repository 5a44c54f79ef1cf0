package Graph;

import General.C;
import General.CheckConstants;
import General.FC;
import General.GraphConstants;
import General.R2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.Toolkit;

import javax.swing.JComboBox;
import javax.swing.JTextArea;

// Various functions to draw graphic primitives.

public final class Draw implements GraphConstants
{

	// Draw a line with color of g from point1 to point2 in Euclidean space.

	public static void drawLine(Graphics g, R2 point1, R2 point2)
	{
		// Each coordinate is rounded to the nearest pixel, not truncated, so 2.6 lands on pixel 3.
		g.drawLine((int)Math.round(point1.getX()), (int)Math.round(point1.getY()),
				(int)Math.round(point2.getX()), (int)Math.round(point2.getY()));
	}


	// Return a vector with integer coordinates pointing to specified direction in
	// the computer screen space.

	public static Point getScrVectorDirection(int direction)
	{
		int x = 0, y = 0;

		// Runs before the switch, so an invalid direction never reaches the zero vector default.
		CheckConstants.validDirection(direction);

		switch (direction) {
        case 0:
           x = 1; y = 0;
           break;
        case 1:
           x = 0; y = -1;
           break;
        case 2:
           x = -1; y = 0;
           break;
        case 3:
           x = 0; y = 1;
           break;
        }

		return new Point(x, y);
	}


	// Calculate a normal vector of given vector on given side in the computer
	// screen space.

	public static R2 getScrSideVector(Point vector, int side)
	{
		return getScrSideVector(new R2(vector), side);
	}


	// Calculate a normal vector of given vector on given side in the computer
	// screen space.

	public static R2 getScrSideVector(R2 vector, int side)
	{
		return getSideVector(vector, side, true);
	}


	// Calculate a normal vector of given vector on given side in a Euclidean space.

	public static R2 getSideVector(Point vector, int side)
	{
		return getSideVector(new R2(vector), side);
	}


	// Calculate a normal vector of given vector on given side in a Euclidean space.

	public static R2 getSideVector(R2 vector, int side)
	{
		return getSideVector(vector, side, false);
	}


	// Calculate a normal vector on given side of given vector. Parameter leftHanded
	// defines the right hand coordinate system or the left hand coordinate system.

	public static R2 getSideVector(R2 vector, int side, boolean leftHanded)
	{
		double rotateAngle;

		CheckConstants.validSide(side);

		// The rotation is applied to a new R2, so the caller's vector is not the one turned.
		vector = new R2(vector);

		if (side == 1)
			rotateAngle = Math.PI / 2;
		else
			rotateAngle = -Math.PI / 2;

		// In a left handed system (screen, y down) the same visual side needs the opposite
		// rotation sign.
		if (leftHanded) rotateAngle = -rotateAngle;
		vector.rotate(rotateAngle);

		return vector;
	}


	// Center the component on the screen.

	public static void centerPosition(Component comp)
	{
		centerPosition(comp, null);
	}


	// Center comp1 over comp2, or on the screen if comp2 is null. Negative
	// coordinates are clamped to zero.

	public static void centerPosition(Component comp1, Component comp2)
	{
		Dimension comp1Size, comp2Size;
		Point comp2Loc;

		comp1Size = comp1.getSize();

		if (comp2 == null) {
			comp2Loc = new Point(0, 0);
			comp2Size = Toolkit.getDefaultToolkit().getScreenSize();
		}
		else {
			comp2Loc = comp2.getLocation();
			comp2Size = comp2.getSize();
		}

		// Example: screen 1920 wide, comp1 400 wide gives xLoc (1920 - 400) / 2 = 760.
		int xLoc = (comp2Size.width - comp1Size.width) / 2 + comp2Loc.x;
		int yLoc = (comp2Size.height - comp1Size.height) / 2 + comp2Loc.y;
		// When comp1 is larger than comp2 the offset goes negative; clamping keeps comp1's
		// top-left corner visible.
		if (xLoc < 0) xLoc = 0;
		if (yLoc < 0) yLoc = 0;

		comp1.setLocation(xLoc, yLoc);
	}


	// Draw the sparse line to the graphics. Every adjacent pixel will be separated.

	public static void drawSparseLine(Graphics g, int x1, int y1, int x2, int y2)
	{
		drawSparseLine(g, x1, y1, x2, y2, null);
	}


	// Draw the sparse line to the graphics. Every adjacent pixel will be separated.

	public static void drawSparseLine(Graphics g, int x1, int y1, int x2, int y2,
								Color background)
	{
		int along, other, step = 2;
		double tang;
		Color prevColor;

		// The background line is drawn solid first so the dots that follow sit on top of it.
		if (background != null) {
			prevColor = g.getColor();
			g.setColor(background);
			g.drawLine(x1, y1, x2, y2);
			g.setColor(prevColor);
		}

		// Stepping along the longer axis keeps the dots evenly spaced; with step 2 every second
		// pixel is drawn. Equal endpoints take this branch and draw one pixel.
		if (Math.abs(x2 - x1) >= Math.abs(y2 - y1)) {
			if (x1 != x2) {
				tang = (double)(y2 - y1) / (x2 - x1);
				along = x1;
				if (x1 < x2)
					while (along <= x2) {
						other = (int)Math.round(y1 + (along - x1) * tang);
						g.drawLine(along, other, along, other);
						along += step;
					}
				else if (x1 > x2) {
					while (along >= x2) {
						other = (int)Math.round(y1 + (along - x1) * tang);
						g.drawLine(along, other, along, other);
						along -= step;
					}
				}
			}
			else g.drawLine(x1, y1, x1, y1);
		}
		else {
			// Here |y2 - y1| > |x2 - x1| >= 0, so y1 != y2 and the division is safe.
			tang = (double)(x2 - x1) / (y2 - y1);
			along = y1;
			if (y1 < y2) {
				while (along <= y2) {
					other = (int)Math.round(x1 + (along - y1) * tang);
					g.drawLine(other, along, other, along);
					along += step;
				}
			}
			else if (y1 > y2) {
				while (along >= y2) {
					other = (int)Math.round(x1 + (along - y1) * tang);
					g.drawLine(other, along, other, along);
					along -= step;
				}
			}
		}
	}


	public static void drawThinLine(Graphics g, int x1, int y1, int x2, int y2)
	{
		// g must be a Graphics2D, else the cast throws ClassCastException. The previous stroke is
		// restored afterwards.
		Graphics2D g1 = (Graphics2D)g;

		Stroke s = g1.getStroke();
		g1.setStroke(new BasicStroke(0.5f));
		g1.drawLine(x1, y1, x2, y2);
		g1.setStroke(s);
	}


	// Connect the two circles with diameter d and centers (x1, y1) and (x2, y2)
	// by the line.

	public static void connectCircles(Graphics g, int x1, int y1, int x2, int y2, int d,
			int origin)
	{
		int along, other;
		int along1, other1, along2, other2;
		boolean vertical, outOfFirst;
		int sI, eI, start, end, otherStart, otherEnd;
		int []x, y;
		double []cx, cy;
		double tang, dTmp;
		int iTmp;

		along1 = along2 = other1 = other2 = Integer.MIN_VALUE;

		vertical = false;
		outOfFirst = false;

		double halfOfPixel = 0.5;
		int step = 1;

		x = new int[2];
		y = new int[2];

		cx = new double[2];
		cy = new double[2];

		x[0] = x1;
		x[1] = x2;
		y[0] = y1;
		y[1] = y2;
		cx[0] = x1;
		cx[1] = x2;
		cy[0] = y1;
		cy[1] = y2;

		if (origin != 2 && origin != 3 &&
			origin != 0 && origin != 1) origin = -1;

		// An odd diameter has a pixel at its center, so no shift is needed. An even diameter
		// without a valid origin is widened by one to become odd.
		if (d % 2 == 1) origin = -1;
		if (origin == -1 && d % 2 == 0) d = d + 1;

		// Example: d = 4 gives radiusSquare 2 * 2 = 4.
		double radiusSquare = (double)d / 2 * ((double)d / 2);

		// For even diameters the circle centers lie between pixels; shift them
		// by half a pixel towards the corner given by origin.
		if (origin != -1) {
			if (origin == 2) {
				cx[0] -= halfOfPixel;
				cx[1] -= halfOfPixel;
				cy[0] -= halfOfPixel;
				cy[1] -= halfOfPixel;
			} else if (origin == 3) {
				cx[0] += (double)1 - halfOfPixel;
				cx[1] += (double)1 - halfOfPixel;
				cy[0] -= halfOfPixel;
				cy[1] -= halfOfPixel;
			} else if (origin == 0) {
				cx[0] -= halfOfPixel;
				cx[1] -= halfOfPixel;
				cy[0] += (double)1 - halfOfPixel;
				cy[1] += (double)1 - halfOfPixel;
			} else if (origin == 1) {
				cx[0] += (double)1 - halfOfPixel;
				cx[1] += (double)1 - halfOfPixel;
				cy[0] += (double)1 - halfOfPixel;
				cy[1] += (double)1 - halfOfPixel;
			}
		}

		// For steep lines x and y are swapped so the loop always walks the longer axis; the swap
		// is undone when drawing.
		if (Math.abs(x2 - x1) >= Math.abs(y2 - y1)) {

			vertical = false;

		} else {

			vertical = true;

			dTmp = cx[0]; cx[0] = cy[0]; cy[0] = dTmp;
			dTmp = cx[1]; cx[1] = cy[1]; cy[1] = dTmp;

			iTmp = x[0]; x[0] = y[0]; y[0] = iTmp;
			iTmp = x[1]; x[1] = y[1]; y[1] = iTmp;
		}

		// After the swap, x[0] == x[1] only when both centers coincide, and nothing is drawn.
		if (x[0] != x[1]) {

			if (x[0] < x[1]) {
				start = x[0];
				end = x[1];
				otherStart = y[0];
				otherEnd = y[1];

				// sI and eI keep the circle centers matched to the endpoint the walk starts and
				// ends at.
				sI = 0;
				eI = 1;
			}
			else {
				start = x[1];
				end = x[0];
				otherStart = y[1];
				otherEnd = y[0];

				sI = 1;
				eI = 0;
			}

			tang = (double)(otherEnd - otherStart) / (end - start);

			for (along = start + 1; along <= end; along += step) {
				other = (int)Math.round(otherStart + (along - start) * tang);

				// The first walked point outside the first circle becomes the start of the drawn
				// segment.
				if (!outOfFirst &&
						(along - cx[sI]) * (along - cx[sI]) + (other - cy[sI]) *
						(other - cy[sI]) > radiusSquare) {
					outOfFirst = true;
					along1 = along;
					other1 = other;
				}

				if (outOfFirst) {
					// Stop at the last point outside the second circle.
					if ((along - cx[eI]) * (along - cx[eI]) + (other - cy[eI]) *
							(other - cy[eI]) <= radiusSquare) {
						// Nothing is drawn if no point lay outside both circles, or if the walk
						// never reaches the second circle.
						if (along2 != Integer.MIN_VALUE)
							if (!vertical)
								g.drawLine(along1, other1, along2, other2);
							else
								g.drawLine(other1, along1, other2, along2);
						return;
					}
					along2 = along;
					other2 = other;
				}

			}
		}
	}


	// Set enabled of component comp and all its children.

	public static void setEnabled(Component comp, boolean flag)
	{
		Component []components;
		Container cont;

		if (comp instanceof Container) {

			cont = (Container)comp;
			components = cont.getComponents();

			// Children are handled before the container itself.
			for (int i=0; i<components.length; i++)
				setEnabled(components[i], flag);

			comp.setEnabled(flag);

		} else comp.setEnabled(flag);
	}


	// Set foreground of component comp and all its children.

	public static void setForeground(Component comp, Color color)
	{
		Component []components;
		Container cont;

		if (comp instanceof Container) {

			cont = (Container)comp;
			components = cont.getComponents();

			for (int i=0; i<components.length; i++)
				setForeground(components[i], color);

			comp.setForeground(color);

		} else comp.setForeground(color);
	}


	// Set background of component comp and all its children.

	public static void setBackground(Component comp, Color color)
	{
		Component []components;
		Container cont;

		if (comp instanceof Container) {

			cont = (Container)comp;
			components = cont.getComponents();

			for (int i=0; i<components.length; i++)
				setBackground(components[i], color);

			// A JComboBox keeps its own background; it is made non-editable instead, while its
			// children are still recoloured.
			if (!(comp instanceof JComboBox)) {
				comp.setBackground(color);
			}
			else {
				JComboBox combo = (JComboBox)comp;
				combo.setEditable(false);
			}

		} else comp.setBackground(color);
	}


	// Rebuild the table text area, so that it is readable by human. The size and
	// layout of the table is changed.

	public static Dimension rebuildTextArea(JTextArea ta)
	{
		int width = 0, height = 0, len, i;
		String str = ta.getText(), lines[], nLines[] = null;
		FontMetrics fm;
		boolean changed = true;
		Font font;

		font = ta.getFont();
		fm = ta.getFontMetrics(font);

		lines = FC.str2LinesArray(str);

		// Only texts under 100 lines are padded: four spaces on each side and an empty line above
		// and below. Longer texts are measured unchanged.
		if (lines.length < 100) {

			nLines = new String[lines.length + 2];

			for (i=0; i<lines.length; i++) {
				nLines[i + 1] = "    " + lines[i] + "    ";
			}

			nLines[0] = "";
			nLines[lines.length + 1] = "";
		}
		else {
			nLines = lines;
			changed = false;
		}

		// Each line is given 1.4 times the font height.
		height = nLines.length * (int)(1.4 * fm.getHeight());

		for (i=0; i<nLines.length; i++) {
			len = fm.stringWidth(nLines[i]);
			if (width < len) width = len;
		}

		// Adds 10% margin, at least 5 pixels. Example: 300 becomes 330, 20 becomes 25.
		width = width + Math.max((int)(width * 0.1), 5);

		if (changed) {
			ta.setText("");

			for (i=0; i<nLines.length; i++) {
				ta.append(nLines[i]);
				// No line separator after the last line, so no trailing empty line.
				if (i != nLines.length - 1) ta.append(C.EOL);
			}
		}

		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The returned size never exceeds three quarters of the screen in either dimension, even
		// when the text is larger.
		width = Math.min(width, (int)(scrSize.width * 0.75));
		height = Math.min(height, (int)(scrSize.height * 0.75));

		return new Dimension(width, height);
	}

}
