package com.calneno.sapphire.gui.logging;

import com.calneno.swing.AccumulativeRunnable;

import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A log4j appender that shows the events of the log4j root logger (and so of every logger) in a
 * {@link LoggingTextPane}, coloured by level. Events may come from any thread; they are handed to
 * the pane in batches on the AWT event dispatching thread. {@link #start()} attaches it to the
 * root logger, {@link #stop()} detaches it.
 */
public class Log4JTextPaneAppender extends AppenderSkeleton implements LoggingTextPaneAppender
{
    /** Pane levels, highest first; a log4j level is shown as the highest one it reaches. */
    private static final int[] PANE_LEVELS = {
        LoggingTextPane.FATAL_INT, LoggingTextPane.ERROR_INT, LoggingTextPane.WARN_INT,
        LoggingTextPane.INFO_INT, LoggingTextPane.DEBUG_INT };

    private volatile boolean running = false;

    private final AccumulativeRunnable<LoggingBufferElement> toPane;

    /**
     * @param pane the pane to show events in
     */
    public Log4JTextPaneAppender(final LoggingTextPane pane)
    {
        setLayout(new PatternLayout("%d{HH:mm:ss,SSS} %-5p [%t] %c - %m%n"));
        setName("LoggingTextPane");
        toPane = new AccumulativeRunnable<LoggingBufferElement>()
        {
            @Override
            protected void run(List<LoggingBufferElement> args)
            {
                pane.newEvents(args);
            }
        };
    }

    @Override
    public void start()
    {
        if (!running)
        {
            running = true;
            Logger.getRootLogger().addAppender(this);
        }
    }

    @Override
    public void stop()
    {
        if (running)
        {
            running = false;
            Logger.getRootLogger().removeAppender(this);
        }
    }

    @Override
    public boolean isRunning()
    {
        return running;
    }

    @Override
    protected void append(LoggingEvent event)
    {
        final StringBuilder text = new StringBuilder(layout.format(event));
        final String[] trace = layout.ignoresThrowable() ? event.getThrowableStrRep() : null;
        if (trace != null)
            for (String line : trace)
                text.append(line).append('\n');
        toPane.add(new LoggingBufferElement(paneLevel(event.getLevel().toInt()), text.toString()));
    }

    private static Integer paneLevel(int log4jLevel)
    {
        for (int p : PANE_LEVELS)
            if (log4jLevel >= p)
                return p;
        return LoggingTextPane.VERBOSE_INT;
    }

    @Override
    public boolean requiresLayout()
    {
        return true;
    }

    @Override
    public void close()
    {
        stop();
        closed = true;
    }
}
