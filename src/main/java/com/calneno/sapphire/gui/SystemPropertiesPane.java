/*
 * Shows the JVM system properties as read-only text, taken once when the panel is built, so later
 * changes to them are not shown.
 */
package com.calneno.sapphire.gui;

import com.calneno.collections.properties.SortedProperties;
import com.calneno.sapphire.util.PropertyUtils;

import java.awt.Dimension;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SystemPropertiesPane extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public SystemPropertiesPane() {

		myInit();
	}

	/**
	 * Set up panel elements
	 */
	public void myInit()
	{
		setLayout( new BoxLayout(this, BoxLayout.PAGE_AXIS));
		setBorder( BorderFactory.createEmptyBorder(5,5,5,5) );
	
		final JTextArea cfg = new JTextArea( 10, 30 );

		cfg.setEditable( false );
		// With wrapping off, the word-wrap setting below has no effect, and long values scroll
		// sideways.
		cfg.setLineWrap( false );
		cfg.setWrapStyleWord( true );
		// Entries are copied into a SortedProperties, so System.getProperties() is only read here.
		final Properties sysProps = (new SortedProperties());
		sysProps.putAll(System.getProperties());
		cfg.setText( PropertyUtils.getPropertiesAsString(sysProps, "  ") );
	
		final JScrollPane cfgScroll = new JScrollPane( cfg );
		cfgScroll.setPreferredSize(new Dimension(600,400));
		add( cfgScroll );
	}

}
