/*
 * Builds JLabels tied to a component through a displayed mnemonic, and keeps a label's colour in
 * step with the JGoodies mandatory flag of that component.
 */
package com.calneno.swing;

import com.jgoodies.validation.view.ValidationComponentUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class JLabelHelper
{
	public static JLabel createMnemonicLabel(String text, int mnemonic, Component labelFor) 
	{
		JLabel lbl = new JLabel(text);
		lbl.setDisplayedMnemonic(mnemonic);
		lbl.setLabelFor(labelFor);
		// A target already marked mandatory gets its label coloured at once.
		if(labelFor instanceof JComponent && ValidationComponentUtils.isMandatory((JComponent)labelFor))
			return setMandatory(lbl,true);
		else
			return lbl;
	}
	public static JLabel createMnemonicLabel(String text, char mnemonic, Component labelFor) 
	{
		JLabel lbl = new JLabel(text);
		lbl.setDisplayedMnemonic(mnemonic);
		lbl.setLabelFor(labelFor);
		if(labelFor instanceof JComponent && ValidationComponentUtils.isMandatory((JComponent)labelFor))
			return setMandatory(lbl,true);
		else
			return lbl;
	}
	
	public static JLabel setMandatory(JLabel lbl,boolean val)
	{
		if(lbl.getLabelFor() instanceof JComponent == false)
			return lbl;
		
		ValidationComponentUtils.setMandatory((JComponent)lbl.getLabelFor(),val);
		// Clearing the flag resets the colour to black, not to the look-and-feel default.
		lbl.setForeground( val ? ValidationComponentUtils.getMandatoryForeground() : Color.BLACK);
		return lbl;
	}
}
