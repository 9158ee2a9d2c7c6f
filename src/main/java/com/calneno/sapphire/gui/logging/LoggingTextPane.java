package com.calneno.sapphire.gui.logging;

import com.calneno.collections.CircularArrayList;
import com.calneno.collections.SingleItemList;

import java.awt.Color;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
* This object creates a JPane that can be attached to a logger appender and
* used to view the log data as it is appended.
*
*
*/
public class LoggingTextPane
{
    /** The JPane that contains the log data in a scroller*/
    private JTextPane textPane;
    /** the scrolling container for textPane */
    private JScrollPane scroller;
    /** Determines if the scroller is locked to the very end or not */
    boolean lockScrollToEnd = false;
    /** Determines if the text pane should be pumping out log events into the component */
    boolean showEvents = true;
    /** The styled document where all formatting occurs */
    private StyledDocument doc;

    /**
     * VERBOSE_INT and TRACE_INT are both 5000, so they share one font attribute set.
     */
    public static final int FATAL_INT   = 50000;
    public static final int ERROR_INT   = 40000;
    public static final int WARN_INT    = 30000;
    public static final int INFO_INT    = 20000;
    public static final int DEBUG_INT   = 10000;
    public static final int VERBOSE_INT = 5000;
    public static final int TRACE_INT   = 5000;
    
    /** Simple locking object to prevent event queue collisions */
    private final Object evtLock = new Object();

    /** Font attributes for the various log priorities */
    private Hashtable<Integer, MutableAttributeSet> fontAttributes;
    /** the maximum size of the event buffer, dump events older than this many events */
    private int eventBufferMaxSize = 2000;
    /** A list of integers representing the string length of each event for synchronized removal from doc */
    private List<Integer> eventBufferSizes = new CircularArrayList<Integer>(this.eventBufferMaxSize,false);


    /** Creates a new instance of LoggingTextPane */
    public LoggingTextPane()
    {
        constructComponents();
        createDefaultFontAttributes();

        setTextBackground(Color.white);
    }

    /** Constructs the text pane and its scroller */
	private void constructComponents() {
        textPane = new JTextPane();
        // Users cannot edit the text; it changes only through doc in newEvents.
        textPane.setEditable(false);
        textPane.setText("");
        doc = textPane.getStyledDocument();
        
        scroller = new JScrollPane(textPane);
        // Always showing the bar keeps the text width from jumping when content first overflows.
        scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scroller.setDoubleBuffered(true);
    }

    /** Get the scrollpane object so that it can be added to containers-
     * The text pane is contained within this object.
     * @return the containing JScrollPane
     */
	public JScrollPane getTextPane() {
        return scroller;
    }

    /**
     * This is the real text pane! <BR><BR>
     * 
     * The scroller contains the text pane with your text, but, when you need
     * access to the JTextPane properties, you must have this... <br><br>
     * 
     * @return the real JTextPane in this object.
     */
	public JTextPane getRealTextPane() {
        return textPane;
    }

    /** Determine if the textPane is locked to the end of text
     * @return true if the textPane is locked to the end of text, false otherwise
     */
    public boolean isLockScrollToEnd() {
        return lockScrollToEnd;
    }

    /** set the "Lock scroll to bottom" feature
     * @param val set true to lock the scroller to the bottom of the text pane, false otherwise
     */
    public void setLockScrollToEnd(boolean val) {
        lockScrollToEnd = val;
    }

    
    /** Determine if the textPane is currently receiving event data
     * @return true if the textPane is receiving event data, false if new data is being ignored
     */
    public boolean isShowingEvents() {
        return showEvents;
    }

    /** set the "Show Events" feature
     * @param val set true if the text pane should receive new events, false to ignore them
     */
	public void setShowEvents(boolean val) {
        showEvents = val;
    }

    /** Set the background color of the textPane display
     * @param color the background color to be used
     */
    public void setTextBackground(Color color) {
        textPane.setBackground(color);
    }

    /**
     * Set the background color
     * @param v the 4-component string representing the color in r,g,b,a format, i.e. 255,120,44,255 would be a deep red
     */
    @SuppressWarnings("boxing")
	public void setTextBackground(String v)
    {
        textPane.setBackground(parseColor(v));
    }
    
    /**
     * TRACE_INT is absent but equals VERBOSE_INT, so it is covered.
     */
    private static final Integer[] ALL_LEVELS = new Integer[] {
    	VERBOSE_INT, DEBUG_INT, INFO_INT, WARN_INT, ERROR_INT, FATAL_INT
    };
    
    /** creates the basic font attributes */
    private void createDefaultFontAttributes() {
        fontAttributes = new Hashtable<Integer, MutableAttributeSet>();
        
        // Events whose priority has no entry here are inserted with null attributes.
        for (Integer prio : ALL_LEVELS) {
            MutableAttributeSet att = new SimpleAttributeSet();
            fontAttributes.put(prio,att);
        }
        
        setTextColor( FATAL_INT, Color.red);
        setTextColor( ERROR_INT, Color.magenta);
        setTextColor( WARN_INT, new Color( 255,50,0));
        setTextColor( INFO_INT, Color.blue);
        setTextColor( DEBUG_INT, Color.black);
        setTextColor( VERBOSE_INT, Color.black);

    }

    private Color parseColor(String v) {
        StringTokenizer st = new StringTokenizer(v, ",");
        // Missing components stay 255, so "255,0,0" is opaque red. More than four tokens, spaces
        // around numbers, or values outside 0-255 throw.
        int[] val = { 255, 255, 255, 255 };
        int i = 0;

        while (st.hasMoreTokens())
        {
            val[i] = Integer.parseInt(st.nextToken());
            i++;
        }
        
        return new Color(val[0], val[1], val[2], val[3]);
    }

    /** set the color for the specified priority
     * @param p the priority that you want to change
     * @param v The 4-component color to use, color of the specified priority
     */
    protected void setTextColor(Integer p, String v)
    {
        // An unknown priority gets a new attribute set, so later events at that priority use this
        // colour.
        MutableAttributeSet as = fontAttributes.get(p);
        if (as == null)
        {
            as = new SimpleAttributeSet();
            fontAttributes.put(p, as);
        }
        StyleConstants.setForeground(as, parseColor(v));
    }

    /** set the color for the specified priority
     * @param p the priority that you want to change
     * @param c the color
     */
    protected void setTextColor(Integer p, Color c)
    {
        MutableAttributeSet as = fontAttributes.get(p);
        if (as == null)
        {
            as = new SimpleAttributeSet();
            fontAttributes.put(p, as);
        }
        StyleConstants.setForeground(as, c);
    }

    protected void setTextFontSize(int size)
    {
        // Applies only to the attribute sets present now; sets created later by setTextColor keep
        // the default size.
        Enumeration<MutableAttributeSet> e = fontAttributes.elements();
        while (e.hasMoreElements())
        {
            StyleConstants.setFontSize(e.nextElement(), size);
        }
    }

    protected void setTextFontName(String name)
    {
        Enumeration<MutableAttributeSet> e = fontAttributes.elements();
        while (e.hasMoreElements())
        {
            StyleConstants.setFontFamily(e.nextElement(), name);
        }
    }

	public void setEventBufferSize(int bufferSize) {
        // Only moves the eviction threshold; existing content is trimmed on the next newEvents
        // call.
        this.eventBufferMaxSize = bufferSize;
	}

    /** Dump a log event to the text display.
     * @param lvl the priority of the event
     * @param msg the event text
     */
    public void newEvent(Integer lvl, String msg)
    {
        newEvent(new LoggingBufferElement(lvl, msg));
    }
    
    /** Dump a log event to the text display.
     * @param evt a LoggingBufferElement object containing a single line of event data
     */
    public void newEvent(LoggingBufferElement evt)
    {
        newEvents(new SingleItemList<LoggingBufferElement>(evt));
    }

    public void newEvents(List<LoggingBufferElement> evts)
    {
        // While hidden, events are dropped, not queued, so they never appear after showing
        // resumes.
        if (!showEvents)
        {
            return;
        }
        
        synchronized (evtLock)
        {
            // evict old events
            if (this.eventBufferSizes.size() + evts.size() >= this.eventBufferMaxSize)
            {
                int lines = Math.min(this.eventBufferSizes.size(), evts.size() + (this.eventBufferMaxSize/10));
                int totLen = 0;
                for (int i=0; i<lines; i++) {
                	// The document holds exactly the tracked events in order, so the first totLen
                	// characters are the evicted ones. Any other edit to doc, such as one made
                	// through getRealTextPane, breaks this match.
                	totLen += this.eventBufferSizes.remove(0);
                }
                
                // if bottom mode is locked, then don't mess with the display
                // (don't kill the lines visible on screen, that creates a sudden scroll effect)
                if (!this.lockScrollToEnd)
                {
                    // Each removed event is treated as one line when shifting the view up. For
                    // example, a line height of 16 and a view y of 800 give line 50, and removing
                    // 55 moves the view to the top.
                    int fontSize = textPane.getFontMetrics(textPane.getFont()).getHeight();
                    Point startPos = scroller.getViewport().getViewPosition();
                    int currentLine = startPos.y / fontSize;
                    Point newPos = new Point(0, (Math.max(0, (currentLine - lines)) * fontSize) );
                    scroller.getViewport().setViewPosition(newPos);
                }
                
                try
                {
                    this.doc.remove(0,totLen);
                }
                catch (Exception e) { e.printStackTrace(); }
            }
            
            // append the new events
            for (LoggingBufferElement el : evts) {
                // The length is recorded per event so a later eviction knows how many characters
                // to remove.
                this.eventBufferSizes.add( el.getText().length());
                
                while (true)
                {
                    try {
                        this.doc.insertString(this.doc.getLength(), el.getText(), fontAttributes.get(el.getPriority()));
                        break;
                    }
                    catch(Error er) {
                        // Only errors whose message starts with "Interrupted attempt" are retried,
                        // with no limit; any other error or exception drops this event's text.
                        if (er.getMessage().startsWith("Interrupted attempt")) {
                            System.err.println("Log4JTextPane Trapped locking issue, trying again");
                        } else {
                            er.printStackTrace();
                            break;
                        }
                    }
                    catch (Exception e) { e.printStackTrace(); break; }
                }
            }
            
            if (lockScrollToEnd)
            {
                // Moving the caret to the end scrolls the view to the newest text.
                textPane.setCaretPosition(this.doc.getLength());
            }
        }
    }

}
