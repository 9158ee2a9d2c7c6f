/*
 * Builds optional debug tabs for a Swing window from configuration flags, and hands out ready-made
 * action listeners and menu items for diagnostics. buildDebugTabs reads boolean properties to
 * decide which panes to create. For each polling pane it wires the pane's refresh listener into a
 * shared "Update All" item, optionally starts the pane's timer, and adds the pane's own refresh
 * item to the debug menu. The listener factories capture their arguments in anonymous classes and
 * do their work only when the event fires, so frame sizes and stack traces are read at click time.
 * Overloads that take no logger fall back to the class-wide logger created in the static block.
 */
package com.calneno.sapphire.gui;

import com.calneno.logging.LogLevel;
import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.logging.VariableLoggerHelper;
import com.calneno.sapphire.config.ConfigurationManager;
import com.calneno.sapphire.config.DatasourceManager;
import com.calneno.sapphire.memory.MemoryMonitoringPane;
import com.calneno.sapphire.util.ThreadUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public class CommonUI {

    /**
     * Shared default logger for every overload that takes none; it is set once, when the class
     * loads.
     */
    private static final Logger logger;


    static
    {
        logger = LoggerFactory.getLoggerFromCaller();
    }


    /**
     * Adds a tab for each enabled flag in a fixed order: Config, SystemProperties, Memory,
     * Packages, Threads, ThreadInfo, Datasources. Every flag defaults to false, so an empty
     * configuration adds no tabs but still appends the Update All item to a non-null menu. cfgSvc
     * and debugTabs are dereferenced, while debugMenu may be null.
     */
    public static void buildDebugTabs(final ConfigurationManager cfgSvc, final DatasourceManager dsnMgr, final JTabbedPane debugTabs, final JMenu debugMenu, JMenuItem updateAll)
    {
        // With no item supplied, a fresh one is made; if debugMenu is also null, this item is
        // wired to listeners but never shown.
        if (updateAll == null)
            updateAll = new JMenuItem("Update All");
        
        // The config pane gets its own menu item but is not hooked to Update All; only the polling
        // panes below register there.
        if (cfgSvc.getBooleanProperty("gui.showconfig", false)) 
        { 
            ConfigPane cfgPane = new ConfigPane(cfgSvc); 
            if (debugMenu != null) {
                debugMenu.add(cfgPane.getUpdateMenuItem());
            }
            debugTabs.add("Config", cfgPane);
        }
        
        if (cfgSvc.getBooleanProperty("gui.showsystemproperties", false)){
            // The SystemProperties and Memory panes get neither a menu item nor an Update All
            // hook.
            debugTabs.add("SystemProperties", new SystemPropertiesPane());
        }
        
        if (cfgSvc.getBooleanProperty("gui.showmemorymonitoring", false)) {
            debugTabs.add("Memory", new MemoryMonitoringPane());
        }
        
        if (cfgSvc.getBooleanProperty("gui.showpackages", false)) {
            PackagesPane pkgPanel = new PackagesPane();
            // Registering before the interval check means the pane still refreshes on Update All
            // when no timer is started.
            updateAll.addActionListener(pkgPanel.getUpdateActionListener());
            // The timer starts only for intervals above 10000. The default of 120000 passes, while
            // a value of 10000 or less leaves the pane refreshing only on demand.
            if (cfgSvc.getIntegerProperty("gui.packageupdateinterval", 120000) > 10000)
                pkgPanel.startUpdateTimer(cfgSvc.getIntegerProperty("gui.packageupdateinterval", 120000));
            if (debugMenu != null) {
                debugMenu.add(pkgPanel.getUpdateMenuItem());
            }
            debugTabs.add("Packages", pkgPanel);
        }
        
        if (cfgSvc.getBooleanProperty("gui.showthreads", false)) {
            ThreadsPane thrPanel = new ThreadsPane();
            updateAll.addActionListener(thrPanel.getUpdateActionListener());
            // Same rule as for packages, with a default of 60000.
            if (cfgSvc.getIntegerProperty("gui.threadupdateinterval", 60000) > 10000)
                thrPanel.startUpdateTimer(cfgSvc.getIntegerProperty("gui.threadupdateinterval", 60000));
            if (debugMenu != null) {
                debugMenu.add(thrPanel.getUpdateMenuItem());
            }
            debugTabs.add("Threads", thrPanel);
        }
        
        if (cfgSvc.getBooleanProperty("gui.showthreadinfo", false)) {
            ThreadInfoPane tiPanel = new ThreadInfoPane();
            updateAll.addActionListener(tiPanel.getUpdateActionListener());
            // The thread-info pane allows much shorter timers: any interval above 400 starts one,
            // so the default of 10000 does.
            if (cfgSvc.getIntegerProperty("gui.threadinfoupdateinterval", 10000) > 400)
                tiPanel.startUpdateTimer(cfgSvc.getIntegerProperty("gui.threadinfoupdateinterval", 10000));
            if (debugMenu != null) {
                debugMenu.add(tiPanel.getUpdateMenuItem());
            }
            debugTabs.add("ThreadInfo", tiPanel);
        }
        
        if (cfgSvc.getBooleanProperty("gui.showdatasources", false)) {
            // A null manager falls back to the no-argument constructor, which ends up using
            // DatasourceManager.getDatasourceManager().
            DatasourcesPane dsnPanel = (dsnMgr == null ? new DatasourcesPane() : new DatasourcesPane(dsnMgr));
            updateAll.addActionListener(dsnPanel.getUpdateActionListener());
            if (cfgSvc.getIntegerProperty("gui.dsnupdateinterval", 60000) > 10000)
                dsnPanel.startUpdateTimer(cfgSvc.getIntegerProperty("gui.dsnupdateinterval", 60000));
            
            if (debugMenu != null) {
                debugMenu.add(dsnPanel.getUpdateMenuItem());
            }
            debugTabs.add("Datasources", dsnPanel);
        }
        
        // Appended last, so Update All sits below the per-pane items added above.
        if (debugMenu != null) {
            debugMenu.add(updateAll);
        }
        
    }


    /**
     * These overloads fill in defaults (the class logger, then L4_INFO) and all end in the
     * four-argument version.
     */
    public static ActionListener getLogScreenSizeAction(final JFrame frame)
    {
        return (getLogScreenSizeAction(logger, frame));
    }        

    public static ActionListener getLogScreenSizeAction(final LogLevel lvl, final JFrame frame)
    {
        return (getLogScreenSizeAction(logger, lvl, frame));
    }        

    public static ActionListener getLogScreenSizeAction(final Logger log, final JFrame frame)
    {
        return (getLogScreenSizeAction(log, LogLevel.L4_INFO, frame));
    }        
    
    public static ActionListener getLogScreenSizeAction(final Logger log, final LogLevel lvl, final JFrame frame)
    {
        return (new ActionListener()
        {
            private final Logger _log = log;
            private final LogLevel _lvl = lvl;
            private final JFrame _frame = frame;
            
            @Override
            public void actionPerformed(ActionEvent e) {
                // The size is read when the action fires, so it reflects any resizing since the
                // listener was made.
                VariableLoggerHelper.logObj(_log, _lvl, "Frame size", _frame.getSize());
            }
        });
    }

    public static ActionListener getPopupScreenSizeAction(final JFrame frame)
    {
        return (new ActionListener()
        {
            private final JFrame _frame = frame;
            
            @Override
            public void actionPerformed(ActionEvent e) {
                // Shows a modal message dialog over the frame, reporting its size at click time.
                JOptionPane.showMessageDialog(_frame, "Frame size " + _frame.getSize().toString());
            }
        });
    }

    
    /**
     * Logs a header line and then every thread through ThreadUtils, using the class logger unless
     * one is passed.
     */
    public static ActionListener getLogAllThreadsAction()
    {
        return (getLogAllThreadsAction(logger));
    }        

    public static ActionListener getLogAllThreadsAction(final Logger log)
    {
        return (new ActionListener()
        {
            private final Logger _log = log;
            
            @Override
            public void actionPerformed(ActionEvent e) {
                _log.info("Logging java threads");
                ThreadUtils.listAllThreads(_log);
            }
        });
    }        


    public static ActionListener getStackTraceLogAction()
    {
        return (getStackTraceLogAction(logger));
    }        

    public static ActionListener getStackTraceLogAction(final Logger log)
    {
        return (new ActionListener()
        {
            private final Logger _log = log;
            
            @Override
            public void actionPerformed(ActionEvent e) {
                // Logs the trace from ThreadUtils.getStackTrace as a named object at info level.
                _log.infoObj("StackTrace", ThreadUtils.getStackTrace());
            }
        });
    }

    
    public static JMenuItem getStackTraceLogMenuItem()
    {
        return (getStackTraceLogMenuItem("Generate Stack Trace"));
    }        

    /**
     * Always uses the class logger; pass a Logger to the overloads below to log elsewhere.
     */
    public static JMenuItem getStackTraceLogMenuItem(final String desc)
    {
        JMenuItem menuItem = new JMenuItem(desc);
        menuItem.addActionListener(getStackTraceLogAction());
        return (menuItem);
    }        


    public static JMenuItem getStackTraceLogMenuItem(final Logger log)
    {
        return (getStackTraceLogMenuItem(log, "Generate Stack Trace"));
    }        

    public static JMenuItem getStackTraceLogMenuItem(final Logger log, final String desc)
    {
        JMenuItem menuItem = new JMenuItem(desc);
        menuItem.addActionListener(getStackTraceLogAction(log));
        return (menuItem);
    }        

    
    /**
     * Writes to standard error by default.
     */
    public static ActionListener getStackTraceStreamAction()
    {
        return (getStackTraceStreamAction(System.err));
    }        

    public static ActionListener getStackTraceStreamAction(final OutputStream out)
    {
        // Each call wraps the stream in a new PrintWriter without auto-flush, which is why the
        // action flushes after every write.
        return (getStackTraceStreamAction(new PrintWriter(out)));
    }        

    
    public static ActionListener getStackTraceStreamAction(final PrintWriter wr)
    {
        return (new ActionListener()
        {
            private final PrintWriter _wr = wr;
            
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    _wr.println(ThreadUtils.getStackTrace());
                    // Without this flush, the trace could stay buffered in the writer and never
                    // reach the stream.
                    _wr.flush();
                }
                catch (Exception ex) {
                    // Exceptions are reported both on standard error and through the class logger
                    // instead of propagating out of actionPerformed.
                    ex.printStackTrace();
                    logger.warnExc(ex);
                }
            }
        });
    }

    
    /**
     * Each click opens the file anew and replaces its contents with the current stack trace, so
     * only the latest trace is kept.
     */
    public static ActionListener getStackTraceStreamAction(final File f)
    {
        return (new ActionListener()
        {
            private final File _file = f;
            
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                FileOutputStream fos = null;
                PrintWriter pw = null;
                
                try {
                    fos = new FileOutputStream(_file);
                    pw = new PrintWriter(fos);
                    pw.println(ThreadUtils.getStackTrace());
                    // Closing the writer also closes the underlying stream; nulling both
                    // references stops the finally block from closing them again.
                    pw.close(); pw = null; fos = null;
                    logger.infoFmt("Stack trace written to {0}", _file);
                }
                catch (Throwable ex) {
                    // Catches Throwable, so errors raised during the write are logged as well as
                    // exceptions.
                    ex.printStackTrace();
                    logger.warnExc(ex);
                }
                finally {
                    // Both references are still non-null here only when something failed before
                    // the close above; failures while closing are ignored.
                    if (pw != null) try { pw.close(); } catch (Exception ex) { }
                    if (fos != null) try { fos.close(); } catch (Exception ex) { }
                }
                
            }
        });
    }

    
    /**
     * The menu items below pair each stream action with a default label that names its target:
     * Stderr, Stream or File.
     */
    public static JMenuItem getStackTraceStreamMenuItem()
    {
        return (getStackTraceStreamMenuItem("Generate Stack Trace - Stderr"));
    }        


    public static JMenuItem getStackTraceStreamMenuItem(final String desc)
    {
        JMenuItem menuItem = new JMenuItem(desc);
        menuItem.addActionListener(getStackTraceStreamAction());
        return (menuItem);
    }        

    
    public static JMenuItem getStackTraceStreamMenuItem(final OutputStream os)
    {
        return (getStackTraceStreamMenuItem(os, "Generate Stack Trace - Stream"));
    }        


    public static JMenuItem getStackTraceStreamMenuItem(final OutputStream os, final String desc)
    {
        JMenuItem menuItem = new JMenuItem(desc);
        menuItem.addActionListener(getStackTraceStreamAction(os));
        return (menuItem);
    }        

    
    /**
     * A PrintWriter passed here is used as is: the action flushes it after each trace but never
     * closes it.
     */
    public static JMenuItem getStackTraceStreamMenuItem(final PrintWriter pw)
    {
        return (getStackTraceStreamMenuItem(pw, "Generate Stack Trace - Stream"));
    }        


    public static JMenuItem getStackTraceStreamMenuItem(final PrintWriter pw, final String desc)
    {
        JMenuItem menuItem = new JMenuItem(desc);
        menuItem.addActionListener(getStackTraceStreamAction(pw));
        return (menuItem);
    }        


    public static JMenuItem getStackTraceStreamMenuItem(final File f)
    {
        return (getStackTraceStreamMenuItem(f, "Generate Stack Trace - File"));
    }        


    public static JMenuItem getStackTraceStreamMenuItem(final File f, final String desc)
    {
        JMenuItem menuItem = new JMenuItem(desc);
        menuItem.addActionListener(getStackTraceStreamAction(f));
        return (menuItem);
    }        
    
}  /* class CommonUI */
