/*
 * Stacks a LoggingTextPane's scroller above a row of two checkboxes, "Lock to End" and "Active",
 * which switch the text pane's scroll-lock and show-events flags. start, stop and isRunning pass
 * through to whatever appender was set with setAppender; with none set they do nothing, and
 * isRunning returns false. The maxLines argument becomes the text pane's event buffer limit.
 */
package com.calneno.sapphire.gui.logging;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This is the logging panel
 *
 */
public class LoggingJPanel extends JPanel
{
    
    private static final long serialVersionUID = 1L;

    /**
     * This field is public and not final, so changing it affects only panels built afterwards with
     * the one-argument constructor.
     */
    public static int DEFAULT_MAXLINES = 500;
    
    private final LoggingTextPane textPane;
    
    private LoggingTextPaneAppender appender;
    
    private final JScrollPane scroller;
    private final JCheckBox lockBtn = new JCheckBox();
    private final JCheckBox activeBtn = new JCheckBox();
    
    /**
     * Constructor
     * 
     * @param name The name of this LoggingJPanel
     */
    public LoggingJPanel(String name)
    {
        this(name, DEFAULT_MAXLINES);
    }
    
    public LoggingJPanel(String name, int maxLines)
    {
        this.textPane = new LoggingTextPane();
        this.scroller = textPane.getTextPane();
        // The limit counts appended events, not text lines; an event with embedded newlines still
        // counts once.
        textPane.setEventBufferSize(maxLines);

        myInit();
    }
    
    protected void myInit() {

        setLayout(new BoxLayout(this,BoxLayout.PAGE_AXIS));
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        setLockScrollToEnd(true);
        // BoxLayout stacks components in the order they are added, so the scroller sits above the
        // buttons row.
        add(this.scroller,BorderLayout.CENTER);
        
        JPanel buttonsPane = new JPanel();
        buttonsPane.setLayout(new BoxLayout(buttonsPane, BoxLayout.X_AXIS));
        
        this.lockBtn.setSelected(isLockScrollToEnd());
        this.lockBtn.setText("Lock to End");
        this.lockBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setLockScrollToEnd( lockBtn.isSelected());
            }
        });
        buttonsPane.add(lockBtn);
        
        // The checkbox starts from the text pane's show-events flag, which LoggingTextPane sets to
        // true by default.
        this.activeBtn.setSelected(isShowingEvents());
        this.activeBtn.setText("Active");
        this.activeBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Unchecking makes the text pane drop incoming events rather than hold them, so
                // they never appear later.
                setShowEvents( activeBtn.isSelected());
            }
        });
        
        buttonsPane.add(activeBtn);
        
        add(buttonsPane,BorderLayout.SOUTH);
        
    }
    
    public LoggingTextPaneAppender getAppender()
    {
        return appender;
    }
    
    public void setAppender(LoggingTextPaneAppender app)
    {
        this.appender = app;
    }

    public boolean isRunning() {
        // Without an appender the panel reports not running.
        if (appender!= null ) {
            return appender.isRunning();
        }
        return false;
    }
    
    public void start() {
        if (appender != null ) {
            appender.start();
        }
    }
    
    public void stop() {
        if (appender!= null) {
            appender.stop();
        }
    }
    
    public LoggingTextPane getTextPane() {
        return  this.textPane;
    }
    

	public boolean isShowingEvents() {
		return this.textPane.isShowingEvents();
	}

	public void setShowEvents(boolean val) {
		textPane.setShowEvents(val);
	}
	

	public boolean isLockScrollToEnd() {
		return textPane.isLockScrollToEnd();
	}
	
	public void setLockScrollToEnd(boolean val) {
		textPane.setLockScrollToEnd(val);
	}
	

}
