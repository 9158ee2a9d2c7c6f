package com.calneno.sapphire.gui.logging;

/**
 * This is the appender for text panes
 *
 */
public interface LoggingTextPaneAppender
{
    /**
     * This is used to start the logger.
     */
    public void start();
    
    /**
     * This is used to stop the logger.
     */
    public void stop();
    
    /**
     * Check to see if the appender is still running.
     * @return <code>true</code> if the appender is still running.
     */
    public boolean isRunning();
}
