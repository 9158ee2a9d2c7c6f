package com.calneno.swing;

import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A helper JLabel subclass that safely manages property updates from any thread using LatestAccumulatorRunnable.
 * All property "setter" methods can be safely called from a thread other than the AWT event dispatching thread. 
 * Updates to these properties will be accumulated to occur in a batch within the AWT event dispatching thread. Only
 * the last of many updates received during a processing pass will be an effective update.  Multiple updates to these
 * properties can safely be queued and the last update will eventually be applied to the underlying component in the
 * AWT event dispatching thread.  During construction property updates are allowed immediately to allow initialization.
 * Property state consistency with respect to this JLabelSafe object is ensured 
 * however it should be noted that if queued updates are very close in time to a call to a getter method (e.g. from
 * 2 other threads) the update value returned may or not be the latest value.
 * @see com.calneno.swing.JLabelUpdateHelpers
 * @see com.calneno.swing.LatestAccumulatorRunnable
 *
 */
public class JLabelSafe extends JLabel
{
    /**
	 * The standard serializable version id
	 */
	private static final long serialVersionUID = 1L;
	
	// the updater fields are still null while the JLabel constructor runs, so updates are applied directly then
	private volatile boolean immediate = true;
	
	/**
	 * Field initializers run in source order after super(), so all four updaters exist before any
	 * constructor body runs. Until then they are null.
	 */
	final private LatestAccumulatorRunnable<String> _setText = JLabelUpdateHelpers.setText(this);
	
	/**
	 * @see javax.swing.JLabel#setText(java.lang.String)
	 */
	@Override
	public void setText(String text)
	{
	    // On the event dispatch thread (where the queued update itself lands) the text is set at
	    // once. Otherwise it is queued, and getText keeps returning the old value until the update
	    // runs; only the last value queued before the scheduled run takes effect.
	    if(immediate || _setText == null || EventQueue.isDispatchThread()) super.setText(text);
	    else
	        _setText.add(text);
	}
	
	/**
	 * Same routing as setText, for the tool tip.
	 */
	final private LatestAccumulatorRunnable<String> _setToolTipText = JLabelUpdateHelpers.setToolTipText(this);
	
	/**
	 * @see javax.swing.JComponent#setToolTipText(java.lang.String)
	 */
	@Override
	public void setToolTipText(String text)
	{
	    if(immediate || _setToolTipText == null || EventQueue.isDispatchThread()) super.setToolTipText(text);
	    else
	        _setToolTipText.add(text);
	}
	
	final private LatestAccumulatorRunnable<Color> _setBackground = JLabelUpdateHelpers.setBackground(this);
	
	/**
	 * @see java.awt.Component#setBackground(java.awt.Color)
	 */
	@Override
	public void setBackground(Color bg)
	{
	    if(immediate || _setBackground == null || EventQueue.isDispatchThread()) super.setBackground(bg);
	    else
	        _setBackground.add(bg);
	}

	final private LatestAccumulatorRunnable<Color> _setForeground = JLabelUpdateHelpers.setForeground(this);
	
	/**
	 * @see java.awt.Component#setForeground(java.awt.Color)
	 */
	@Override
	public void setForeground(Color fg)
	{
	    if(immediate || _setForeground == null || EventQueue.isDispatchThread()) super.setForeground(fg);
	    else
	        _setForeground.add(fg);
	}
    /**
     * @see javax.swing.JLabel#JLabel()
     */
    public JLabelSafe()
    {
    	// From here on, every setter call goes through the updaters, even from the constructing
    	// thread.
    	immediate = false;
    }
    /**
     * @see javax.swing.JLabel#JLabel(javax.swing.Icon, int)
     */
    public JLabelSafe(Icon image, int horizontalAlignment)
    {
        super(image, horizontalAlignment);
        immediate = false;
    }
    /**
     * @see javax.swing.JLabel#JLabel(javax.swing.Icon)
     */
    public JLabelSafe(Icon image)
    {
        super(image);
        immediate = false;
    }
    /**
     * @see javax.swing.JLabel#JLabel(java.lang.String, javax.swing.Icon, int)
     */
    public JLabelSafe(String text, Icon icon, int horizontalAlignment)
    {
        super(text, icon, horizontalAlignment);
        immediate = false;
    }
    /**
     * @see javax.swing.JLabel#JLabel(java.lang.String, int)
     */
    public JLabelSafe(String text, int horizontalAlignment)
    {
        super(text, horizontalAlignment);
        immediate = false;
    }
    /**
     * @see javax.swing.JLabel#JLabel(java.lang.String)
     */
    public JLabelSafe(String text)
    {
        super(text);
        immediate = false;
    }
}
