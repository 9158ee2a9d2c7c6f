/*
 * Shows the whole configuration as read-only text in a scrollable panel. The text is refreshed
 * whenever the configuration manager reports a change or a caller triggers an update. The pane is
 * its own ActionListener and Runnable, so buttons, menu items and tasks made from it all end in
 * updateConfig, which replaces the whole text.
 */
package com.calneno.sapphire.gui;

import com.calneno.sapphire.config.ConfigurationActionListener;
import com.calneno.sapphire.config.ConfigurationManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ConfigPane extends JPanel implements ActionListener, Runnable
{
    private static final long serialVersionUID = 1L;


    /**
     * Source of the displayed text, and also the object the change listener is registered with.
     */
    protected final ConfigurationManager cfgSvc;
    protected final JTextArea cfg = new JTextArea(10, 30);
    
    
    
    public ConfigPane()
    {
        this(ConfigurationManager.getConfigurationManager());
    }

    
    public ConfigPane(ConfigurationManager cfgMgr)
    {
        cfgSvc = cfgMgr;
        myInit();
    }
    
    
    /**
     * Fills the text before wrapping it in the scroll pane, then registers for configuration
     * changes so reloads update the view without a click. The constructor calls this; calling it
     * again would add a second scroll pane and a second listener.
     */
    public void myInit()
    {
        this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        this.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        
        
        cfg.setEditable(false);
        cfg.setLineWrap(false);
        // Word-boundary wrapping takes effect only if line wrapping is turned on.
        cfg.setWrapStyleWord(true);

        updateConfig();
        
        JScrollPane cfgScroll = new JScrollPane(cfg);
        cfgScroll.setPreferredSize(new Dimension(600,400));
        this.add(cfgScroll);
        
        
        cfgSvc.registerConfigurationListener(new ConfigurationActionListener()
        {
            @Override
            public void configure() {
                updateConfig();
            }
        });
        
    }

    
    public void updateConfig()
    {
        // Replaces the entire text on each call with the manager's string form of the
        // configuration.
        cfg.setText(cfgSvc.getEntireConfigAsString("  "));
    }

    
    public JButton getUpdateButton()
    {
        return (getUpdateButton("Update Config"));
    }

    public JButton getUpdateButton(final String desc)
    {
        JButton updateButton = new JButton(desc);
        updateButton.addActionListener(getUpdateActionListener());
        return (updateButton);
    }

    
    public JMenuItem getUpdateMenuItem()
    {
        return (getUpdateMenuItem("Update Config"));
    }

    public JMenuItem getUpdateMenuItem(final String desc)
    {
        JMenuItem menuItem = new JMenuItem(desc);
        menuItem.addActionListener(getUpdateActionListener());
        return(menuItem);
    }

    
    @Override
    public void actionPerformed(ActionEvent e) {
        updateConfig();
    }

    
    @Override
    public void run() {
        updateConfig();
    }
    
    
    /**
     * Both accessors return the pane itself, so every button, menu item or task made from them
     * shares this one instance.
     */
    public ActionListener getUpdateActionListener()
    {
        return (this);
    }

    
    public Runnable getUpdateRunnable()
    {
        return (this);
    }


}
