package com.calneno.sapphire.gui;

import java.awt.Color;

/**
 * Named colours from the xkcd colour survey.
 */
public class XKCDColors
{
	/** xkcd "light grey", #d8dcd6. */
	public static final Color LIGHT_GREY = new Color(0xd8, 0xdc, 0xd6);
}
