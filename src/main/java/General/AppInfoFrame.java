package General;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Окно с информацией по приложению
 * 
 */
public
class AppInfoFrame
	extends SingleFrame
{

	private static final int	DEFAULT_FRAME_WIDTH		= 700;			// ширина фрейма
	private static final int	DEFAULT_FRAME_HEIGHT	= 300;			// высота фрейма

	private AppInfoPanel		infoPanel				= null;

	private JPanel				pnlControl				= new JPanel();
	private JButton				btnClose				= new JButton("Close");

	
	
	/**
	 * Конструктор только с параметрами по умолчанию
	 */
	public AppInfoFrame()
	{
		// No log tail is passed, so the panel shows only the General tab. The rectangle has width
		// and height -1.
		this( new Rectangle(0, 0, -1, -1), null );
	}

	
	
	/**
	 * Конструктор
	 * 
	 * @param rectangle
	 * 					прямоугольник для позиционирования и задания размеров окна
	 * @param logTail
	 * 					притул для аккуратного получения содержимого файлов логов
	 */
	public AppInfoFrame(Rectangle rectangle, LogTail logTail)
	{
		
		// The panel must exist before jbInit, which adds it to the content pane.
		super(true);
		infoPanel = new AppInfoPanel(logTail);
		setPanel(infoPanel);
		jbInit();
		setRectangle(rectangle);
		// The default size is 700 x 300.
		setSizeAndPos( new Dimension(DEFAULT_FRAME_WIDTH, DEFAULT_FRAME_HEIGHT) );
		setVisible(true);
		
	}

	
	
	private void jbInit()
	{

		setTitle("Application information and statistics");
		btnClose.setToolTipText("<HTML>Close this window, <b>Esc</b></HTML>");
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		pnlControl.add(btnClose);
		getContentPane().setLayout( borderLayout1 );
		getContentPane().add( infoPanel, BorderLayout.CENTER );
		getContentPane().add( pnlControl, BorderLayout.SOUTH );

	}



	/**
	 * Обновить данные в окне
	 */
	public
	void refresh()
	{
		infoPanel.refresh();
	}

	
	
	/**
	 * Получить ссылку на внутреннюю панель с соответствующей графикой
	 * 
	 * @return ссылка на внутреннюю панель
	 */
	public
	AppInfoPanel getInfoPanel()
	{
		return infoPanel;
	}
	
	
	
	public
	void keyPressed(KeyEvent e)
	{
		
		// Base-class handling runs first. A key it consumes is not reused here.
		super.keyPressed(e);
		if ( e.isConsumed() ) {
			return;
		}
		
		int keyCode = e.getKeyCode();
		int modifiers = e.getModifiersEx();

		// key Ctrl-PgDown -- move to next tab
		if ( modifiers == KeyEvent.CTRL_DOWN_MASK &&
			 keyCode == KeyEvent.VK_PAGE_DOWN )
		{
			infoPanel.moveToNextTab();
			e.consume();
		}
		
		// key Ctrl-PgUp -- move to previous tab
		else if ( modifiers == KeyEvent.CTRL_DOWN_MASK &&
				  keyCode == KeyEvent.VK_PAGE_UP )
		{
			infoPanel.moveToPrevTab();
			e.consume();
		}
		
		// key Ctrl-Q -- move to next tab
		else if ( modifiers == KeyEvent.CTRL_DOWN_MASK &&
				  keyCode == KeyEvent.VK_Q )
		{
			e.consume();
			infoPanel.moveToNextTab();
		}
		
		// key Shift-Ctrl-Q -- move to previous tab
		else if ( modifiers == ( KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK ) &&
				  keyCode == KeyEvent.VK_Q )
		{
			e.consume();
			infoPanel.moveToPrevTab();
		}
		
		else if ( modifiers == 0 ) {
			
			// Right ("->"), move to next tab
			if ( keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_KP_RIGHT ) {
				e.consume();
				infoPanel.moveToNextTab();
			}
			
			// Left ("<-"), move to previous tab
			else if ( keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_KP_LEFT ) {
				e.consume();
				infoPanel.moveToPrevTab();
			}
		}
		
		// Keys not used for tab switching go to the panel, where hot keys such as Ctrl-R are
		// handled.
		if ( ! e.isConsumed() ) {
			infoPanel.keyPressed(e);
		}
		
	}
	

}
