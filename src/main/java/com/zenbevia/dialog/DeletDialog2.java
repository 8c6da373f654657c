/*
 * Delete confirmation that uses the same layout as ComomDialog. Cancel dismisses it. Confirm
 * passes the stored row position to onDelet and does not close the dialog itself. position is 0
 * until setDeletPosition is called.
 */
package com.zenbevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.zenbevia.gk.R;

/**
 * Delete confirmation for one list row; the row is set with setDeletPosition after show().
 */
public class DeletDialog2 extends Dialog {

    private final String content;
    private final DeletInter deletInter;
    /**
     * Read only when confirm is tapped, so it can be set at any point before the tap, for example
     * right after show().
     */
    private int position;

    public DeletDialog2(Context context, String content, DeletInter deletInter) {
        super(context, R.style.SelectDialog);
        this.content = content;
        this.deletInter = deletInter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_comom);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        // The dialog can serve different rows if a new position is set before each show.
        findViewById(R.id.btn_confirm).setOnClickListener(v -> deletInter.onDelet(position));
    }

    public void setDeletPosition(int position) {
        this.position = position;
    }

    public interface DeletInter {
        void onDelet(int position);
    }
}
