/*
 * Stand-in, written for this project, for the SpringUtilities helper of the
 * Swing tutorial, which no package registry serves. It holds only
 * makeCompactGrid, the one member that the program calls.
 */
package layout;

import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

public class SpringUtilities {

	/*
	 * Lays out the first rows * cols children of parent (a SpringLayout) in a
	 * grid: each column as wide as its widest cell, each row as tall as its
	 * tallest, starting at initialX, initialY and xPad, yPad apart.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols,
									   int initialX, int initialY, int xPad, int yPad) {
		SpringLayout layout = (SpringLayout) parent.getLayout();

		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++) {
				width = Spring.max(width, cell(parent, layout, r, c, cols).getWidth());
			}
			for (int r = 0; r < rows; r++) {
				cell(parent, layout, r, c, cols).setX(x);
				cell(parent, layout, r, c, cols).setWidth(width);
			}
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}

		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++) {
				height = Spring.max(height, cell(parent, layout, r, c, cols).getHeight());
			}
			for (int c = 0; c < cols; c++) {
				cell(parent, layout, r, c, cols).setY(y);
				cell(parent, layout, r, c, cols).setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}

		/* The parent ends where the last column and row end */
		SpringLayout.Constraints parentCons = layout.getConstraints(parent);
		parentCons.setConstraint(SpringLayout.EAST, x);
		parentCons.setConstraint(SpringLayout.SOUTH, y);
	}

	private static SpringLayout.Constraints cell(Container parent, SpringLayout layout, int row, int col, int cols) {
		return layout.getConstraints(parent.getComponent(row * cols + col));
	}
}
