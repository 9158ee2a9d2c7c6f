/*
 * Supplies updaters that apply the last queued JLabel property value, one factory per setter, and
 * a proxy-based alternative. Each factory returns an anonymous LatestAccumulatorRunnable whose
 * run(arg) calls the matching setter on the target. JLabelSafe creates one updater per property
 * for itself and feeds new values to it through add.
 */
package com.calneno.swing;

import java.awt.Color;
import java.util.Collections;
import java.util.TreeSet;

import javax.swing.JLabel;

public class JLabelUpdateHelpers
{
    public static abstract class AccumulativeJLabelUpdater<E> extends LatestAccumulatorRunnable<E>
    {
        protected final JLabel target;
        public AccumulativeJLabelUpdater(JLabel target)
        {
            this.target = target;
        }
    }
    public static AccumulativeJLabelUpdater<String> setText(final JLabel target)
    {
        return new AccumulativeJLabelUpdater<String>(target)
        {
            @Override
            protected void run(String arg)
            {
                // When reached through add, this runs on the dispatch thread, so a JLabelSafe
                // target sets the text directly instead of queueing it again.
                target.setText(arg);
            }
        };
    }
    public static AccumulativeJLabelUpdater<String> setToolTipText(final JLabel target)
    {
        return new AccumulativeJLabelUpdater<String>(target)
        {
            @Override
            protected void run(String arg)
            {
                target.setToolTipText(arg);
            }
        };
    }
    public static AccumulativeJLabelUpdater<Color> setBackground(final JLabel target)
    {
        return new AccumulativeJLabelUpdater<Color>(target)
        {
            @Override
            protected void run(Color arg)
            {
                target.setBackground(arg);
            }
        };
    }
    public static AccumulativeJLabelUpdater<Color> setForeground(final JLabel target)
    {
        return new AccumulativeJLabelUpdater<Color>(target)
        {
            @Override
            protected void run(Color arg)
            {
                target.setForeground(arg);
            }
        };
    }
    
    /**
     * Names of the setters the proxy from safeJLabel intercepts; they match the four factory
     * methods above.
     */
    private static final TreeSet<String> JLABEL_METHODS = new TreeSet<String>();
    static
    {
        Collections.addAll(JLABEL_METHODS,"setText","setToolTipText","setBackground","setForeground");

    }
    @SuppressWarnings("unchecked")
    public static JLabel safeJLabel(JLabel in)
    {
        return new SwingEDTProxy<JLabel>(JLABEL_METHODS,in,JLabel.class).getProxyInstance();
    }
}
