package Recognizer;

import java.awt.Graphics;

/**
 * Surface on which a recognition step shows its intermediate results.
 */
public interface Drawing {

    /**
     * Title of the surface, set apart from painting.
     */
    public void setTitle(String title);

    public void paint(Graphics g);
}
