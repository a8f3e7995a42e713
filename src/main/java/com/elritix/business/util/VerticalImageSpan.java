/*
 * Draws an image span centred on the middle of the text's ascent and descent, and grows the line
 * metrics so the image fits.
 */
package com.elritix.business.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An ImageSpan drawn centred on the text line instead of sitting on the baseline.
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // Example: ascent -28 and descent 8 give a centre of -10. An image 40 high gives half
            // = 20, so ascent becomes -30 and descent 10.
            int centerY = (pfm.ascent + pfm.descent) / 2;
            int half = (rect.bottom - rect.top) / 2;
            fm.ascent = Math.min(pfm.ascent, centerY - half);
            fm.top = Math.min(pfm.top, fm.ascent);
            fm.descent = Math.max(pfm.descent, centerY + half);
            fm.bottom = Math.max(pfm.bottom, fm.descent);
        }
        // The width is the right edge of the bounds, which equals the image width when the bounds
        // start at 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
        // Example: baseline 100, centre offset -10 and bounds bottom 40 give 70. The image then
        // spans 70 to 110, centred on 90.
        int transY = y + (pfm.ascent + pfm.descent) / 2 - d.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
