/*
 * Holds two application-wide options as static fields: the time pattern for text outputs and the
 * options for saved pictures. Other code can read them without an instance of this frame. The
 * static load and save methods move both options to and from the application properties; the main
 * window calls load at startup and save on exit. The frame itself only edits them: showOptions
 * copies the current values into the controls, OK validates and stores them, and Cancel just hides
 * the frame.
 */
package PeltaTo;

import Framework.SavePictureOptions;
import Framework.SavePicturePanel;

import General.ApplicationProperties;
import General.TimeScale;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Options shared by all frames of the application: the time format of the text outputs and the
 * options of saved pictures. They are kept in the application properties.
 */
public class OptionFrame extends JFrame
{
    static final String DEFAULT_TIME_FORMAT = "yyyy.MM.dd (DDD) HH:mm:ss";

    /**
     * Keeps the default until load finds a stored "TimeFormat" entry or OK accepts a new pattern.
     */
    public static String timeFormat = DEFAULT_TIME_FORMAT;
    /**
     * This single instance is filled by load, edited through savePicturePanel and written back by
     * save.
     */
    public static SavePictureOptions savePictureOptions = new SAOXSavePictureOptions();

    private Frame owner;
    private JPanel pnlTimeFormat = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JLabel lTimeFormat = new JLabel();
    private JTextField tfTimeFormat = new JTextField(24);
    private SavePicturePanel savePicturePanel = new SavePicturePanel();
    private JPanel pnlButtons = new JPanel();
    private JButton btnOK = new JButton();
    private JButton btnCancel = new JButton();

    public OptionFrame(Frame owner)
    {
        this.owner = owner;
        jbInit();
        pack();
    }

    private void jbInit()
    {
        setTitle("Options");
        lTimeFormat.setText("Time format");
        pnlTimeFormat.setBorder(BorderFactory.createTitledBorder("Text output"));
        pnlTimeFormat.add(lTimeFormat);
        pnlTimeFormat.add(tfTimeFormat);
        savePicturePanel.setBorder(BorderFactory.createTitledBorder("Saved pictures"));
        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed(e);
            }
        });
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        pnlButtons.add(btnOK);
        pnlButtons.add(btnCancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pnlTimeFormat, BorderLayout.NORTH);
        getContentPane().add(savePicturePanel, BorderLayout.CENTER);
        getContentPane().add(pnlButtons, BorderLayout.SOUTH);
    }

    /**
     * Shows the present options in the controls and the frame over its owner.
     */
    public void showOptions()
    {
        // The controls are refilled each time the frame opens, so edits that were cancelled do not
        // come back.
        tfTimeFormat.setText(timeFormat);
        savePicturePanel.setFields(savePictureOptions);
        Draw.centerPosition(this, owner);
        setVisible(true);
    }

    private void btnOK_actionPerformed(ActionEvent e)
    {
        // Surrounding blanks are trimmed before the pattern is tested and stored.
        String format = tfTimeFormat.getText().trim();
        // A pattern that the time formatter refuses keeps the previous one.
        try
        {
            // The pattern is tested by formatting a fresh TimeScale with it; only the exception
            // matters, and the formatted text is discarded.
            new TimeScale().toFormatUT(format);
            timeFormat = format;
        }
        catch (IllegalArgumentException ex)
        {
            // The field shows the old pattern again, because the next showOptions would restore it
            // anyway.
            tfTimeFormat.setText(timeFormat);
        }
        // The picture options are accepted even if the time pattern was refused.
        savePicturePanel.accept();
        setVisible(false);
    }

    public static void load(ApplicationProperties properties)
    {
        // The current value is the fallback, so a properties file without the key keeps the
        // default pattern.
        timeFormat = properties.get("TimeFormat", timeFormat);
        savePictureOptions.get(properties);
    }

    public static void save(ApplicationProperties properties)
    {
        properties.put("TimeFormat", timeFormat);
        savePictureOptions.put(properties);
    }
}
