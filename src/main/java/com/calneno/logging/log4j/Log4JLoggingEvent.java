package com.calneno.logging.log4j;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A log4j event whose thread name can be set, for events logged on behalf of another thread.
 * Without a set name it reports the logging thread, as a plain LoggingEvent does.
 */
public class Log4JLoggingEvent extends LoggingEvent {
    private static final long serialVersionUID = 1L;

    private String threadName;

    public Log4JLoggingEvent(String fqnOfCategoryClass, Category logger, Priority level, Object message, Throwable throwable) {
        super(fqnOfCategoryClass, logger, level, message, throwable);
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public String getThreadName() {
        return (threadName != null) ? threadName : super.getThreadName();
    }
}
