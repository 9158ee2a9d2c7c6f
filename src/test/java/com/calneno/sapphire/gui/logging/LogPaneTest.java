/*
 * Builds a LoggingJPanel that holds 5 events, connects it to log4j through Log4JTextPaneAppender,
 * and wraps it in a LogPane. The test logs through the project Logger and reads the panel's styled
 * document after flushing the EDT. It checks the start line, the colour for each level, trimming
 * to the newest events, and that nothing is added after stop.
 */
package com.calneno.sapphire.gui.logging;

import static com.calneno.sapphire.gui.GuiTestSupport.flushEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.gui.GuiTestSupport;

import java.awt.Color;

import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Test;

/**
 * A LogPane fed by log4j through Log4JTextPaneAppender.
 */
public class LogPaneTest
{
	/**
	 * Runs before any test so the capture is in place and INFO lines pass the root level.
	 */
	static
	{
		GuiTestSupport.captureLog();
		org.apache.log4j.Logger.getRootLogger().setLevel(org.apache.log4j.Level.INFO);
	}

	@Test
	public void logPaneShowsLinesLoggedThroughLog4j() throws Exception
	{
		final LoggingJPanel panel = new LoggingJPanel("log", 5);
		panel.setAppender(new Log4JTextPaneAppender(panel.getTextPane()));
		final LogPane<LoggingJPanel> pane = new LogPane<LoggingJPanel>("Log", panel);
		assertTrue(panel.isRunning());
		final StyledDocument doc = panel.getTextPane().getRealTextPane().getStyledDocument();

		final Logger log = LoggerFactory.getLogger("logpane.test");
		log.warn("careful");
		// Lets work queued on the EDT by the appender finish before the document is read.
		flushEdt();
		final String text = doc.getText(0, doc.getLength());
		assertTrue(text, text.contains("INFO ") && text.contains("logpane started"));
		final int warn = text.indexOf("careful\n");
		// The level is padded to five characters and comes before the thread, the logger name and
		// the message.
		assertTrue(text, warn > 0 && text.lastIndexOf("WARN  [main] logpane.test - ", warn) > 0);
		assertEquals(new Color(255, 50, 0), StyleConstants.getForeground(doc.getCharacterElement(warn).getAttributes()));

		// at most 5 events are kept: the oldest go first
		for (int i = 0; i < 10; i++)
		{
			log.infoFmt("line {0}", i);
			flushEdt();
		}
		String now = doc.getText(0, doc.getLength());
		assertTrue(now, now.contains("line 9") && !now.contains("line 0") && !now.contains("careful"));
		assertEquals(Color.blue, StyleConstants.getForeground(doc.getCharacterElement(now.indexOf("line 9")).getAttributes()));

		pane.stop();
		// After stop, an error logged later must not reach the document.
		assertFalse(panel.isRunning());
		log.error("after stop");
		flushEdt();
		now = doc.getText(0, doc.getLength());
		assertFalse(now.contains("after stop"));
	}
}
