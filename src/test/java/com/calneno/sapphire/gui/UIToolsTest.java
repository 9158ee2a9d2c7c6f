package com.calneno.sapphire.gui;

import static com.calneno.sapphire.gui.GuiTestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calneno.logging.LoggerFactory;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.StringWriter;

import javax.swing.JFrame;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * UITools: look-and-feel choice with the decoration flag, its logging, and centring frames.
 */
public class UIToolsTest
{
	private static final StringWriter log = GuiTestSupport.captureLog();

	@Test
	public void lookAndFeelChoiceAndDecorationFlag() throws Exception
	{
		onEdt(() -> {
			UITools.setLookAndFeel("nimbus", false);
			assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
			assertFalse(JFrame.isDefaultLookAndFeelDecorated());
			UITools.setLookAndFeel("default", true);
			assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
			assertTrue(JFrame.isDefaultLookAndFeelDecorated());
			// no style applies: the cross-platform fallback, still with the flag given
			UITools.setLookAndFeel("no.such.Laf, neither", false);
			assertEquals(UIManager.getCrossPlatformLookAndFeelClassName(), UIManager.getLookAndFeel().getClass().getName());
			assertFalse(JFrame.isDefaultLookAndFeelDecorated());
			UITools.setLookAndFeel(new String[] { "Metal" }, true);
			assertTrue(JFrame.isDefaultLookAndFeelDecorated());
			JFrame.setDefaultLookAndFeelDecorated(false);
			return null;
		});
		UITools.logInstalledLookAndFeels(LoggerFactory.getLogger("uitools.test"));
		assertTrue(log.toString(), log.toString().contains("Installed LAF: (Metal) javax.swing.plaf.metal.MetalLookAndFeel"));
		assertTrue(log.toString().contains("LookAndFeel no.such.Laf not found"));
	}

	@Test
	public void packAndShowCentresTheFrameOpticallyOnScreen() throws Exception
	{
		final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		final JFrame frame = onEdt(() -> {
			final JFrame f = new JFrame();
			f.setPreferredSize(new Dimension(400, 300));
			f.pack();
			return f;
		});
		// without a window manager, the X server's late report of the new window's first place
		// would move the frame back to 0,0: it is let in before the frame is placed
		Toolkit.getDefaultToolkit().sync();
		Thread.sleep(300);
		onEdt(() -> {
			try
			{
				UITools.packAndShowOnScreenCenter(frame);
				assertTrue(frame.isShowing());
				assertEquals(new Point((screen.width - frame.getWidth()) / 2, (int) ((screen.height - frame.getHeight()) * 0.45)), frame.getLocation());
			}
			finally
			{
				frame.dispose();
			}
			return null;
		});
	}
}
