package General;

import Graph.Draw;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ThreeBtnMsgWin
    extends JDialog
  {
    // приведены номера, определяющие код завершения диалога
    public static final int BTN_YES    = 0;
    /**
     * Exit codes returned by getExitCode(); the constructor rejects any other value for
     * defaultExitState, and each code picks the button that gets focus when the window opens.
     */
    public static final int BTN_NO     = 1;
    public static final int BTN_CANCEL = 2;

    // пременная в которой запоминается как был выход - по кнопке или Esc
    private int exitState = BTN_CANCEL;

    // пременная в которой хранится код завершения по умолчанию,
    // возвращаемый при автоматическом закрытии окна
    private int defaultExitState = BTN_YES;

    // пременная в которой хранится количество секунд с момента вывода окна
    // на дисплей, пока окно не будет закрыто автоматически
    private int durationSec = 0;

    // события присоединяются к набору клавиш
    private KeyEventDispatcher keyEventDispatcher;

    // owner окна
    private Frame frame;

    // кнопка по умолчанию, на которую ставится фокус
    private JButton btnDefault;

    // процесс, автоматически закрывающий окно
    private WindowDisposerProcess disposerProcess;

    // основной layout компоновщик
    private BorderLayout mainBorderLayout   = new BorderLayout();

    // компоновщик кнопок
    private FlowLayout flowLayoutButtonPanel = new FlowLayout();

    // компоновщик для текстовой панельки
    private BorderLayout borderLayoutPanelMessage = new BorderLayout();

    // текст диалога
    private JTextArea message           = new JTextArea();
    /**
     * The text area sits in this scroll pane, so text longer than the preferred size set in
     * setVisible can still be scrolled.
     */
    private JScrollPane scrollPaneMessage = new JScrollPane();

    // панела для размещения текстового сообщения
    private JPanel panelMessage     = new JPanel();

    // кнопка "Да"
    private JButton btnYes = new JButton();

    // кнопка "Нет"
    private JButton btnNo = new JButton();

    // кнопка "Отмена"
    private JButton btnCancel = new JButton();

    // панела для размещения кнопок
    private JPanel panelButtons = new JPanel();

    // название стартуемого процессе
    private transient String procName;

    // конструкторы для разного набора параметров
    // с указанием текста сообщения

    public ThreeBtnMsgWin(String textStr)
    {
      // With no owner frame, Draw.centerPosition gets a null frame when the window is shown.
      this(null, "Message window", true, textStr );
    }

    public ThreeBtnMsgWin(Frame frame, String textStr)
    {
      this(frame, "Message window", true, textStr  );
    }

    public ThreeBtnMsgWin(Frame frame, String title, boolean modal, String textStr)
    {
      // Passing 0 seconds turns off automatic closing; the default exit state is then BTN_YES, but
      // it is only used by the disposer thread.
      this(frame, title, modal, textStr, 0, 0  );
    }

    public ThreeBtnMsgWin(Frame frame, String title, boolean modal, String textStr,
                          int defaultExitState, int durationSec )
    {
      // The validity check comes after super(...) because Java requires the super call to be the
      // first statement.
      super(frame, title, modal);

      // проверим допустимость параметра по умолчанию
      if(defaultExitState != BTN_YES &&
         defaultExitState != BTN_NO &&
         defaultExitState != BTN_CANCEL)
      {
        throw new IllegalArgumentException("defaultExitState is illegal, " +
              defaultExitState + ", but must be " +
              BTN_YES + ", " + BTN_NO + " or " + BTN_CANCEL);
      }

      // The font is set before the text is appended, so the size computed later in setVisible uses
      // it. A later setFont call replaces it on the text area only.
      Font font = new java.awt.Font("SansSerif", Font.PLAIN, 14);
      message.setFont(font);

      // если задан текст
      if(textStr.length() > 0) message.append(textStr);
      // textStr must not be null: the length() call above throws NullPointerException on null.
      // Empty text is allowed and leaves the area blank.
      jbInit();

      this.frame = frame;
      this.defaultExitState = defaultExitState;
      this.durationSec = durationSec;
      // This must run after defaultExitState is stored. Until then the field still holds BTN_YES,
      // and the focus button would be wrong.
      setDefaultButton();

      // подключаем KeyboardManager для перехвата событий
      keyEventDispatcher =
              new KeyboardEventDispatcher(this, true,
                  new int[] {KeyEvent.VK_TAB,   KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT});

      // модифицируем реакцию на TAB, RIGHT, LEFT для окна
      setFocusTraversalKeys();
    }


    /**
     * Builds the components and wires the listeners. Buttons close on a click or on a typed Enter;
     * the text area sends Left/Right to the default button.
     */
    private void jbInit()
    {
      message.setLineWrap(true);
      message.setWrapStyleWord(true);
      message.setEditable(false);
      message.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          message_keyPressed(e);
        }
      });
      scrollPaneMessage.getViewport().add(message, null);
      panelMessage.setLayout(borderLayoutPanelMessage);
      panelMessage.add(scrollPaneMessage, BorderLayout.CENTER);

      btnYes.setText("Yes");
      btnYes.addKeyListener(new KeyAdapter() {
        public void keyTyped(KeyEvent e) {
          btnYes_keyTyped(e);
        }
      });
      btnYes.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnYes_actionPerformed(e);
        }
      });

      btnNo.setText("No");
      btnNo.addKeyListener(new KeyAdapter() {
        public void keyTyped(KeyEvent e) {
          btnNo_keyTyped(e);
        }
      });
      btnNo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnNo_actionPerformed(e);
        }
      });

      btnCancel.setText("Cancel");
      btnCancel.setToolTipText("<HTML>Cancel action and exit window, <b>Esc</b></HTML>" );
      btnCancel.addKeyListener(new KeyAdapter() {
        public void keyTyped(KeyEvent e) {
          btnCancel_keyTyped(e);
        }
      });
      btnCancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnCancel_actionPerformed(e);
        }
      });

      panelButtons.setLayout(flowLayoutButtonPanel);
      panelButtons.add(btnYes, null);
      panelButtons.add(btnNo, null);
      panelButtons.add(btnCancel, null);

      // компонуем панели в главном компоновщике
      getContentPane().setLayout(mainBorderLayout);
      getContentPane().add(panelMessage, BorderLayout.CENTER);
      getContentPane().add(panelButtons, BorderLayout.SOUTH);

      // This repeats the layout set just above. Adding a component to the same container again
      // moves it rather than duplicating it, so the result is unchanged.
      getContentPane().setLayout(mainBorderLayout);
      getContentPane().add(panelMessage, BorderLayout.CENTER);
      getContentPane().add(panelButtons, BorderLayout.SOUTH);

      // этот обработчик событий для всего окна
      this.addKeyListener(new java.awt.event.KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          ThreeBtnMsgWin.this.keyPressed(e);
        }
      });
    }


    /**
     * Shown: registers the key dispatcher, sizes and centres the window, focuses the default
     * button and may start the disposer thread. Hidden: unregisters the dispatcher, and sets
     * exitState to the default code only when the disposer thread itself is the one hiding the
     * window.
     */
    public void setVisible(boolean visible)
    {
      // если окно появляется на дисплее
      if(visible == true)
      {
        // то подключаем KeyboardManager для перехвата событий
        KeyboardFocusManager.getCurrentKeyboardFocusManager().
             addKeyEventDispatcher(keyEventDispatcher);

        // The preferred size is computed from the text area's current font and text, so font or
        // text changes must come before showing the window.
        panelMessage.setPreferredSize(Draw.rebuildTextArea(message));

        pack();
        Draw.centerPosition(this, frame);

        panelButtons.setFocusCycleRoot(true);
        // устанавливаем фокус на кнопку по умолчанию
        btnDefault.requestFocus();

        // если назначено время автоматического закрытия
        if(durationSec > 0)
        {
          // если был раньше запущен еще один процесс
          if(disposerProcess != null)
          {
            // и он еще не завершил своей работы, то остановим его
            disposerProcess.stopIt();
          }

          // запустим автоматику закрытия окна
          disposerProcess =
              new WindowDisposerProcess(this, durationSec);

          // и запомним его имя
          procName = disposerProcess.getName();

          // Any earlier disposer thread is stopped first, so only one countdown runs. Its thread
          // name is stored so the hide branch can tell an automatic close from a user close.
          disposerProcess.start();
        }
      }

      // иначе
      else
      {
        // то отделкючаем KeyboardManager для перехвата событий
        KeyboardFocusManager.getCurrentKeyboardFocusManager().
             removeKeyEventDispatcher(keyEventDispatcher);

        // если назначено время автоматического закрытия
        if(durationSec > 0)
        {
          // и запущен оставновочный процесс
          if(disposerProcess != null)
          {
            // если окно закрывает тот же процесс, то
            if(Thread.currentThread().getName().equals(procName))
            {
              // возвращаем код действия по умолчанию
              exitState = defaultExitState;
            }
          }
        }
      }
      // The parent call comes last, so the dispatcher and exitState are already updated when the
      // window actually changes visibility.
      super.setVisible(visible);
    }

    // установить шрифт
    public void setFont(Font font)
    {
      message.setFont(font);
    }


    // установить цвет фона для текста
    public void setBgColor(Color color)
    {
      message.setBackground(color);
    }


    // установить цвет отображения текста
    public void setFgColor(Color color)
    {
      message.setForeground(color);
    }


    // сделать в диалоге только две кнопки - Yes и No
    public void setTwoButtonsMode()
    {
      // Cancel is only hidden. Esc still exits with BTN_CANCEL, and if BTN_CANCEL was the default
      // it stays the focus button.
      btnCancel.setVisible(false);
    }


    // поменять текст на кнопке Yes
    public void setYesButtonText(String text)
    {
      btnYes.setText(text);
    }


    // поменять текст на кнопке No
    public void setNoButtonText(String text)
    {
      btnNo.setText(text);
    }


    // поменять текст на кнопке Cancel
    public void setCancelButtonText(String text)
    {
      btnCancel.setText(text);
    }


    // чтобы узнать, как закрыт диалог
    public int getExitCode()
    {
      // Returns BTN_CANCEL if the window was closed some other way before any button or Esc
      // handler ran, since that is the initial value.
      return exitState;
    }


    private void btnYes_actionPerformed(ActionEvent e)
    {
      exitState = BTN_YES;
      setVisible(false);
      dispose();
    }


    // если нажат ENTER, то закрыть окно
    private void btnYes_keyTyped(KeyEvent e)
    {
      // Enter typed on a focused button acts like a click. The event is not used, so null is
      // passed.
      if(e.getKeyChar() == '\n') btnYes_actionPerformed(null);
    }


    private void btnNo_actionPerformed(ActionEvent e)
    {
      exitState = BTN_NO;
      setVisible(false);
      dispose();
    }


    // если нажат ENTER, то закрыть окно
    private void btnNo_keyTyped(KeyEvent e)
    {
      if(e.getKeyChar() == '\n') btnNo_actionPerformed(null);
    }


    private void btnCancel_actionPerformed(ActionEvent e)
    {
      exitState = BTN_CANCEL;
      setVisible(false);
      dispose();
    }


    // если нажат ENTER, то закрыть окно
    private void btnCancel_keyTyped(KeyEvent e)
    {
      if(e.getKeyChar() == '\n') btnCancel_actionPerformed(null);
    }


    // обработчик нажатия любых клавиш на JTextArea
    // transfer focus on buttons
    public void message_keyPressed(KeyEvent e)
    {
      // Left and Right are consumed here so they do not move the caret; instead focus jumps back
      // to the default button.
      int key = e.getKeyCode();

      if(key == KeyEvent.VK_RIGHT || key == KeyEvent.VK_LEFT)
      {
        e.consume();
        btnDefault.requestFocus();
      }
    }


    // обработчик нажатия клавиш
    private void keyPressed(KeyEvent e)
    {
      int key = e.getKeyCode();
      int modifier = e.getModifiersEx();

      // Esc closes only with no modifier held, so Shift+Esc or Ctrl+Esc do nothing.
      if(key == KeyEvent.VK_ESCAPE && modifier == 0)
      {
        exitState = BTN_CANCEL;
        e.consume();
        setVisible(false);
        dispose();
      }
    }


    // модифицируем реакцию на TAB, RIGHT, LEFT для окна
    private void setFocusTraversalKeys()
    {
      // sets the keys used to focus the next component
      Set<AWTKeyStroke> keys = new HashSet<>();
      // Right and Tab move focus forward, so arrows step through the buttons. The traversal keys
      // are keyed on key press (the false argument).
      keys.add(AWTKeyStroke.getAWTKeyStroke (KeyEvent.VK_RIGHT, 0, false));
      keys.add(AWTKeyStroke.getAWTKeyStroke (KeyEvent.VK_TAB, 0, false));
      getContentPane().setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keys);

      // то же самое, но для прыжка в обратную сторону
      keys = new HashSet<>();
      keys.add(AWTKeyStroke.getAWTKeyStroke (KeyEvent.VK_LEFT, 0, false));
      // Shift+Tab moves focus backward, as Left does. This uses the older SHIFT_MASK flag, which
      // AWTKeyStroke accepts.
      keys.add(AWTKeyStroke.getAWTKeyStroke (KeyEvent.VK_TAB, InputEvent.SHIFT_MASK, false));
      getContentPane().setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, keys);
    }


    // установим назначенную кнопку
    private void setDefaultButton()
    {
      // if exitState is YES button then
      if(defaultExitState == BTN_YES)
      {
        // The constructor's check guarantees one of the three codes, so the final else can only
        // mean BTN_CANCEL.
        btnDefault = btnYes;
      }

      // иначе если NO то
      else if(defaultExitState == BTN_NO)
      {
        btnDefault = btnNo;
      }

      else btnDefault = btnCancel;
    }
}
