package com.zenbevia.work.task.Drag;

/**
 * Steps of dragging a row of the drag list: picked up, moved, dropped.
 */
public interface DragNDropListeners {
    void onItemSelected(int position);

    void onItemMove(boolean isExpand, int starPosition, int endPosition);

    void onItemFinish(int position);
}
