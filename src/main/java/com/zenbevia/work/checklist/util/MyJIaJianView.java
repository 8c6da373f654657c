/*
 * A compound "- n +" view. A minus or plus tap moves the score by the scale, clamps it to 0..max,
 * redraws the number and the help text, then reports the new score to the listener. The score, max
 * and scale setters each redraw at once but never call the listener. While locked, a tap reaches
 * only the listener's showToast.
 */
package com.zenbevia.work.checklist.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.gk.R;

import java.math.BigDecimal;

/**
 * Score stepper "- n +": each tap moves the score by the scale, between 0 and the maximum, and
 * reports the new score. When not editable (setDepart(false)) a tap only asks for the
 * "cannot change" toast.
 */
public class MyJIaJianView extends LinearLayout {

    /**
     * getNum receives each changed score after a tap; showToast is called instead when a tap hits
     * a locked stepper.
     */
    public interface JiaJianListener {
        void getNum(float num);

        void showToast();
    }

    private final LinearLayout llJiajian;
    private final TextView tvNum, tvText;
    private JiaJianListener jiaJianListener;
    private float num;
    /**
     * Starts at 0, so until setMax is called every tap clamps the score to 0.
     */
    private float max;
    private float scale = 1f;
    private boolean editable = true;

    public MyJIaJianView(Context context) {
        this(context, null);
    }

    public MyJIaJianView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_jiajian, this, true);
        llJiajian = findViewById(R.id.ll_jiajian);
        tvNum = findViewById(R.id.tv_num);
        tvText = findViewById(R.id.tv_text);
        findViewById(R.id.tv_minus).setOnClickListener(v -> step(-1));
        findViewById(R.id.tv_plus).setOnClickListener(v -> step(1));
        show();
    }

    private void step(int direction) {
        if (!editable) {
            if (jiaJianListener != null) {
                jiaJianListener.showToast();
            }
            return;
        }
        // BigDecimal keeps steps such as 0.5 exact.
        float next = new BigDecimal(Float.toString(num))
                .add(new BigDecimal(Float.toString(scale)).multiply(BigDecimal.valueOf(direction)))
                .floatValue();
        // Clamps to 0..max. For example, 9.5 plus a scale of 1 with max 10 gives 10.5, which
        // becomes 10.
        next = Math.max(0, Math.min(max, next));
        // A tap at a bound leaves the value unchanged and returns early, so the listener hears
        // nothing for taps at 0 or at max.
        if (next == num) {
            return;
        }
        num = next;
        show();
        if (jiaJianListener != null) {
            jiaJianListener.getNum(num);
        }
    }

    private void show() {
        tvNum.setText(format(num));
        // The help line reads the step per tap and the full score, both shown through format.
        tvText.setText("每次加减" + format(scale) + "分，满分" + format(max) + "分");
    }

    private static String format(float f) {
        // Whole values drop the ".0": 3.0 shows as "3" and 2.5 as "2.5".
        return f == (long) f ? String.valueOf((long) f) : String.valueOf(f);
    }

    public void setJiaJianListener(JiaJianListener jiaJianListener) {
        this.jiaJianListener = jiaJianListener;
    }

    /** Current score; null shows 0. */
    public void setNumEt(Float number) {
        // The value is neither clamped to max nor sent to the listener.
        num = number == null ? 0 : number;
        show();
    }

    public void setMax(float max) {
        this.max = max;
        show();
    }

    public void setScale(float scale) {
        // A zero or negative scale falls back to 1, so a tap always moves the score.
        this.scale = scale > 0 ? scale : 1f;
        show();
    }

    /** Whether the score may be changed. */
    public void setDepart(boolean editable) {
        this.editable = editable;
    }

    /** Highlights the stepper when the score is full. */
    public void setLinnarlayoutBackgrourd(boolean reached) {
        llJiajian.setBackgroundColor(reached ? Color.parseColor("#E8F5E9") : Color.parseColor("#FFF3E0"));
    }

    public void setTvTextVisivi(int visibility) {
        tvText.setVisibility(visibility);
    }
}
