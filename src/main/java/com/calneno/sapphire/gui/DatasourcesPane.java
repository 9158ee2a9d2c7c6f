/*
 * Wraps a datasource table in a padded vertical panel and exposes the table's refresh hooks and
 * timer. Update buttons, menu items, the listener and the runnable all delegate to the inner
 * table, so triggering any of them refreshes the same table model.
 */
package com.calneno.sapphire.gui;

import com.calneno.sapphire.config.DatasourceManager;

import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class DatasourcesPane extends JPanel
{

    private static final long serialVersionUID = 1L;
    
    /**
     * Created in each constructor before myInit runs, because myInit adds its scroll pane.
     */
    private DatasourceManagerTable dsnTable;

    

    public DatasourcesPane()
    {
        dsnTable = new DatasourceManagerTable();
        myInit();
    }

    
    public DatasourcesPane(DatasourceManager dsnmgr)
    {
        dsnTable = new DatasourceManagerTable(dsnmgr);
        myInit();
    }
    
    
    /**
     * Each call makes a new button, but every such button shares the table's update listener.
     */
    public JButton getUpdateButton()
    {
        return (getUpdateButton("Update DS"));
    }

    public JButton getUpdateButton(final String desc)
    {
        JButton updateButton = new JButton(desc);
        updateButton.addActionListener(getUpdateActionListener());
        return (updateButton);
    }

    
    public JMenuItem getUpdateMenuItem()
    {
        return (getUpdateMenuItem("Update DataSources"));
    }

    public JMenuItem getUpdateMenuItem(final String desc)
    {
        JMenuItem menuItem = new JMenuItem(desc);
        menuItem.addActionListener(getUpdateActionListener());
        return(menuItem);
    }

    
    public ActionListener getUpdateActionListener()
    {
        return (dsnTable.getUpdateActionListener());
    }

    
    public Runnable getUpdateRunnable()
    {
        return (dsnTable.getUpdateRunnable());
    }

    
    protected void myInit()
    {
        this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        this.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        this.add(dsnTable.getScrollPane());
    }
    
    
    /**
     * Uses a default interval of 60000, the same number CommonUI uses as the fallback for
     * gui.dsnupdateinterval.
     */
    public void startUpdateTimer()
    {
        startUpdateTimer(60000);
    }


    /**
     * No range check is made here; CommonUI calls this only for intervals above 10000.
     */
    public void startUpdateTimer(final int interval)
    {
        dsnTable.startUpdateTimer(interval);
    }
    
    
    
}
