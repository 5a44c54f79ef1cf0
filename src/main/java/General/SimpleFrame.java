package General;

import Graph.Draw;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.Closeable;

import javax.swing.JFrame;

/**
 * Handles the key events, creates the <code>KeyEventDispatcher</code>.
 * Alt+F4 always closes the frame; Escape closes it only when
 * <code>redispatchEscape</code> is <code>true</code>.
 *
 */
public abstract class SimpleFrame extends JFrame
                                  implements Closeable, KeyPressedAware {
   /**
    * Smallest size and smallest visible part kept on screen by correctWinSize.
    */
   private static final int MIN_FRAME_WIDTH = 100,
                            MIN_FRAME_HEIGHT = 100;
   protected Rectangle rectangle;
   protected BorderLayout borderLayout1 = new BorderLayout();
   private EventEnabledPanel panel;
   private KeyEventDispatcher keyEventDispatcher;
   private boolean redispatchEscape;


   /**
    * Must be initialized with <code>setPanel()</code> method.
    */
   public SimpleFrame() {
      this(false);
   }


   /**
    *
    * @param redispatchEscape if <code>true</code> then Escape pressed with no
    * modifiers closes this frame.
    */
   public SimpleFrame(boolean redispatchEscape) {
      this.redispatchEscape = redispatchEscape;

      // Window events must be enabled before jbInit and init so closing works once the dispatcher
      // is registered.
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      jbInit();
      init();
   } // --SimpleFrame


   protected void setRectangle(Rectangle rectangle) {
      this.rectangle = rectangle;
   }


   /**
    * Sets the panel the key events and closing are passed to.
    * @param panel
    */
   protected void setPanel(EventEnabledPanel panel) {
      this.panel = panel;
   } // --setPanel


   private void jbInit() {
      addKeyListener(new KeyAdapter() {
         public void keyTyped(KeyEvent e) {
            SimpleFrame.this.keyTyped(e);
         }
         public void keyPressed(KeyEvent e) {
            SimpleFrame.this.keyPressed(e);
         }
         public void keyReleased(KeyEvent e) {
            SimpleFrame.this.keyReleased(e);
         }
      });
   } // -- jbInit


   /**
    * Does nothing when no rectangle was set, so frames without one never persist geometry.
    */
   public void saveSizeAndPos() {
      if (rectangle != null) {
         rectangle.setRect(getLocation().x, getLocation().y,
                           getSize().width, getSize().height);
      }
   } // --saveSizeAndPos


   public void close() {
      if (panel != null) panel.close();
   }


   public void keyTyped(KeyEvent e) {
      if (panel != null) panel.keyTyped(e);
   }


   public void keyPressed(KeyEvent e) {
      int keyCode = e.getKeyCode();
      int modifiers = e.getModifiersEx();

      // Escape closes only when redispatchEscape was set at construction; Alt+F4 closes
      // regardless, but only with Alt as the sole modifier, so Alt+Shift+F4 goes to the panel. The
      // event is consumed so the panel never sees a closing key.
      if ((redispatchEscape && keyCode == KeyEvent.VK_ESCAPE
                            && modifiers == 0)
       || (keyCode == KeyEvent.VK_F4 && modifiers == KeyEvent.ALT_DOWN_MASK)) {
         e.consume();
         Util.closeWindow(this);
      }
      else if (panel != null) panel.keyPressed(e);
   }


   public void keyReleased(KeyEvent e) {
      if (panel != null) panel.keyReleased(e);
   }


   /**
    * Saves geometry before closing so a later setSizeAndPos can restore it, and removes the
    * dispatcher registered in init; skipping the removal leaves the global focus manager holding
    * this frame. Returns true to let the caller proceed with closing.
    */
   public boolean cleanup() {

      saveSizeAndPos();

      KeyboardFocusManager currentManager
       = KeyboardFocusManager.getCurrentKeyboardFocusManager();
      currentManager.removeKeyEventDispatcher(keyEventDispatcher);

      close();

      return true;  // it tells dialog that we want to close
   } // --cleanup


   /**
    * To be called in the cosntructor or re=opening (after close) of the
    * frame to restore it (all but the content) to the previous size and
    * location (if the <code>rectangle</code> param of the instance is not
    * <code>null</code>).
    */
   protected void setSizeAndPos() {
      setSizeAndPos(null);
   }


   /**
    * To be called in the cosntructor or re=opening (after close) of the
    * frame to restore it (all but the content) to the previous size and
    * location (if the <code>rectangle</code> param of the instance is not
    * <code>null</code>).
    * @param size is needed to correctly center this window because this class
    * has no intrinsic knowledge about its content size. If <code>null</code>
    * then this method packs the frame and picks its size.
    */
   protected void setSizeAndPos(Dimension size) {

      if (rectangle == null) return;

      // A negative width in the saved rectangle means no geometry was stored yet, so the frame is
      // sized from its content or the given size and centered instead of restored.
      if (rectangle.width < 0) {
         if (size == null) {
            pack();
            size = getSize();
         }
         else {
            setSize(size);
         }

         Dimension mainMonitorScrSize = Toolkit.getDefaultToolkit().getScreenSize();
         // Centering is used only when the frame fits strictly inside the main screen; otherwise
         // it is pinned to the top-left corner so its title bar stays reachable.
         if (size.width < mainMonitorScrSize.width &&
             size.height < mainMonitorScrSize.height) {
            Draw.centerPosition(this);
         }
         else {
            setLocation(0, 0);
         }
      } else {
         // The saved rectangle is clamped in place first, so the stored value itself changes and
         // stays within the virtual screen on the next save.
         correctWinSize(rectangle);
         setSize(rectangle.width, rectangle.height);
         setLocation(rectangle.x, rectangle.y);
      }
   } // --setSizeAndPos


   /**
    * Registers a global dispatcher with the current focus manager; cleanup must remove this same
    * instance.
    */
   private void init() {
      keyEventDispatcher
       = new KeyboardEventDispatcher(this, redispatchEscape);
      KeyboardFocusManager currentManager
       = KeyboardFocusManager.getCurrentKeyboardFocusManager();
      currentManager.addKeyEventDispatcher(keyEventDispatcher);
   } // --init


   /**
    * Clamps width and height to at least 100 and at most the virtual screen, then moves the origin
    * so at least 100 pixels remain visible. Example: screen x 0 width 1920, rectangle x 1900 width
    * 500 gives x 1420 so the right edge meets the screen edge.
    */
   protected void correctWinSize(Rectangle rectangle) {
      Rectangle scr = C.getVirtScrSize();

      if (rectangle.width < MIN_FRAME_WIDTH) {
         rectangle.width = MIN_FRAME_WIDTH;
      }
      else if (rectangle.width > scr.width) {
         rectangle.width = scr.width;
      }

      // A window ending left of the screen's first 100 pixels is snapped to the left edge.
      if (rectangle.x + rectangle.width < scr.x + MIN_FRAME_WIDTH) {
         rectangle.x = scr.x;
      }
      else if (rectangle.x > scr.x + scr.width - MIN_FRAME_WIDTH) {
         rectangle.x = scr.x + scr.width - rectangle.width;
      }

      if (rectangle.height < MIN_FRAME_HEIGHT) {
         rectangle.height = MIN_FRAME_HEIGHT;
      }
      else if (rectangle.height > scr.height) {
         rectangle.height = scr.height;
      }

      if (rectangle.y + rectangle.height < scr.y + MIN_FRAME_HEIGHT) {
         rectangle.y = scr.y;
      }
      else if (rectangle.y > scr.y + scr.height - MIN_FRAME_HEIGHT) {
         rectangle.y = scr.y + scr.height - rectangle.height;
      }
   }
} // --class SimpleFrame
