/*
 * Shows the header data of a record held in a UniPreface: station, start date and time, run time,
 * version and schedule numbers, optional lines from subclass hooks, the chain of applied
 * processing steps, optional global-parameter and CEQ labels, and a program editor that can be
 * shown or hidden. The constructor collects the info lines and lays out the panel. setPreface then
 * fills the labels, rebuilds the parallel lists of hover components and tip panels, and starts a
 * ShowInfoTip thread that shows the tips. The owner passes its window in through setParentFrame
 * and must forward resize events to windowResized. Two counters there tell the panel's own
 * pack/setSize calls apart from resizes made by the user.
 */
package IxreDor.Display;

import General.AbstractStation;
import General.DebugParam;
import General.EventEnabledPanel;
import General.FC;
import General.InfoLine;
import General.MessageWindow;
import General.Quantities.U_s;
import General.Quantities.Units;
import General.Search;
import General.Util;

import Graph.Draw;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ProcessingParams;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Editors.ProgramEditorPanel;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * getInfo* hooks are called from this class's constructor through buildInfoLines, so subclass
 * overrides run before the subclass's own field initializers.
 */
public class PrefaceGeneralPanel extends EventEnabledPanel{

// --- Constants
protected static final boolean PROGSCHED_VER_MAINTAINED = Const.getProgschedVersionMaintained();
protected static final boolean RFIL_VER_MAINTAINED = Const.getRFILVersionMaintained();
private static final boolean MAINTAIN_PROC_PARAMS_IN_PREFACE = Const.getMaintainProcParamsInPreface();
private static final boolean MAINTAIN_CHANNEL_EQUALIZING = Const.getMaintainChannelEqualizing();
/**
 * Shared by the applied-steps border title and the colour legend heading.
 */
protected static final Font FONT_TITLE_ITALIC = new Font("TimesRoman", Font.ITALIC, 16);  

// --- Components
protected Window frame;              
protected IxreDor_ControlPar cp; 
protected UniPreface preface;    
/**
 * Kept so resetGlobalParams can rebuild the tip for the resulting parameters against the same
 * originals; may be null.
 */
protected String[][] originalGlobalParams;
                                               
private JPanel pnlWest = new JPanel(new BorderLayout(10,10));
private JScrollPane scrPane = new JScrollPane();
private JPanel pnlAdjustedList = new JPanel(new BorderLayout());
private JPanel pnlList = new JPanel();
private BoxLayout boxLayoutList = new BoxLayout(pnlList, BoxLayout.Y_AXIS);
/**
 * One column and any number of rows: a label per step, plus the legend rows when steps exist.
 */
private JPanel pnlAppliedProcSteps = new JPanel(new GridLayout(0,1,2,0));   
private JPanel pnlSouth = new JPanel();
private BorderLayout borderLayoutSouthPanel = new BorderLayout(5, 5);
private Border border = BorderFactory.createCompoundBorder(
    BorderFactory.createLineBorder(Color.LIGHT_GRAY),
    BorderFactory.createEmptyBorder(1, 5, 0, 5));
protected static final int H_GAP = 5;      
protected static final int V_GAP = 0; 
private Border borderAppliedProcSteps = BorderFactory.createTitledBorder(
    BorderFactory.createLineBorder(Color.DARK_GRAY), "Applied Processing Steps",
    TitledBorder.LEFT, TitledBorder.ABOVE_TOP, FONT_TITLE_ITALIC, 
    Color.DARK_GRAY);
    
private JLabel lblStationName = new JLabel("Station:");
private JLabel lblStationNameVal = new JLabel();
private InfoLine lineStationName = new InfoLine(lblStationName, lblStationNameVal);

private JLabel lblStart = new JLabel("Start:");
private JLabel lblStartVal = new JLabel();
private InfoLine lineStart = new InfoLine(lblStart, lblStartVal);

private JLabel lblStartDate = new JLabel("  date:");
private JLabel lblStartDateVal = new JLabel();
private InfoLine lineStartDate = new InfoLine(lblStartDate, lblStartDateVal);

private JLabel lblStartTime = new JLabel("  time:");
private JLabel lblStartTimeVal = new JLabel();
private InfoLine lineStartTime = new InfoLine(lblStartTime, lblStartTimeVal);

private JLabel lblRunTime = new JLabel("Run time:");
private JLabel lblRunTimeVal = new JLabel();
private InfoLine lineRunTime = new InfoLine(lblRunTime, lblRunTimeVal);

private JLabel lblESCVer = new JLabel(Const.getEmbeddedApplicationName() + " ver:");
private JLabel lblESCVerVal = new JLabel();
private InfoLine lineESCVer = new InfoLine(lblESCVer, lblESCVerVal);

private JLabel lblCartVer = new JLabel(Const.getDPAppName() + " ver:");
private JLabel lblCartVerVal = new JLabel();
private InfoLine lineCartVer = new InfoLine(lblCartVer, lblCartVerVal);

private JLabel lblSchedNumber = new JLabel("Schedule #:");
private JLabel lblSchedNumberVal = new JLabel();
private InfoLine lineSchedNumber = new InfoLine(lblSchedNumber, lblSchedNumberVal);

private JLabel lblProgNumber = new JLabel("Program #:");
private JLabel lblProgNumberVal = new JLabel();
private InfoLine lineProgNumber = new InfoLine(lblProgNumber, lblProgNumberVal);

private JLabel lblProgSchedVer = new JLabel("ProgSched ver:");
private JLabel lblProgSchedVerVal = new JLabel();
private InfoLine lineProgSchedVer = new InfoLine(lblProgSchedVer, lblProgSchedVerVal);

private JLabel lblRFILVer = new JLabel("RFIL ver:");
private JLabel lblRFILVerVal = new JLabel();
private InfoLine lineRFILVer = new InfoLine(lblRFILVer, lblRFILVerVal);

private JLabel lblProgram = new JLabel("Program:");
private JButton btnProgram = new JButton();
private InfoLine lineProgram = new InfoLine(lblProgram, btnProgram);

private JPanel pnlAppendix = new JPanel();
private JLabel lblGlobalParams = new JLabel("Global Pars: ");
private JLabel lblOriginalGlobalParams = new JLabel("Original");
private JLabel lblResultingGlobalParams = new JLabel("Resulting");
private JLabel lblCEQData = new JLabel("CEQ data");
private CEQDataPanel ceqDataPanel = new CEQDataPanel();

/**
 * Rows of the left-hand list, in the order built by buildInfoLines; fixed once construction ends.
 */
private InfoLine[] infoLines;  
                                      
/**
 * True while the program editor sits in the CENTER region; toggled by the show/hide button.
 */
private boolean displayProgram = true;  
private boolean firstTimeSetPreface = true;  
private boolean firstTimeAddProgPanel = true; 
private ProgramEditorPanel pnlProgramEditor;   
/**
 * Number of pack/setSize calls made by this panel whose resize events have not yet reached
 * windowResized; while it is above zero, a resize is treated as the panel's own, not the user's.
 */
private int internalResizing = 0;
/**
 * Incremented by each show/hide toggle and decremented by the next resize event; while it is
 * positive, adjustFrameSize restores the stored width for the new mode instead of repainting.
 */
private int layoutChanging = 0;
/**
 * On until the user resizes the window by hand; while on, every layout change packs the frame.
 */
private boolean autoResize = true;
private int windowHeight;
private int windowWidth;
/**
 * Last width seen while the editor was hidden; zero means none stored yet, so the next toggle
 * packs instead.
 */
private int windowWidthWithoutProgram;
private int windowWidthWithProgram;
private Component autoResizeControlComp;

// --- Processing parameters tip fields
private static final int TIP_EXPOSE_DURATION_MS = 3000;              
/**
 * componentsForTip and tipPanels are parallel: the component at index i shows the panel at index i
 * as its tip, so entries must always be added in pairs and in the same order.
 */
private transient Vector<JComponent> componentsForTip = new Vector<JComponent>();
private transient Vector<JComponent> tipPanels = new Vector<JComponent>();
/**
 * Set by the first Ctrl press, which stops the tip from expiring; the next press hides the tip and
 * clears it.
 */
private transient boolean expWasDisabled;                            
private transient ShowInfoTip showInfoTip;                           
private transient Thread showInfoTipThread;                          
/**
 * Lock for the tip thread reference, the two tip lists and every call into showInfoTip.
 */
private transient Object syncInfoTip = new Object();

/**
 * Captured in accept; startEditorSession clears it before the user starts editing.
 */
private transient boolean programIsChanged; 
/**
 * Stored so cancel can put the editor's restriction back after reloading the program; setPreface
 * clears it, so callers set it again after each new preface.
 */
private transient int[] legalDPs;

// --- Constructors
public PrefaceGeneralPanel(IxreDor_ControlPar cp){  
  // cp must be stored before jbInit, which hands it to the ProgramEditorPanel.
  this.cp = cp; 
  // Builds infoLines first, because jbInit adds every entry to the list panel.
  buildInfoLines();
  jbInit();
}

public void setParentFrame(Window frame){
  this.frame = frame;
  // Run only after jbInit has created pnlProgramEditor, which the constructor guarantees.
  pnlProgramEditor.setParentWindow(frame);
  if(frame != null){ 
    windowWidth = frame.getWidth();
    windowHeight = frame.getHeight();
    // The current size is recorded in the slot for the current mode, so a later toggle can return
    // to it.
    if(displayProgram) 
      windowWidthWithProgram = windowWidth; else windowWidthWithoutProgram = windowWidth; 
  }
}
    
/**
 * The component is visible only while autoResize is off, for example a button that calls
 * autoResize(). windowResized and autoResize() call it without a null check, so it must be set
 * before either can run.
 */
public void setAutoResizeControlComponent(Component autoResizeControlComp){
  this.autoResizeControlComp = autoResizeControlComp;
  if(autoResizeControlComp != null)
    autoResizeControlComp.setVisible(!autoResize);
}

/**
 * Must be called by the owner on each resize of the frame; sizes are read from the frame itself,
 * not from an event.
 */
public void windowResized(){
  if(frame != null){
    int width = frame.getWidth();  int height = frame.getHeight();
    // Zero pending internal resizes means the user changed the size, so automatic packing stops
    // and the control appears.
    if(internalResizing == 0){// Resize-control
      if(width != windowWidth || height != windowHeight)
      { if(windowWidth != 0 || windowHeight != 0)// If initial opening, windowWidth=windowHeight=0
        {
          autoResize = false;            
          autoResizeControlComp.setVisible(true);
        }
        // Stores the new size even on first opening, so the next comparison starts from the real
        // size.
        windowWidth = width;              
        if(displayProgram) 
          windowWidthWithProgram = windowWidth; else windowWidthWithoutProgram = windowWidth;
        windowHeight = height;            
      }
      // Decrements layoutChanging so that at most one resize event consumes a pending toggle.
      if(layoutChanging > 0){
        layoutChanging--;
      }
    }    
    else
    { boolean adjustHeight = false;
      // The earlier height is kept so a pack that changed the height can be undone below.
      int prevWindowHeight = windowHeight;
      windowWidth = width;            
      windowHeight = height;
      if(displayProgram){
        // The first toggle into a mode with no stored width packs the frame, which may also change
        // its height; adjustHeight marks that case.
        if(layoutChanging > 0 && windowWidthWithProgram == 0)
          adjustHeight = true;
        windowWidthWithProgram = windowWidth;
      }
      else
      { if(layoutChanging > 0 && windowWidthWithoutProgram == 0)
          adjustHeight = true;
        windowWidthWithoutProgram = windowWidth;
      }
      if(layoutChanging > 0){
        layoutChanging--;
      }
      // This event used up one pending internal resize.
      internalResizing--;        
      // Example: the editor is hidden, no width is stored for that mode, and the pack shrinks the
      // height from 600 to 420. The frame is set back to its new width and 600 high, and the
      // counter is raised again so the event from that setSize is also taken as internal.
      if(adjustHeight && prevWindowHeight != windowHeight){
        internalResizing++;
        frame.setSize(new Dimension(windowWidth, prevWindowHeight));
      }
    }
  }
}

/**
 * Clears both stored widths and re-enables centering, so the frame is packed and, if the editor
 * shows, centered again as on first display.
 */
public void autoResize(){
  autoResize = true;  
  firstTimeAddProgPanel = true;
  windowWidthWithoutProgram = 0;
  windowWidthWithProgram = 0; 
  autoResizeControlComp.setVisible(false);
  adjustFrameSize();
 }
 
/**
 * Builds the static layout: info list in a scroll pane on the WEST side, appendix labels and
 * applied-steps box below it, and the editor added later to CENTER by setPreface or the button.
 */
private void jbInit(){
  Insets btnInsets = new Insets(0,1,0,1);
  pnlProgramEditor = new ProgramEditorPanel(cp, AppSpecificForge.getSplashPanel(), null);
  // The editor starts disabled and the button stays off until a preface arrives in setPreface.
  Draw.setEnabled(pnlProgramEditor, false);

  btnProgram.setText((displayProgram)? "hide" : "show");
  btnProgram.setMargin(btnInsets);  
  btnProgram.setEnabled(false);
  btnProgram.addActionListener(new ActionListener() { 
    public void actionPerformed(ActionEvent e) { 
      btnProgram_actionPerformed(e); } });
  pnlList.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
  pnlList.setLayout(boxLayoutList);
  for(int i=0; i < infoLines.length; ++i){
    infoLines[i].setBorder(border);
    infoLines[i].setGaps(H_GAP, V_GAP);                       
    pnlList.add(infoLines[i]);
  }
  pnlAdjustedList.add(pnlList, BorderLayout.NORTH);
  // pnlList sits at NORTH of a BorderLayout panel so that in a tall viewport the rows keep their
  // preferred heights instead of stretching.
  scrPane.setViewportView(pnlAdjustedList); 
  pnlAppliedProcSteps.setBorder(borderAppliedProcSteps);
  pnlSouth.setLayout(borderLayoutSouthPanel);
  // Bordered, opaque labels act as hover targets for the parameter tips.
  if(MAINTAIN_PROC_PARAMS_IN_PREFACE){
    lblOriginalGlobalParams.setOpaque(true);
    lblOriginalGlobalParams.setBorder(new CompoundBorder(
                                      new LineBorder(Color.BLACK), 
                                      new EmptyBorder(5,5,5,5)));
    lblOriginalGlobalParams.setHorizontalAlignment(JLabel.CENTER);  
    lblResultingGlobalParams.setOpaque(true);
    lblResultingGlobalParams.setBorder(new CompoundBorder(
                                      new LineBorder(Color.BLACK), 
                                      new EmptyBorder(5,5,5,5)));
    lblResultingGlobalParams.setHorizontalAlignment(JLabel.CENTER);  
  }
  if(MAINTAIN_CHANNEL_EQUALIZING){
    lblCEQData.setOpaque(true);
    lblCEQData.setBorder(new CompoundBorder(
                         new LineBorder(Color.BLACK), 
                         new EmptyBorder(5,5,5,5)));
    lblCEQData.setHorizontalAlignment(JLabel.CENTER);  
  }
  pnlAppendix.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));            
  if(MAINTAIN_PROC_PARAMS_IN_PREFACE){
    pnlAppendix.add(lblGlobalParams);
    pnlAppendix.add(lblOriginalGlobalParams);
    pnlAppendix.add(lblResultingGlobalParams);
  }
  if(MAINTAIN_CHANNEL_EQUALIZING)
    pnlAppendix.add(lblCEQData); 
  pnlSouth.add(pnlAppendix, BorderLayout.NORTH);
  pnlSouth.add(pnlAppliedProcSteps, BorderLayout.CENTER);
  pnlWest.add(scrPane, BorderLayout.CENTER);      
  pnlWest.add(pnlSouth, BorderLayout.SOUTH);      
  setLayout(new BorderLayout());
  add(pnlWest, BorderLayout.WEST);
  // With both feature flags off the appendix has no children, so it is hidden rather than leaving
  // an empty gap.
  if(pnlAppendix.getComponents().length == 0)
    pnlAppendix.setVisible(false);
}

/**
 * Stops the tip thread as well as the editor; the owner should call it when the panel is
 * discarded.
 */
public void cleanup(){
  pnlProgramEditor.cleanup();
  interruptTipThread();
}

/**
 * Interrupts the tip thread and polls every 250 ms until it has ended, then clears the tip lists
 * so the next preface starts from empty. The lock is held throughout, so tip handlers wait until
 * the cleanup is done. Nothing happens when no thread exists.
 */
private void interruptTipThread(){
  synchronized(syncInfoTip){
	if(showInfoTipThread != null){
      showInfoTipThread.interrupt();
      try{ while(showInfoTipThread.isAlive()) Thread.sleep(250);}
      catch(InterruptedException exc){ 
      }
	  expWasDisabled = false;
      showInfoTipThread = null;
      componentsForTip.clear();
      tipPanels.clear();
    }
  }
}

/**
 * Starts a thread only when some component has a tip. A thread that still exists here is an error,
 * so interruptTipThread must always come first, as in setPreface.
 */
private void runTipThread(){
  synchronized(syncInfoTip){
	if(componentsForTip.size() == 0) return; 
    if(showInfoTipThread != null) throw new Error("showInfoTipThread is not null");
	// The ShowInfoTip is created once with the frame known at that moment and reused with new
	// lists on later runs.
	if(showInfoTip == null)
	  showInfoTip = new ShowInfoTip(frame, TIP_EXPOSE_DURATION_MS);	
    showInfoTip.setCompAndTips(componentsForTip, tipPanels);    
    showInfoTipThread = new Thread(showInfoTip, "ShowInfoTip");
    showInfoTipThread.start();
  }
}

public UniPreface getPreface(){ return preface;}

/**
 * Order matters: the old tip thread is stopped and the lists are cleared before any builder adds
 * new pairs. The builders then append in a fixed order (steps, global parameters, CEQ), and only
 * afterwards are mouse listeners attached and the thread started. A null preface clears the state
 * but leaves the earlier label text in place.
 */
public void setPreface(UniPreface preface, boolean editable, String[][] originalGlobalParams){
  interruptTipThread();
  this.preface = preface;
  this.originalGlobalParams = originalGlobalParams;
  programIsChanged = false;
  if(preface == null) return;
  Units<?> runtimeUnits = U_s.get();
  btnProgram.setEnabled(true);
  // A shortened preface carries no CEQ or global parameters, so their labels are hidden.
  lblCEQData.setVisible(preface.isShortenedPreface()? false : true);
  lblGlobalParams.setVisible(preface.isShortenedPreface()? false : true);
  lblOriginalGlobalParams.setVisible(preface.isShortenedPreface()? false : true);  
  lblResultingGlobalParams.setVisible(preface.isShortenedPreface()? false : true);    
  
  AbstractStation station = preface.getStation();
  lblStationNameVal.setText(station.getName());
  lblStartDateVal.setText(preface.getStartTime().toFormatUT("yyyy.MM.dd(DDD)"));
  lblStartTimeVal.setText(preface.getStartTime().toFormatUT("HH:mm:ss.SSS"));
  // Run time is converted to the unit from U_s and shown with 3 as the digit argument of
  // doubleToString, followed by the unit name.
  lblRunTimeVal.setText(FC.doubleToString(preface.getRuntime(runtimeUnits), 3, true) + 
  						runtimeUnits.getName());
  lblESCVerVal.setText(preface.getESCVersionStr());
  lblCartVerVal.setText(preface.getCARTVersionStr());
  lblSchedNumberVal.setText(preface.getSchedNumber()+"");
  lblProgNumberVal.setText(preface.getProgNumber()+"");
  if(PROGSCHED_VER_MAINTAINED)
    lblProgSchedVerVal.setText(preface.getProgSchedVersion()+"");  
  if(RFIL_VER_MAINTAINED)
    lblRFILVerVal.setText(preface.getRFILVersion()+"");  
  // Hooks for station-specific lines; the base versions do nothing.
  setInfoURSI(preface);
  setInfoSID(preface);
  setInfoLatitude(preface);
  setInfoLongitude(preface);
  setInfoEquipment(preface);
  setInfoAntConf(preface);
  setInfoAdditional(preface);
  setAppliedProcSteps();      
  setGlobalParams(originalGlobalParams, false);
  setCEQData();
  // Both branches load the program; a read-only preface also disables editing and greys out the
  // editor.
  if(editable)
    pnlProgramEditor.setProgram(preface);
  else
  { pnlProgramEditor.setProgram(preface);
    pnlProgramEditor.setEditEnabled(false);
    Draw.setEnabled(pnlProgramEditor, false);
  }
  // A new preface drops any earlier restriction on legal DPs.
  legalDPs = null;
  // The editor is added to the layout on the first preface only; later calls just resize, since
  // the button handles adding and removing it afterwards.
  if(firstTimeSetPreface){
    if(displayProgram){
      add(pnlProgramEditor, BorderLayout.CENTER);
      adjustFrameSize();
    }    
    firstTimeSetPreface = false;
  }
  else adjustFrameSize(); 
  addMouseEventsForTip();
  runTipThread();   
}

/**
 * Rebuilds only the tip for the resulting global parameters, in place, after they have changed.
 */
public void resetGlobalParams(){ setGlobalParams(originalGlobalParams, true); } 

public void setLegalDPs(int[] legalDPs){
  this.legalDPs = legalDPs;
  pnlProgramEditor.setLegalDPs(legalDPs);
}

/**
 * Returns false and shows a modal error if the editor's check reports a message. Otherwise it
 * records whether the editor content changed, reading that before accept() commits it.
 */
public boolean accept(){
  String errMsg = pnlProgramEditor.check();
  if(errMsg != null){
    new MessageWindow((Frame)null, "Error", true, errMsg).setVisible(true);  
    return false; 
  }
  programIsChanged = pnlProgramEditor.isObjectInEditorChanged(); 
  pnlProgramEditor.accept();
  return true;
}

/**
 * Discards edits by reloading the program from the current preface.
 */
public void cancel(){
  pnlProgramEditor.setProgram(preface);
  if(legalDPs != null)
    pnlProgramEditor.setLegalDPs(legalDPs);
}

public boolean isChanged(){ return programIsChanged;}

public void startEditorSession(){ programIsChanged = false;}

/**
 * Builds one label per step, starting with "Raw data" for index 0, so n applied steps give n+1
 * labels. The first 1 + ESC-step-count labels get the hardware colours and the rest the
 * application colours. Example: 4 applied steps, 2 of them in ESC, give 5 labels, where indices 0
 * to 2 are hardware and 3 and 4 are application. The labels are registered as tip components here,
 * and setProcStepsParams then adds the matching n+1 panels.
 */
private void setAppliedProcSteps(){
  pnlAppliedProcSteps.removeAll(); 
  int[] appliedProcSteps = preface.getAppliedProcSteps();   
  String[] names = new String[appliedProcSteps.length + 1]; 
  names[0] = "Raw data";     
  // Index 0 is skipped in this loop because it already holds the raw-data name.
  for(int i=0; i <= appliedProcSteps.length; ++i)
    if(i > 0)
      names[i] = AllProcSteps.getPsName(appliedProcSteps[i-1]);         
  int numberOfProcsStepsAppliedInESC = 1 + preface.getNumberOfESCProcSteps();    
  Border borderExt = new EtchedBorder(EtchedBorder.RAISED);
  Border borderInt = new EmptyBorder(2,4,2,4);
  Border border = new CompoundBorder(borderExt, borderInt);
  for(int i=0; i < names.length; ++i){
    JLabel label = new JLabel(names[i], SwingConstants.LEFT);
    label.setOpaque(true);
    label.setBorder(border);
    if(i < numberOfProcsStepsAppliedInESC){
      label.setBackground(Const.UNATTENDED_OP_BGCOLOR);
      label.setForeground(Const.UNATTENDED_OP_FGCOLOR);
    }
    else
    { label.setBackground(Const.ATTENTION_OP_BGCOLOR);
      label.setForeground(Const.ATTENTION_OP_FGCOLOR);
    }
    pnlAppliedProcSteps.add(label);
    // Labels become tip targets only when steps exist, which matches setProcStepsParams returning
    // early when the count is zero.
    if(MAINTAIN_PROC_PARAMS_IN_PREFACE && names.length > 1 && 
       !preface.isShortenedPreface())
        componentsForTip.add(label);
  }
  Font font = new Font("Times Roman", Font.PLAIN, 15);
  // The colour legend only appears when at least one step was applied.
  if(appliedProcSteps.length > 0){
    JLabel label = new JLabel("'Applied in' color legend:", SwingConstants.LEFT);  
    label.setFont(FONT_TITLE_ITALIC); 
    label.setBorder(borderInt);
    pnlAppliedProcSteps.add(label);
    JPanel panel = new JPanel(new GridLayout(1,2,0,4));
    label = new JLabel("hardware", SwingConstants.CENTER);
    label.setFont(font);
    label.setOpaque(true);
    label.setBackground(Const.UNATTENDED_OP_BGCOLOR);
    label.setForeground(Const.UNATTENDED_OP_FGCOLOR);
    panel.add(label);
    label = new JLabel(Const.getDPAppName(), SwingConstants.CENTER);
    label.setFont(font);    
    label.setOpaque(true);
    label.setBackground(Const.ATTENTION_OP_BGCOLOR);
    label.setForeground(Const.ATTENTION_OP_FGCOLOR);
    panel.add(label);
    pnlAppliedProcSteps.add(panel);
  }
  if(MAINTAIN_PROC_PARAMS_IN_PREFACE && !preface.isShortenedPreface())
    setProcStepsParams();
}

/**
 * Adds n+1 panels, indices 0 to n with 0 for the raw data, so each lines up with the step label at
 * the same position in componentsForTip.
 */
private void setProcStepsParams(){
  if(!MAINTAIN_PROC_PARAMS_IN_PREFACE || preface.isShortenedPreface()) return;
  int numberOfAppliedProcSteps = preface.getAppliedProcSteps().length;
  if(numberOfAppliedProcSteps == 0) return;
  ProcessingParams processingParams = preface.getProcessingParams();
    
  for(int i=0; i <= numberOfAppliedProcSteps; ++i)
    tipPanels.add(new ParamValuesPane(processingParams.getParams(i),false));
}

/**
 * In normal mode (reset false) it adds the resulting-parameters pair and, when originals exist,
 * the original-parameters pair and the label texts. In reset mode it only swaps the tip panel at
 * the index of lblResultingGlobalParams, so the pairing is kept.
 */
private void setGlobalParams(String[][] originalGlobalParams, boolean reset){
  if(!MAINTAIN_PROC_PARAMS_IN_PREFACE || preface.isShortenedPreface()) return;
  // Nothing to reset against when no originals were given.
  if(originalGlobalParams == null && reset) return; 
  if(!reset){
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new ParamValuesPane(preface.getGlobalParams(),true), BorderLayout.CENTER);
    tipPanels.add(panel);
    componentsForTip.add(lblResultingGlobalParams);
  }
  else
  { JPanel panel = new JPanel(new BorderLayout());
    panel.add(new ParamValuesPane(preface.getGlobalParams(),true), BorderLayout.CENTER);
    // Search.strictScan is used here as an index lookup, as in the mouse handlers.
    int ind = Search.strictScan(componentsForTip, lblResultingGlobalParams);
    tipPanels.set(ind, panel);
  }
  // Without originals only one parameter label is left, so the prefix and "Original" labels are
  // hidden and the remaining label is renamed.
  if(originalGlobalParams == null){
    lblGlobalParams.setVisible(false);
    lblOriginalGlobalParams.setVisible(false);
    lblResultingGlobalParams.setText("Global Parameters");
    lblCEQData.setText("CCEQ Data");     
  }
  else if(!reset){
    lblGlobalParams.setVisible(true);
    lblOriginalGlobalParams.setVisible(true);
    lblResultingGlobalParams.setText("Resulting");
    lblCEQData.setText("CCEQ");
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new ParamValuesPane(originalGlobalParams,true), BorderLayout.CENTER);
    tipPanels.add(panel);
    componentsForTip.add(lblOriginalGlobalParams);
  }
}

/**
 * Registers the CEQ label and the shared ceqDataPanel as a tip pair only when data exists;
 * otherwise the label is hidden.
 */
private void setCEQData(){
  if(!MAINTAIN_CHANNEL_EQUALIZING || preface.isShortenedPreface()) return;
  if(preface.getCEQData().empty())
    lblCEQData.setVisible(false); 
  else                                 
  { lblCEQData.setVisible(true);
    ceqDataPanel.setData(preface.getCEQData()); 
    componentsForTip.add(lblCEQData);
    tipPanels.add(ceqDataPanel);
  }
}

/**
 * Attaches enter, exit and move listeners to every registered tip component; the handlers find the
 * tip by the component's index in componentsForTip.
 */
private void addMouseEventsForTip(){
  for(JComponent comp : componentsForTip){
    comp.addMouseListener(new MouseAdapter()
      { public void mouseEntered(MouseEvent e){ componentsForTip_mouseEntered(e);}
        public void mouseExited(MouseEvent e){ componentsForTip_mouseExited(e);}
      });
    comp.addMouseMotionListener(new MouseMotionListener()
      { public void mouseDragged(MouseEvent e){;}
        public void mouseMoved(MouseEvent e){ componentsForTip_mouseMoved(e);}         
      });
  }
}
   
/**
 * Shows the tip at the cursor for the hovered component, but only while the frame has focus. A
 * source missing from componentsForTip throws.
 */
private void componentsForTip_mouseEntered(MouseEvent e)
{ synchronized(syncInfoTip){
    if(frame != null && !frame.isFocused()) return;
    int index = Search.strictScan(componentsForTip, e.getSource()); 
    if(index < 0)
      throw new RuntimeException("illegal source object " + e.getSource());
      showInfoTip.show(index, e.getX(), e.getY());
  }
}

/**
 * Moves the visible tip with the cursor, whatever the focus state.
 */
private void componentsForTip_mouseMoved(MouseEvent e)
{ synchronized(syncInfoTip){
    int index = Search.strictScan(componentsForTip, e.getSource()); 
    if(index < 0)
      throw new RuntimeException("illegal source object " + e.getSource());
      showInfoTip.setPos(index, e.getX(), e.getY());
  }
}        

/**
 * The lookup runs outside the lock; only the hide call is synchronized.
 */
private void componentsForTip_mouseExited(MouseEvent e)
{ int index = Search.strictScan(componentsForTip, e.getSource()); 
  if(index < 0)
    throw new RuntimeException("illegal source object " + e.getSource());
  hideProcStepParams(index);
}

private void hideProcStepParams(int index)
{ synchronized(syncInfoTip){
    showInfoTip.hide(index);
  }
}

// --- KeyListener interface
public void keyTyped(KeyEvent e){ ; }
       
/**
 * Ctrl acts as a toggle. The first press stops the current tip from expiring, and the next press
 * calls hideTip, which clears the flag. The event is consumed so Ctrl is not passed on to other
 * listeners.
 */
public void keyPressed(KeyEvent e){       
  if(e.getKeyCode() == KeyEvent.VK_CONTROL) {
    if(!expWasDisabled){
      setExpirationEnabled(false);
      expWasDisabled = true; 
    }
    else hideTip();
    e.consume();
  }
}  
  
public void keyReleased(KeyEvent e){ ; }

// --- Expiration of tip
void hideTip(){// Called from Ctrl-KeyEvent consumer to hide tip immediately
  // The field is copied to a local under the lock, and nothing is done if no tip helper has been
  // created yet.
  synchronized(syncInfoTip){
    ShowInfoTip infoTip = showInfoTip;
    if( infoTip != null )
    { expWasDisabled = false;  
      infoTip.setExpYes();
    }
  }
}

/**
 * enable true turns expiration back on, false turns it off; nothing happens before the first
 * ShowInfoTip exists.
 */
void setExpirationEnabled(boolean enable)// Called from Ctrl-KeyEvent consumer
{ synchronized(syncInfoTip){
    ShowInfoTip infoTip = showInfoTip;
    if( infoTip != null )
      if(enable) infoTip.setExpYes(); else infoTip.setExpNo();
  }
}

// --- Enablings
protected void setEnablingsButtons(boolean flag){;}

// --- Information lines, overridden by station-specific subclasses
protected InfoLine getInfoURSI(){ return null; }
protected void setInfoURSI(UniPreface preface){ ; }

protected InfoLine getInfoSID(){ return null; }    
protected void setInfoSID(UniPreface preface){ ; }

protected InfoLine getInfoLatitude(){ return null; }
protected void setInfoLatitude(UniPreface preface){ ; }

protected InfoLine getInfoLongitude(){ return null; }
protected void setInfoLongitude(UniPreface preface){ ; }

protected InfoLine getInfoEquipment(){ return null; }
protected void setInfoEquipment(UniPreface preface){ ; }

protected InfoLine getInfoAntConf(){ return null; }
protected void setInfoAntConf(UniPreface preface){ ; }

protected Vector<InfoLine> getInfoAdditional(){ return null; }
protected void setInfoAdditional(UniPreface preface){ ; }

/**
 * The add* helpers append a subclass line only when its hook returns one.
 */
private void addInfoURSI(Vector<InfoLine> infoLines){
  InfoLine infoLine = getInfoURSI();
  if(infoLine != null) infoLines.add(infoLine);
}

private void addInfoSID(Vector<InfoLine> infoLines){
  InfoLine infoLine = getInfoSID();
  if(infoLine != null) infoLines.add(infoLine);
}

private void addInfoLatitude(Vector<InfoLine> infoLines){
  InfoLine infoLine = getInfoLatitude();
  if(infoLine != null) infoLines.add(infoLine);
}

private void addInfoLongitude(Vector<InfoLine> infoLines){
  InfoLine infoLine = getInfoLongitude();
  if(infoLine != null) infoLines.add(infoLine);
}

private void addInfoEquipment(Vector<InfoLine> infoLines){
  InfoLine infoLine = getInfoEquipment();
  if(infoLine != null) infoLines.add(infoLine);
}

private void addInfoAntConf(Vector<InfoLine> infoLines){
  InfoLine infoLine = getInfoAntConf();
  if(infoLine != null) infoLines.add(infoLine);
}

/**
 * Appends the extra lines in the order the subclass returns them.
 */
private void addInfoAdditional(Vector<InfoLine> infoLines){
  Vector<InfoLine> additionalInfoLines = getInfoAdditional();
  if(additionalInfoLines != null)
    for(int i=0; i < additionalInfoLines.size(); ++i)
      infoLines.add(additionalInfoLines.get(i));
}
   
// --- Event handling
private void btnProgram_actionPerformed(ActionEvent e){ 
  // Flips the mode and moves the editor in or out of CENTER. Raising layoutChanging makes
  // adjustFrameSize restore the width stored for the new mode instead of just repainting.
  displayProgram = !displayProgram;
  if(!displayProgram){
    btnProgram.setText("show");
    remove(pnlProgramEditor);
  }
  else
  { btnProgram.setText("hide");
    add(pnlProgramEditor, BorderLayout.CENTER);    
  }
  layoutChanging++;
  adjustFrameSize();
}

/**
 * Every pack or setSize here first raises internalResizing, so windowResized takes the event that
 * follows as the panel's own. With autoResize on it always packs. After a toggle it uses the
 * stored width for the new mode at the current height, or packs when none is stored yet. Otherwise
 * it only repaints, and without a frame it invalidates and repaints the panel itself.
 */
private void adjustFrameSize(){
  if(frame != null){      
    if(autoResize){ // Resize-Control 
      internalResizing++;
      frame.pack();
      // Centres the frame the first time it is packed with the editor showing; autoResize()
      // re-arms this.
      if(displayProgram && firstTimeAddProgPanel)
      { Draw.centerPosition(frame);
        firstTimeAddProgPanel = false;      
      }    
    }
    else if(layoutChanging > 0){
      if(displayProgram)
      { if(windowWidthWithProgram > 0)
        { internalResizing++;               
          frame.setSize(new Dimension(windowWidthWithProgram, windowHeight));                    
          frame.repaint();                   
        }else{ internalResizing++; frame.pack(); }                    
      }
      else 
      { if(windowWidthWithoutProgram > 0)
        { internalResizing++;
          frame.setSize(new Dimension(windowWidthWithoutProgram, windowHeight));                    
          frame.repaint();                   
        } else { internalResizing++; frame.pack(); }
      }
    }
    else          
      repaint();
  }
  else
  { invalidate();
    repaint();
  }
}

/**
 * Fixed rows come first in a set order. The version rows are included only when their flags are
 * on, and subclass lines follow in hook order. The result is copied into an array that jbInit lays
 * out once.
 */
protected void buildInfoLines(){
  Vector<InfoLine> vInfoLines = new Vector<InfoLine>(20, 20);  
  vInfoLines.add(lineStationName);
  vInfoLines.add(lineStart);
  vInfoLines.add(lineStartDate);
  vInfoLines.add(lineStartTime);
  vInfoLines.add(lineRunTime);
  vInfoLines.add(lineESCVer);
  vInfoLines.add(lineCartVer);
  vInfoLines.add(lineSchedNumber);    
  vInfoLines.add(lineProgNumber);
  if(PROGSCHED_VER_MAINTAINED)
    vInfoLines.add(lineProgSchedVer);
  if(RFIL_VER_MAINTAINED)
    vInfoLines.add(lineRFILVer);
  vInfoLines.add(lineProgram);
  addInfoURSI(vInfoLines);
  addInfoSID(vInfoLines);
  addInfoLatitude(vInfoLines);
  addInfoLongitude(vInfoLines);
  addInfoEquipment(vInfoLines);
  addInfoAntConf(vInfoLines);
  addInfoAdditional(vInfoLines);
  infoLines = new InfoLine[vInfoLines.size()];
  vInfoLines.copyInto(infoLines);  
}

/**
 * Prints a debug message only for instances of exactly this class, not for subclasses, before
 * normal finalization.
 */
@Override
protected void finalize() throws Throwable{
  if(DebugParam.debug && this.getClass().getName().equals(PrefaceGeneralPanel.class.getName()))
    Util.showMsg(this.getClass().getName() + " --> GC");  
  super.finalize();
}

}
