package com.elritix.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elritix.taiwanlodge.R;

/**
 * Page dots: draws dotCount grey dots in a row and the current one in the accent colour. The
 * count comes from setDotCount or the layout attribute dsvDotCount.
 */
public class DotSwitchView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float step;
    private int count;
    private float position;
    private int duration = 300;
    private ValueAnimator animator;

    public DotSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        step = 14 * density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DotSwitchView);
        count = a.getInt(R.styleable.DotSwitchView_dsvDotCount, 0);
        a.recycle();
    }

    /** Length in ms of the move made by setCurrent. */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDotCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    /** Moves the highlight to the dot at index, animated over the duration. */
    public void setCurrent(int index) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(position, index).setDuration(duration);
        animator.addUpdateListener(animation -> {
            position = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** Places the highlight at page position plus the pager's scroll offset (0..1). */
    public void moveWithViewPager(int position, float offset) {
        if (animator != null) animator.cancel();
        this.position = position + offset;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (count * step) + getPaddingLeft() + getPaddingRight();
        int h = (int) (radius * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) return;
        float startX = (getWidth() - count * step) / 2 + step / 2;
        float y = getHeight() / 2f;
        paint.setColor(getResources().getColor(R.color.widget_dot));
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, y, radius, paint);
        }
        paint.setColor(getResources().getColor(R.color.widget_accent));
        canvas.drawCircle(startX + Math.min(position, count - 1) * step, y, radius, paint);
    }
}
