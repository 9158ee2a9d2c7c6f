package com.calneno.sapphire.gui;

import java.awt.Component;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Reader;

/**
 * A ProgressMonitor reader, for viewing how much of the input has been read.
 */
public class ProgressMonitorReader extends Reader {

    private final ProgressMonitorSafe monitor;
    private final Reader        in;
    /**
     * Counts chars, not bytes, so the size given to the constructor must be a char count for the
     * bar to reach its end.
     */
    private int                 nread = 0;

    /**
     * Constructs a ProgressMonitor reader. The progress range runs from 0 to
     * the given size.
     *
     * @param      parentComponent The parent component for this dialog
     * @param      message   A descriptive message to be placed in the
     *                       dialog box
     * @param      reader    The Reader to be monitored.
     * @param      size      The upper bound of the range
     */
    public ProgressMonitorReader(Component parentComponent, Object message,
    		Reader reader, int size) {
        // No note is used; the range is 0 to size.
        monitor = new ProgressMonitorSafe(parentComponent, message, null, 0, size);
        in = reader;
    }

    /**
     * Return the monitor that actually gives the UI.
     */
    public ProgressMonitorSafe getProgressMonitor() { return monitor; }

    /**
     * Overrides <code>Reader.read</code>
     * to update the progress monitor after the read.
     *
     * @exception  IOException  if an I/O error occurs.
     * @see        javax.swing.ProgressMonitor#setProgress
     */
    public int read(char[] cbuf, int off, int len) throws IOException {
        int nr = in.read(cbuf, off, len);
        // End of stream (-1) and zero-length reads leave the count unchanged.
        if (nr > 0)
        {
            // Progress is cumulative: two reads of 100 chars set it to 200.
            monitor.setProgress(nread += nr);
        }
        // Cancellation is checked after every read, including end of stream. The chars just read
        // are in cbuf, but their count is not returned. bytesTransferred holds the chars read so
        // far.
        if (monitor.isCanceled()) {
            InterruptedIOException exc = new InterruptedIOException("progress");
            exc.bytesTransferred = nread;
            throw exc;
        }
        return nr;
    }

    /**
     * Overrides <code>Reader.close</code>
     * to close the progress monitor as well as the reader.
     *
     * @exception  IOException  if an I/O error occurs.
     * @see        javax.swing.ProgressMonitor#close
     */
    public void close() throws IOException {
        // The reader is closed first; if that throws, the monitor is not closed.
        in.close();
        monitor.close();
    }
}
