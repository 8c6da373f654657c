/*
 * Draws the spanned text as a tag: a rounded rectangle in backgroundColor behind text in textColor
 * at a fixed size, shifted right by marginLeft. getSize and draw both set the paint to textSize
 * and measure the text the same way, so the width they report and the width they draw agree.
 */
package com.zenbevia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class CustomTagSpan extends ReplacementSpan {



    private int backgroundColor;
    private int textColor;
    private float cornerRadius;
    private float textSize;
    private Context context;
    private float paddingLeft, paddingRight, paddingTop, paddingBottom;
    private float marginLeft; // 左边距

    public CustomTagSpan(Context context, int backgroundColor, int textColor, float cornerRadius, float textSize,float paddingLeft, float paddingRight, float paddingTop, float paddingBottom, float marginLeft) {
        super();
        this.context = context;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.cornerRadius = cornerRadius;
        this.textSize = textSize;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.marginLeft = marginLeft; // 初始化左边距
    }

    /**
     * Width is the measured text plus left and right padding plus the margin, each truncated to
     * int separately. Example: text 41.6, padding 6 and 6, margin 4 gives 41 + 12 + 4 = 57. The
     * font metrics argument is left unchanged.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // 设置字体大小
        paint.setTextSize(textSize);
        // 计算文本的总宽度（包括内边距）
        return (int) (paint.measureText(text, start, end)) + (int) (paddingLeft + paddingRight) + (int)marginLeft; // 加上左边距
    }

    /**
     * The text size set on the caller's paint here, and the color set further down, stay on that
     * paint after this call returns.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // 设置字体大小
        paint.setTextSize(textSize);

        // 获取文本的完整宽度和高度
        String tagText = text.subSequence(start, end).toString();
        float textWidth = paint.measureText(tagText);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textBottom = fontMetrics.bottom;
        float textTop = fontMetrics.top;

        // 计算背景的矩形区域，包括文本宽度和内边距
        float left = x + marginLeft; // 添加左边距
        float right = left + textWidth + paddingLeft + paddingRight;


        // The background spans the font's top-to-bottom extent around the baseline, extended by
        // paddingTop and paddingBottom.
        RectF rect = new RectF(left, y + textTop - paddingTop, right, y + textBottom + paddingBottom);

        // 创建背景的Paint对象
        Paint backgroundPaint = new Paint(paint);
        // The background uses a copy of the paint, so its color does not change the paint used for
        // the text.
        backgroundPaint.setColor(backgroundColor);

        // 绘制圆角背景
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint);

        // 计算文本的起始位置：背景左边加上左内边距
        float textX = left + paddingLeft + (textWidth / 2) - (textWidth / 2);
        // The two half-width terms cancel, so the text starts exactly at left + paddingLeft.
        paint.setColor(textColor);


        // The baseline is drawn 2px above the line's baseline y.
        canvas.drawText(tagText, textX, y - 2, paint);
    }
}
