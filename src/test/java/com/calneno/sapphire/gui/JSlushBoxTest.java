/*
 * Tests JSlushBox moving list items between its source and destination models: selected items
 * through the buttons' actions, and a single item through a double click in the destination list.
 * Everything runs in one onEdt block because the lists are Swing components. The frame is packed
 * but never shown, and mouse clicks are dispatched straight to the list.
 */
package com.calneno.sapphire.gui;

import static com.calneno.sapphire.gui.GuiTestSupport.onEdt;
import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * JSlushBox moving items by button and by double click.
 */
public class JSlushBoxTest
{
	@Test
	public void movesSelectedItemsAndDoubleClickedOnes() throws Exception
	{
		onEdt(() -> {
			final DefaultListModel<Object> src = new DefaultListModel<Object>();
			for (String s : new String[] { "a", "b", "c" })
				src.addElement(s);
			final JSlushBox box = new JSlushBox(src, new DefaultListModel<Object>());
			final JFrame frame = new JFrame();
			final JPanel panel = new JPanel();
			panel.add(box.getSourceList());
			panel.add(box.getDestinationList());
			frame.add(panel);
			frame.pack();
			try
			{
				// Selecting indices 0 and 2 leaves b behind, and the moved items keep their order
				// in the destination.
				box.getSourceList().setSelectedIndices(new int[] { 0, 2 });
				box.getButtonSourceToDestination().actionPerformed(null);
				assertEquals("[b]", box.getSourceModel().toString());
				assertEquals("[a, c]", box.getDestinationModel().toString());

				final JList<?> dest = box.getDestinationList();
				// laid out while empty, the list has no area to click: give it room below its items
				dest.setSize(100, 200);
				// A double click at y=150, below both items, must move nothing.
				dest.dispatchEvent(new MouseEvent(dest, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 150, 2, false));
				assertEquals("[a, c]", box.getDestinationModel().toString());
				// indexToLocation gives the top left corner of row 1, item c, so a point one pixel
				// inside it hits that row.
				final Point at = dest.indexToLocation(1);
				// With a click count of 1 nothing moves; the same spot with a count of 2 moves c
				// back to the end of the source.
				dest.dispatchEvent(new MouseEvent(dest, MouseEvent.MOUSE_CLICKED, 0, 0, at.x + 1, at.y + 1, 1, false));
				assertEquals("[a, c]", box.getDestinationModel().toString());
				dest.dispatchEvent(new MouseEvent(dest, MouseEvent.MOUSE_CLICKED, 0, 0, at.x + 1, at.y + 1, 2, false));
				assertEquals(Arrays.asList("[b, c]", "[a]"), Arrays.asList(box.getSourceModel().toString(), box.getDestinationModel().toString()));

				box.getDestinationList().setSelectedIndex(0);
				// Items moved back are appended, so a ends up after b and c.
				box.getButtonDestinationToSource().actionPerformed(null);
				assertEquals(Arrays.asList("[b, c, a]", "[]"), Arrays.asList(box.getSourceModel().toString(), box.getDestinationModel().toString()));
			}
			finally
			{
				frame.dispose();
			}
			return null;
		});
	}
}
