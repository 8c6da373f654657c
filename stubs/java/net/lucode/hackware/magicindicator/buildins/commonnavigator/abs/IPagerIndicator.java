// Stand-in for MagicIndicator's IPagerIndicator: draws the current page under the title cells.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    /** cells: the bounds of each title cell; position/offset: the page scroll state. */
    void onPageScrolled(List<Rect> cells, int position, float positionOffset);
}
