/*
 * Builds a bottom menu step by step. The constructor inflates the layout at once, setTitle shows
 * an optional title, each addMenu appends a centred text row in call order, and create wraps the
 * finished view in a dialog. The cancel row and an outside touch close the menu, while tapping a
 * row runs only the listener given for that row.
 */
package com.zenbevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.gk.R;

/**
 * Menu sliding up from the bottom: one row per addMenu entry and a cancel row.
 */
public class BottomMenuDialog extends Dialog {

    public BottomMenuDialog(Context context) {
        super(context, R.style.SelectDialog);
    }

    /**
     * Every call before create changes the same inflated content view that this Builder holds.
     */
    public static class Builder {
        private final Context context;
        private final LinearLayout menuLayout;
        private final View contentView;

        public Builder(Context context) {
            this.context = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_menu, null);
            menuLayout = contentView.findViewById(R.id.ll_menu);
        }

        public Builder setTitle(String title) {
            TextView titleView = contentView.findViewById(R.id.tv_menu_title);
            titleView.setText(title);
            // The title row stays out of sight unless setTitle is called.
            titleView.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder addMenu(String text, View.OnClickListener listener) {
            TextView item = new TextView(context);
            item.setText(text);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setTextColor(0xFF333333);
            // 14 dp converted to pixels; on a screen with density 2.0 this gives 28 px of padding
            // above and below.
            int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
            item.setPadding(0, padding, 0, padding);
            item.setOnClickListener(listener);
            // Rows fill the menu's width, so the whole strip is tappable, not just the text.
            menuLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return this;
        }

        public BottomMenuDialog create() {
            BottomMenuDialog dialog = new BottomMenuDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            // Cancel can be wired only here, because this is where the dialog instance first
            // exists.
            contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
