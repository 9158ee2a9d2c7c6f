package com.calneno.sapphire.gui;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.util.StringUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * UI convenience methods. {@link #setLookAndFeel(String, boolean)} 
 * can choose from "nimbus" or "cross"
 * 
 *
 */
@SuppressWarnings("nls")
public class UITools { 

    private static final Logger logger = LoggerFactory.getLoggerFromCaller();
    
    public static void logCurrentLookAndFeel() {
        logCurrentLookAndFeel(logger);
    }
    public static void logCurrentLookAndFeel(Logger log) {
        log.debugObj("Current LAF:",UIManager.getLookAndFeel()); //$NON-NLS-1$
        log.debugObj("Current LAF Defaults:",UIManager.getDefaults()); //$NON-NLS-1$
    }
    
    public static void logInstalledLookAndFeels() {
        logInstalledLookAndFeels(logger);
    }
    public static void logInstalledLookAndFeels(Logger log) {
        for (UIManager.LookAndFeelInfo info: UIManager.getInstalledLookAndFeels()) {
            log.debugFmt("Installed LAF: ({0}) {1}", info.getName(), info.getClassName());// $NON-NLS-1$
        }
        log.debugObj("System LAF:",UIManager.getSystemLookAndFeelClassName());// $NON-NLS-1$
        log.debugObj("Cross LAF:",UIManager.getCrossPlatformLookAndFeelClassName());// $NON-NLS-1$
    }
    
    /** Set LAF to "nimbus", fallback to "cross". */
    public static void setLookAndFeel() {
        // Nimbus is expanded below into its name plus two class names, and cross is tried after
        // those.
        setLookAndFeel(new String[]{"nimbus","cross"}, true);
    }

	/** Same as {@link #setLookAndFeel(String, boolean)} with decorations on */
	public static void setLookAndFeel(String style) {
	    setLookAndFeel( style, true);
	}

	/** Same as {@link #setLookAndFeel(String[], boolean)} with decorations on */
    public static void setLookAndFeel(String[] styles) {
        setLookAndFeel( styles, true);
    }

	/** Set LAF to "nimbus", fallback to "cross". */
    public static void setLookAndFeel(boolean lafDecorated) {
		setLookAndFeel(new String[]{"nimbus","cross"}, lafDecorated);
	}

	/**
	 * Styles is split by comma, space or tab 
	 * to attempt in order. If "cross" default style used. If "system" system 
	 * style used. Other values are matched against installed LAFs, then against
	 * class names. 
	 * 
	 * @param style
	 * @param lafDecorated
	 */
    public static void setLookAndFeel(String style, boolean lafDecorated) {
        // Any of comma, space and tab separates styles.
        setLookAndFeel( StringUtils.split(style,", \t"), lafDecorated);
    }

	/**
	 * Styles are attempted in order. If "cross" default style used. If "system" system 
	 * style used. Other values are matched against installed LAFs, then against
	 * class names. If none of the styles are found, cross platform is used.
	 * Optionally turns on LAF decorations for frames. 
	 * 
	 * @param styles
	 * @param lafDecorated
	 */
	public static void setLookAndFeel(String[] styles, boolean lafDecorated) {
	    // A null array goes straight to the cross-platform fallback. Elements must not be null.
	    if (styles != null) {
	        List<String> toTry = new ArrayList<String>();
	        for (String style : styles) {
                // "nimbus" is tried first as an installed LAF name, then under two known class
                // names, in that order.
                if (style.equalsIgnoreCase("nimbus")) {
                    toTry.add( style);
                    toTry.add("sun.swing.plaf.nimbus.NimbusLookAndFeel");
                    toTry.add("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
                } else {
                    toTry.add( style);
                }
            }
	        
	        // The first style that applies without an exception wins, and the return skips the
	        // fallback. Since tryStyle never throws for "default", entries after it are never
	        // tried.
	        for (String style : toTry) {
	            try {
	                tryStyle(style,lafDecorated);
	                return;
	            } catch (Exception ex) {
	                logger.debugFmt(ex,"LookAndFeel {0} not found", style); //$NON-NLS-1$
	            }
	        }
	    }
	    // fallback
        try {
            // Reached only when styles is null or every entry threw.
            tryStyle("cross",lafDecorated); //$NON-NLS-1$

            JFrame.setDefaultLookAndFeelDecorated(lafDecorated);

        } catch (Exception ex) {
            logger.debugFmt(ex, "LookAndFeel {0} not found", "cross"); //$NON-NLS-1$ //$NON-NLS-2$
        }
	}
	
    /**
     * Try to apply a single look-and-feel style.
     * 
     * @param style specified style
     * @param lafDecorated Should the LAF decorate windows?
     * @throws ClassNotFoundException if the class isn't found
     * @throws UnsupportedLookAndFeelException if the look and feel isn't supported
     * @throws InstantiationException if it can't create the class
     * @throws IllegalAccessException if it's not visible
     */
    protected static void tryStyle(String style, boolean lafDecorated) throws ClassNotFoundException, UnsupportedLookAndFeelException, InstantiationException, IllegalAccessException {
        // "default" keeps the current LAF but still applies the decoration flag.
        if (style.equalsIgnoreCase("default")) { //$NON-NLS-1$
            logger.debug("Leaving look-and-feel unchanged because default was specified"); //$NON-NLS-1$

            JFrame.setDefaultLookAndFeelDecorated(lafDecorated);
                       
        } else if (style.equalsIgnoreCase("cross")) { //$NON-NLS-1$
            UIManager.setLookAndFeel(UIManager
                    .getCrossPlatformLookAndFeelClassName());

            // The decoration flag is set only after setLookAndFeel succeeded, so a failing style
            // leaves it unchanged.
            JFrame.setDefaultLookAndFeelDecorated(lafDecorated);

            logger.debugFmt("Using cross platform look-and-feel {0}", UIManager.getCrossPlatformLookAndFeelClassName()); //$NON-NLS-1$
            
        } else if (style.equalsIgnoreCase("system")) { //$NON-NLS-1$
            UIManager.setLookAndFeel(UIManager
                    .getSystemLookAndFeelClassName());

            JFrame.setDefaultLookAndFeelDecorated(lafDecorated);
                       
            logger.debugFmt("Using system look-and-feel: {0}", UIManager.getSystemLookAndFeelClassName()); //$NON-NLS-1$
        } else {
           // match against installed LAF names
           for (UIManager.LookAndFeelInfo info: UIManager.getInstalledLookAndFeels()) {
               logger.debugFmt("Installed LAF: ({0}) {1}", info.getName(), info.getClassName());// $NON-NLS-1$
               if (style.equalsIgnoreCase(info.getName())) {
                   UIManager.setLookAndFeel(info.getClassName());
                   
                   JFrame.setDefaultLookAndFeelDecorated(lafDecorated);
                   
                   logger.debugFmt("Using {0} look-and-feel", style); //$NON-NLS-1$
                   // found!
                   return;
               }
           }
           // otherwise treat the style as a class name
           UIManager.setLookAndFeel(style);
           
           JFrame.setDefaultLookAndFeelDecorated(lafDecorated);
           
           logger.debugFmt("Using {0} look-and-feel", style); //$NON-NLS-1$
        }
    }
    
    /**
     * Pack a frame and show it centered on screen
     **/    
    public static void packAndShowOnScreenCenter(final JFrame frame) {
        // Pack first, because centering reads the component size, which is only settled after
        // pack.
        frame.pack();
		// Positioned before setVisible so the frame first appears at its final place.
		locateOnOpticalScreenCenter(frame);
        frame.setVisible(true);
    }    
    
    /**
     * Center a component on its monitor based on its own size, not its frame size
     **/
    public static void locateOnOpticalMonitorCenter(final Component component) {
        final Dimension paneSize = component.getSize();
        final Rectangle scrn = component.getGraphicsConfiguration().getBounds();        
        
        System.out.println(scrn);
        
        // Horizontally centred; vertically, 45% of the slack goes above, so the window sits
        // slightly high. For example, a 1080-high monitor and a 600-high window give a top of 216
        // and leave 264 below. Adding scrn.x and scrn.y keeps it on the component's own monitor.
        component.setBounds(scrn.x + (scrn.width - paneSize.width) / 2, scrn.y + (int)((scrn.height - paneSize.height) * 0.45), paneSize.width, paneSize.height);                               
    }    
	
    /**
     * Center a component based on its own size, not its frame size
     **/
    public static void locateOnOpticalScreenCenter(final Component component) {
        final Dimension paneSize = component.getSize();
        final Dimension screenSize = component.getToolkit().getScreenSize();        
		
        // Same rule against the whole default screen size, with no monitor offset, and the size is
        // unchanged. For example, 1920x1080 and 800x600 put the top-left at 560,216. A component
        // larger than the screen gets negative coordinates.
        component.setLocation ((screenSize.width - paneSize.width) / 2, (int)((screenSize.height - paneSize.height) * 0.45));                                       
    }    
    
}
