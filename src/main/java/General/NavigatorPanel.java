/*
 * Builds a panel of six navigation buttons (first, previous, stop, play, next, last) that can be
 * arranged in four layouts, with the option to leave out stop and play. A click on a button, or
 * its hot key, calls the matching method on the current NavigationExecutor when one is set, then
 * fires an action event. Play mode changes the play icon to pause, disables the four stepping
 * buttons, enables stop and switches the titled border to the playing title. Turning the play
 * feature on or off resizes the grid layouts and lays the buttons out again for the current style.
 */
package General;

import Graph.Draw;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Uses the inherited isFocused flag, runFocusMonitor and fireActionPerformed for focus tracking
 * and action dispatch.
 */
public class NavigatorPanel extends EventEnabledPanel {

  /**
   * Navigator orientation
   */
  public static final int LAYOUT_HORIZONTAL = 0;
  public static final int LAYOUT_VERTICAL = 1;
  public static final int LAYOUT_HORIZONTAL_GRID = 2;
  public static final int LAYOUT_VERTICAL_GRID = 3;
  /**
   * Upper bound for the range check in setLayout, so the valid styles are 0 to 3.
   */
  private static final int NUMBER_OF_LAYOUTS = 4;

  /**
   * The icons are static, so they load from the classpath once when the class loads and all
   * instances share them.
   */
  private static final ImageIcon iconPlay  = new ImageIcon(NavigatorPanel.class.getResource("/Images/play.gif"));
  private static final ImageIcon iconStop  = new ImageIcon(NavigatorPanel.class.getResource("/Images/stop.gif"));
  private static final ImageIcon iconPrev  = new ImageIcon(NavigatorPanel.class.getResource("/Images/prev.gif"));
  private static final ImageIcon iconNext  = new ImageIcon(NavigatorPanel.class.getResource("/Images/next.gif"));
  private static final ImageIcon iconFirst = new ImageIcon(NavigatorPanel.class.getResource("/Images/first.gif"));
  private static final ImageIcon iconLast  = new ImageIcon(NavigatorPanel.class.getResource("/Images/last.gif"));
  private static final ImageIcon iconPause = new ImageIcon(NavigatorPanel.class.getResource("/Images/pause.gif"));
  
  private NavigationExecutor navExec = null;
  
  private boolean playMode = false;
  /**
   * The value -1 means no layout has been applied yet, so the first real setLayout call always
   * differs from it.
   */
  private int  layoutStyle = -1;
  private boolean borderEnabled = true;
  private boolean playFeatureEnabled = true;
  /**
   * Both borders are replaced whenever setTitle is called; setPlayMode and setBorderEnabled choose
   * which of the two is shown.
   */
  private Border border = BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED),
                              "Navigating", TitledBorder.CENTER, TitledBorder.TOP);
  private Border borderPlay = BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED),
                              "Playing", TitledBorder.CENTER, TitledBorder.TOP);
  private FlowLayout flowLayout = new FlowLayout();
  /**
   * The sizes fit all six buttons: 6x1 vertical, 2x3 horizontal grid and 3x2 vertical grid;
   * setPlayFeatureEnabled shrinks them for four buttons.
   */
  private GridLayout gridLayout1 = new GridLayout(6, 1);
  private GridLayout gridLayout2 = new GridLayout(2, 3);
  private GridLayout gridLayout3 = new GridLayout(3, 2);
  /**
   * Set only by setLayoutManager from layoutStyle. It stays null until a valid style is chosen.
   */
  private LayoutManager layout = null;
  private JButton btnPrev = new JButton();
  private JButton btnNext = new JButton();
  private JButton btnPlay = new JButton();
  private JButton btnStop = new JButton();
  private JButton btnFirst = new JButton();
  private JButton btnLast = new JButton();

  public NavigatorPanel() {
    this(null);
  }

  public NavigatorPanel(NavigationExecutor navExec) {
    this.navExec = navExec;
    // layoutStyle is still -1 here, so this call matches no branch and layout stays null; jbInit
    // applies the real layout.
    setLayoutManager();
    // uiinit
    jbInit();
  }

  /**
   * Each button gets the same pair of focus handlers and its own action handler. After that, the
   * defaults are applied with force.
   */
  private void jbInit() {
    btnFirst.setIcon(iconFirst);
    btnFirst.setMargin(new Insets(0, 0, 0, 0));
    btnFirst.setToolTipText("Show first (hot key A)");
    btnFirst.addFocusListener(new java.awt.event.FocusListener() {
      public void focusLost(FocusEvent e) {
        thisFocusLost(e);
      }
      public void focusGained(FocusEvent e) {
        thisFocusGained(e);
      }
    });
    btnFirst.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnFirst_actionPerformed(e);
      }
    });
    btnPrev.setIcon(iconPrev);
    btnPrev.setMargin(new Insets(0, 0, 0, 0));
    btnPrev.setToolTipText("Show previous (hot key Z)");
    btnPrev.addFocusListener(new java.awt.event.FocusListener() {
      public void focusLost(FocusEvent e) {
        thisFocusLost(e);
      }
      public void focusGained(FocusEvent e) {
        thisFocusGained(e);
      }
    });
    btnPrev.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnPrev_actionPerformed(e);
      }
    });
    btnStop.setIcon(iconStop);
    // Stop starts disabled because the panel starts out of play mode.
    btnStop.setEnabled(false);
    btnStop.setMargin(new Insets(0, 0, 0, 0));
    btnStop.setToolTipText("Stop (hot key S)");
    btnStop.addFocusListener(new java.awt.event.FocusListener() {
      public void focusLost(FocusEvent e) {
        thisFocusLost(e);
      }
      public void focusGained(FocusEvent e) {
        thisFocusGained(e);
      }
    });
    btnStop.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnStop_actionPerformed(e);
      }
    });
    btnPlay.setIcon(iconPlay);
    btnPlay.setMargin(new Insets(0, 0, 0, 0));
    btnPlay.setToolTipText("Play movie (hot key P)");
    btnPlay.addFocusListener(new java.awt.event.FocusListener() {
      public void focusLost(FocusEvent e) {
        thisFocusLost(e);
      }
      public void focusGained(FocusEvent e) {
        thisFocusGained(e);
      }
    });
    btnPlay.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnPlay_actionPerformed(e);
      }
    });
    btnNext.setIcon(iconNext);
    btnNext.setMargin(new Insets(0, 0, 0, 0));
    btnNext.setToolTipText("Show next (hot key X)");
    btnNext.addFocusListener(new java.awt.event.FocusListener() {
      public void focusLost(FocusEvent e) {
        thisFocusLost(e);
      }
      public void focusGained(FocusEvent e) {
        thisFocusGained(e);
      }
    });
    btnNext.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnNext_actionPerformed(e);
      }
    });
    btnLast.setIcon(iconLast);
    btnLast.setMargin(new Insets(0, 0, 0, 0));
    btnLast.setToolTipText("Show last (hot key D)");
    btnLast.addFocusListener(new java.awt.event.FocusListener() {
      public void focusLost(FocusEvent e) {
        thisFocusLost(e);
      }
      public void focusGained(FocusEvent e) {
        thisFocusGained(e);
      }
    });
    btnLast.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnLast_actionPerformed(e);
      }
    });
    setBorderEnabled(borderEnabled, true);
    setPlayFeatureEnabled(playFeatureEnabled, true);
    setLayout(LAYOUT_HORIZONTAL, true);
    // Typed keys on the panel go to keyTyped, which maps the hot keys to the buttons.
    addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        NavigatorPanel.this.keyTyped(e);
      }
    });
  }

  
  /** 
   * Set current navigation executor.
   */
  public void setExecutor(NavigationExecutor navExec) {
    // With a null executor the buttons still fire action events but call nothing.
    this.navExec = navExec;
  }

  /** 
   * Enable/disable border
   */
  public void setBorderEnabled(boolean borderEnabled) {
    setBorderEnabled(borderEnabled, false);
  }

  public void setBorderEnabled(boolean borderEnabled, boolean force) {
    // The call is skipped when nothing changes, unless force is set.
    if ((this.borderEnabled != borderEnabled) || force) {
      this.borderEnabled = borderEnabled;
      if (borderEnabled) {
        // The visible title follows the current play mode.
        if (!playMode) {
          setBorder(border);
        } else {
          setBorder(borderPlay);
        }
      } else {
        setBorder(null);
      }
    }
  }

  /** 
   * Set titles for "Navigating" and "Playing" modes.
   */
  public void setTitle(String navigatingTitle, String playingTitle) {
    // Both borders are rebuilt, but they are applied at once only when borders are enabled.
    // Otherwise they are kept for a later setBorderEnabled(true) or setPlayMode change.
    border = BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED),
               navigatingTitle, TitledBorder.CENTER, TitledBorder.TOP);
    borderPlay = BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED),
                 playingTitle, TitledBorder.CENTER, TitledBorder.TOP);
    if (borderEnabled) {
      if (!playMode) {
        setBorder(border);
      } else {
        setBorder(borderPlay);
      }
    }
  }

  /** 
   * Enable/disable "Play" feature.
   */
  public void setPlayFeatureEnabled(boolean playFeatureEnabled) {
    setPlayFeatureEnabled(playFeatureEnabled, false);
  }

  public void setPlayFeatureEnabled(boolean playFeatureEnabled, boolean force) {
    if ((this.playFeatureEnabled != playFeatureEnabled) || force) {
      this.playFeatureEnabled = playFeatureEnabled;
      if (playFeatureEnabled) {
        // Without play only four buttons remain, so the grids become 4x1, 2x2 and 2x2. gridLayout3
        // keeps its two columns and needs only its rows changed.
        gridLayout1.setRows(6);
        gridLayout2.setRows(2);
        gridLayout2.setColumns(3);
        gridLayout3.setRows(3);
      } else {
        gridLayout1.setRows(4);
        gridLayout2.setRows(2);
        gridLayout2.setColumns(2);
        gridLayout3.setRows(2);
      }
      // force is needed because layoutStyle has not changed; it re-adds the buttons with or
      // without play and stop.
      setLayout(layoutStyle, true);
    }
  }

  /** 
   * Sets navigator layout.
   * Possible layouts are:
   * LAYOUT_HORIZONTAL, LAYOUT_VERTICAL, LAYOUT_HORIZONTAL_GRID, LAYOUT_VERTICAL_GRID
   */
  public void setLayout(int layoutStyle) {
    setLayout(layoutStyle, false);
  }

  public void setLayout(int layoutStyle, boolean force) {
    // An out-of-range style, including the initial -1, is ignored without error.
    if ((layoutStyle < 0) || (layoutStyle >= NUMBER_OF_LAYOUTS)) return;
    if ((layoutStyle != this.layoutStyle) || force) {
      this.layoutStyle = layoutStyle;
      // This must follow the field update, because setLayoutManager reads this.layoutStyle.
      setLayoutManager();
      // Every button is removed first, so the adding order below alone sets the arrangement for
      // the new style.
      removeAll();
      // This resolves to Container's setLayout(LayoutManager) overload, not the int overload
      // above.
      setLayout(layout);
      if (layoutStyle == LAYOUT_HORIZONTAL) {
        add(btnFirst, null);
        add(btnPrev, null);
        if (playFeatureEnabled) {
          add(btnStop, null);
          add(btnPlay, null);
        }
        add(btnNext, null);
        add(btnLast, null);
      } else if (layoutStyle == LAYOUT_VERTICAL) {
        add(btnFirst);
        add(btnPrev);
        if (playFeatureEnabled) {
          add(btnStop);
          add(btnPlay);
        }
        add(btnNext);
        add(btnLast);
      } else if (layoutStyle == LAYOUT_HORIZONTAL_GRID) {
        // A GridLayout fills row by row, so the 2x3 grid shows Last Play Next over First Stop
        // Prev. Without play, the 2x2 grid shows Last Next over First Prev.
        add(btnLast);
        if (playFeatureEnabled) {
          add(btnPlay);
        }
        add(btnNext);
        add(btnFirst);
        if (playFeatureEnabled) {
          add(btnStop);
        }
        add(btnPrev);
      } else {
        // The 3x2 grid shows Prev Next, then First Last, then Play Stop on the last row.
        add(btnPrev);
        add(btnNext);
        add(btnFirst);
        add(btnLast);
        if (playFeatureEnabled == true) {
          add(btnPlay);
          add(btnStop);
        }
      }
    }
  }
  
  /** 
   * Enable/disable "play mode".
   * If "play mode" is enabled, then the Navigator panel running in "Play" mode.
   * In this case, navigation butotns (first, last, prev, next) are disabled.
   * If "play mode" is disabled, then the navigation buttons are enabled and
   * the "Stop" button is disabled.
   */
  public void setPlayMode(boolean flag) {
    // Repeated calls with the same flag do nothing. playMode is updated only at the end, after the
    // buttons and border match the new mode.
    if (playMode == flag) return;
    btnFirst.setEnabled(!flag);
    btnPrev.setEnabled(!flag);
    btnNext.setEnabled(!flag);
    btnLast.setEnabled(!flag);
    if (flag) {
      btnPlay.setIcon(iconPause);
      btnPlay.setToolTipText("Pause movie (hot key P)");
      btnStop.setEnabled(true);
      if (borderEnabled) {
        setBorder(borderPlay);
      }
    } else {
      btnPlay.setIcon(iconPlay);
      btnPlay.setToolTipText("Play movie (hot key P)");
      btnStop.setEnabled(false);
      if (borderEnabled) {
        setBorder(border);
      }
    }
    playMode = flag;
  }

  /**
   * This is a separate method from Component.setEnabled; it passes this panel and the flag to
   * Draw.setEnabled.
   */
  public void setEnable(boolean flag) {
    Draw.setEnabled(this, flag);
  }

  
  /** 
   * Enable/disable button border 
   */
  public void setButtonBorder(boolean flag) {
    // Only the painting of the button borders changes; icons and enabled state stay as they are.
    btnFirst.setBorderPainted(flag);
    btnPrev.setBorderPainted(flag);
    btnStop.setBorderPainted(flag);
    btnPlay.setBorderPainted(flag);
    btnNext.setBorderPainted(flag);
    btnLast.setBorderPainted(flag);
  }

  /** 
   * Enable/disable "move to previous" button
   */
  public void setPrevEnabled(boolean flag) {
    // These single-button setters ignore play mode, so a later change of play mode overwrites the
    // first, previous, next, last and stop buttons.
    btnPrev.setEnabled(flag);
  }

  /** 
   * Enable/ disable "play" button.
   */
  public void setPlayEnabled(boolean flag) {
    btnPlay.setEnabled(flag);
  }

  /** 
   * Enable/ disable "stop" button.
   */
  public void setStopEnabled(boolean flag) {
    btnStop.setEnabled(flag);
  }

  /** 
   * Enable/ disable "move to next" button.
   */
  public void setNextEnabled(boolean flag) {
    btnNext.setEnabled(flag);
  }


  /** 
   * Enable/ disable "first" button.
   */
  public void setFirstEnabled(boolean flag) {
    btnFirst.setEnabled(flag);
  }

  /** 
   * Enable/ disable "last" button.
   */
  public void setLastEnabled(boolean flag) {
    btnLast.setEnabled(flag);
  }

  /**
   * When the style is out of range, layout keeps its previous value.
   */
  private void setLayoutManager() {
    if (layoutStyle == LAYOUT_HORIZONTAL) {
      layout = flowLayout;
    } else if (layoutStyle == LAYOUT_VERTICAL) {
      layout = gridLayout1;
    } else if (layoutStyle == LAYOUT_HORIZONTAL_GRID) {
      layout = gridLayout2;
    } else if (layoutStyle == LAYOUT_VERTICAL_GRID) {
      layout = gridLayout3;
    }
  }

  /**
   * The event argument is ignored, which lets the hot-key path pass null.
   */
  protected void generateExternal_actionPerformed(ActionEvent e) {
    fireActionPerformed();
  }

  /**
   * Focus goes to the Next button rather than the panel itself.
   */
  public void requestFocus() {
    btnNext.requestFocus();
  }

  private void btnNext_actionPerformed(ActionEvent e) {
    // The executor is optional, but the action event fires either way so listeners always learn of
    // the click.
    if (navExec != null) navExec.next();
    generateExternal_actionPerformed(e);
  }

  private void btnPrev_actionPerformed(ActionEvent e) {
    if (navExec != null) navExec.prev();
    generateExternal_actionPerformed(e);
  }

  private void btnFirst_actionPerformed(ActionEvent e) {
    if (navExec != null) navExec.first();
    generateExternal_actionPerformed(e);
  }

  private void btnLast_actionPerformed(ActionEvent e) {
    if (navExec != null) navExec.last();
    generateExternal_actionPerformed(e);
  }
  
  private void btnPlay_actionPerformed(ActionEvent e) {
    if (navExec != null) navExec.play();
    generateExternal_actionPerformed(e);
  }

  private void btnStop_actionPerformed(ActionEvent e) {
    if (navExec != null) navExec.stop();
    generateExternal_actionPerformed(e);
  }

  /**
   * Shared by all six buttons, so the inherited flag reflects focus on any of them.
   */
  private void thisFocusGained(FocusEvent e) {
    isFocused = true;
    runFocusMonitor();
  }

  private void thisFocusLost(FocusEvent e) {
    isFocused = false;
  }

  /**
   * Letters match in either case because the key character is upper-cased first.
   */
  public void keyTyped(KeyEvent e) {
    switch (Character.toUpperCase(e.getKeyChar())) {
    case 'A':
      // The key is consumed even when the button is disabled or hidden, so it never passes to
      // other listeners.
      if (btnFirst.isEnabled() && btnFirst.isShowing()) btnFirst_actionPerformed(null);
      e.consume();
      break;
    case 'D':
      if (btnLast.isEnabled() && btnLast.isShowing()) btnLast_actionPerformed(null);
      e.consume();
      break;
    case 'P':
      // Play and stop also require the play feature to be enabled.
      if (btnPlay.isEnabled() && btnPlay.isShowing() && playFeatureEnabled) btnPlay_actionPerformed(null);
      e.consume();
      break;
    case 'S':
      if (btnStop.isEnabled() && btnStop.isShowing() && playFeatureEnabled) btnStop_actionPerformed(null);
      e.consume();
      break;
    case 'X':
      if (btnNext.isEnabled() && btnNext.isShowing()) btnNext_actionPerformed(null);
      e.consume();
      break;
    case 'Z':
      if (btnPrev.isEnabled() && btnPrev.isShowing()) btnPrev_actionPerformed(null);
      e.consume();
      break;
    }
  }

}
