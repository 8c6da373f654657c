// Stand-in for ExpandableRecyclerView's BaseViewHolder: a holder for a group or a child row.
package drawthink.expandablerecyclerview.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public static final int VIEW_TYPE_PARENT = 1;
    public static final int VIEW_TYPE_CHILD = 2;

    public BaseViewHolder(Context ctx, View itemView, int viewType) {
        super(itemView);
    }
}
