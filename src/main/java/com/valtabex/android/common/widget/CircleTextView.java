package com.valtabex.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 圆形文字：填充色、描边色、文字颜色
 */
public class CircleTextView extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int backColor = Color.TRANSPARENT;
    private int myStorkColor = Color.TRANSPARENT;
    private int myTextColor;
    private float storkWidth;

    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        myTextColor = getCurrentTextColor();
        storkWidth = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
    }

    public int getBackColor() {
        return backColor;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        invalidate();
    }

    public int getMyStorkColor() {
        return myStorkColor;
    }

    public void setMyStorkColor(int myStorkColor) {
        this.myStorkColor = myStorkColor;
        invalidate();
    }

    public int getMyTextColor() {
        return myTextColor;
    }

    public void setMyTextColor(int myTextColor) {
        this.myTextColor = myTextColor;
        setTextColor(myTextColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(storkWidth);
        paint.setColor(myStorkColor);
        canvas.drawCircle(cx, cy, radius - storkWidth / 2, paint);
        super.onDraw(canvas);
    }
}
