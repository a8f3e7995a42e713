package com.elritix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elritix.taiwanlodge.R;

/**
 * Tab indicator: splits its width into count equal tabs and draws a red line under the selected
 * one. Two tabs until setCount says otherwise.
 */
public class EasyIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count = 2;
    private int selection;

    public EasyIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.widget_accent));
    }

    public void setSelction(int selection) {
        this.selection = selection;
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) return;
        float tab = getWidth() / (float) count;
        float inset = tab / 5;
        canvas.drawRect(selection * tab + inset, 0, (selection + 1) * tab - inset, getHeight(), paint);
    }
}
