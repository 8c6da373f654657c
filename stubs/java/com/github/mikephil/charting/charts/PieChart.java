// Stand-in for MPAndroidChart's PieChart: draws one arc per slice, sized by its share of the total,
// with "label value" lines beside it; with no data it shows the no-data text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/**
 * Draws a solid pie starting at twelve o'clock, with a colour-keyed "label value" list to its
 * right, and has no touch, animation or value formatting. Data whose values sum to zero or less
 * shows the no-data text, where the library checks only for missing data.
 */
public class PieChart extends View {
    private PieData data;
    private String noDataText = "No chart data available.";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public PieData getData() {
        return data;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float text = 12 * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(text);
        PieDataSet set = data == null ? null : data.getDataSet();
        float total = 0;
        for (int i = 0; set != null && i < set.getEntryCount(); i++) total += set.getEntryForIndex(i).getValue();
        if (total <= 0) {
            paint.setColor(Color.GRAY);
            canvas.drawText(noDataText, text, getHeight() / 2f, paint);
            return;
        }
        float size = Math.min(getWidth() / 2f, getHeight()) - 2 * text;
        RectF oval = new RectF(text, text, text + size, text + size);
        float start = -90;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getValue() / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            canvas.drawRect(size + 3 * text, text + i * text * 1.6f, size + 3.8f * text, text * 1.8f + i * text * 1.6f, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(e.getLabel() + " " + Math.round(e.getValue()), size + 4.2f * text, text * 1.8f + i * text * 1.6f, paint);
            start += sweep;
        }
    }
}
