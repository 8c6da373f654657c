/*
 * Fits a GridView to count items by setting columns, spacing and explicit layout pixel sizes.
 */
package com.zenbevia.utils;

import android.view.ViewGroup;
import android.widget.GridView;

/** Sizes an attachment grid to its item count: up to 4 columns of 80dp cells. */
public class CalViewGroupUtil {

    private static final int MAX_COLUMNS = 4;
    private static final int CELL_DP = 80;
    private static final int SPACING_DP = 8;

    public static void calGridViewWidthAndHeigh(int count, GridView gridView) {
        if (gridView == null) return;
        float density = gridView.getResources().getDisplayMetrics().density;
        int cell = (int) (CELL_DP * density), spacing = (int) (SPACING_DP * density);
        // Six items give 4 columns and 2 rows. Zero items still give a 1×1 grid.
        int columns = Math.max(1, Math.min(count, MAX_COLUMNS));
        int rows = Math.max(1, (count + MAX_COLUMNS - 1) / MAX_COLUMNS);
        gridView.setNumColumns(columns);
        gridView.setColumnWidth(cell);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        ViewGroup.LayoutParams lp = gridView.getLayoutParams();
        if (lp == null) lp = new ViewGroup.LayoutParams(0, 0);
        // At density 2, a cell is 160 and spacing is 16, so 4 columns need 688 px and 2 rows need
        // 336 px.
        lp.width = columns * cell + (columns - 1) * spacing;
        lp.height = rows * cell + (rows - 1) * spacing;
        gridView.setLayoutParams(lp);
    }
}
