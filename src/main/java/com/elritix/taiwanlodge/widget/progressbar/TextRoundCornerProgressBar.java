/*
 * Stores the progress and the text, and redraws on each change. onDraw paints a full-width rounded
 * track, then a rounded fill over it, then the text centred on top. One Paint and one RectF are
 * reused for every draw.
 */
package com.elritix.taiwanlodge.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.elritix.taiwanlodge.R;

/** A rounded bar filled to progress out of 100, with a text drawn in its middle. */
public class TextRoundCornerProgressBar extends View {

    private static final float MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;
    private String text = "";

    public TextRoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    public void setProgress(float progress) {
        // Clamps to 0..100, e.g. 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setProgressText(String text) {
        // Null becomes empty, so onDraw never gets a null text.
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height makes both ends fully round.
        float r = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(getResources().getColor(R.color.widget_track));
        canvas.drawRoundRect(rect, r, r, paint);
        if (progress > 0) {
            // Never narrower than one height (2r), so a small fill still draws as a round-ended
            // pill. For example, width 200, height 20 and progress 5 give 10, which is raised to
            // 20.
            rect.right = Math.max(2 * r, getWidth() * progress / MAX);
            paint.setColor(getResources().getColor(R.color.widget_accent));
            canvas.drawRoundRect(rect, r, r, paint);
        }
        paint.setColor(getResources().getColor(R.color.widget_text));
        // The baseline sits at the middle minus half of descent+ascent (ascent is negative), which
        // centres the glyphs vertically.
        canvas.drawText(text, getWidth() / 2f, r - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
