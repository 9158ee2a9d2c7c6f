package com.calneno.swing;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Layout helpers for containers managed by a {@link SpringLayout}.
 */
public class SpringUtilities
{
    /**
     * Lays out the first rows*cols children of parent, added row by row, in a grid where each
     * column is as wide as its widest child and each row as tall as its tallest child, then sizes
     * parent to fit the grid.
     *
     * @param parent container whose layout is a SpringLayout
     * @param rows number of rows
     * @param cols number of columns
     * @param initialX x of the first column
     * @param initialY y of the first row
     * @param xPad gap between columns
     * @param yPad gap between rows
     * @throws ClassCastException if parent does not use a SpringLayout
     */
    public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad)
    {
        final SpringLayout layout = (SpringLayout) parent.getLayout();

        Spring x = Spring.constant(initialX);
        for (int c = 0; c < cols; c++)
        {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++)
                width = Spring.max(width, cell(layout, parent, r, c, cols).getWidth());
            for (int r = 0; r < rows; r++)
            {
                final SpringLayout.Constraints cons = cell(layout, parent, r, c, cols);
                cons.setX(x);
                cons.setWidth(width);
            }
            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }

        Spring y = Spring.constant(initialY);
        for (int r = 0; r < rows; r++)
        {
            Spring height = Spring.constant(0);
            for (int c = 0; c < cols; c++)
                height = Spring.max(height, cell(layout, parent, r, c, cols).getHeight());
            for (int c = 0; c < cols; c++)
            {
                final SpringLayout.Constraints cons = cell(layout, parent, r, c, cols);
                cons.setY(y);
                cons.setHeight(height);
            }
            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }

        final SpringLayout.Constraints pCons = layout.getConstraints(parent);
        pCons.setConstraint(SpringLayout.SOUTH, y);
        pCons.setConstraint(SpringLayout.EAST, x);
    }

    private static SpringLayout.Constraints cell(SpringLayout layout, Container parent, int row, int col, int cols)
    {
        final Component c = parent.getComponent(row * cols + col);
        return layout.getConstraints(c);
    }
}
