/*
 * Wraps a logging panel in a vertically stacked panel with a five-pixel padded border, titled only
 * when a title is given, and passes start and stop on to that panel, logging each. childInit runs
 * after the panel is stored but before it is added, so components a subclass adds there stack
 * above it.
 */
package com.calneno.sapphire.gui.logging;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * This is the log Pane
 * 
 */
public class LogPane<LP extends LoggingJPanel> extends JPanel {
    
    private static final long serialVersionUID = "$Id$".hashCode(); //$NON-NLS-1$
    protected static final Logger logger = LoggerFactory.getLoggerFromCaller();

    private LP logPane;
    
    public LogPane(LP panel) {
        // A null title leaves only the empty padding border.
        this(null, panel, true);
    }
    
    public LogPane(String title, LP panel) {
        this(title, panel, true);
    }
    
    public LogPane(String title, LP logPane, boolean start) {
        setLayout(new BoxLayout(this,BoxLayout.PAGE_AXIS));
        if (title != null) {
            setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), BorderFactory.createEmptyBorder(5,5,5,5)));
        } else {
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        }
        
        this.logPane = logPane;
        childInit();
        
        add(logPane);

        // The two shorter constructors pass true, so their panels start as soon as they are built.
        if (start) {
            start();
        }
    }
    
    /**
     * For optional override to initialize before the logging panel is added.
     */
    protected void childInit() {
        
    }
    
    public void start() {
        logPane.start();
        logger.info("logpane started"); //$NON-NLS-1$
    }
    
    public void stop() {
        logPane.stop();
        logger.info("logpane stopped"); //$NON-NLS-1$
    }

    
    public LP getLoggingJPanel() { 
        return logPane; 
    }
    
    
    
}
