/*
 * Draws a filled triangle of a fixed pixel size and colour, pointing in one of four directions,
 * used as the pointer of the popup in PopupWindowUtil. Size, colour and direction come from XML
 * attributes, with defaults of 50 by 50 pixels, black, and pointing up. onMeasure always reports
 * that fixed size, which is the height PopupWindowUtil reads to place the popup.
 */
package com.valtabex.android.common.richtext.editor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.valtabex.android.common.R;

/**
 * 三角形的实现
 * 用在PopupWindowUtil显示局部
 */
public class SanJiaoView extends View {
    private final int TOP = 0;

    private final int BOTTOM = 1;

    private final int RIGHT = 2;

    private final int LEFT = 3;

    private Paint mPaint = new Paint();


    private int color = Color.BLACK;

    private int width = 50;

    private int height = 50;
    /**
     * 默认向上
     */
    private int direction = 0;

    public SanJiaoView(Context context) {
        super(context);
    }

    public SanJiaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.SanJiaoView, 0, 0);

        color = a.getColor(R.styleable.SanJiaoView_sjv_color,color);
        // getDimension returns pixels as a float, truncated here; the default of 50 is already in
        // pixels.
        width = (int) a.getDimension(R.styleable.SanJiaoView_sjv_resolutionWidth,width);
        height = (int) a.getDimension(R.styleable.SanJiaoView_sjv_resolutionHeight,height );
        // Direction must be 0 to 3; any other value matches no case in onDraw, so the path stays
        // empty and nothing is drawn.
        direction = a.getInt(R.styleable.SanJiaoView_sjv_direction, direction);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever super.onMeasure set, so parent constraints are ignored and the view is
        // always width by height.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        int dw = 0;
        int dh = 0;
        Path path = new Path();
        switch (direction) {
            // With 50 by 50 the points are (0,50), (50,50) and (25,0): a base along the bottom and
            // the apex at top centre; width / 2 is integer division, so width 51 also puts the
            // apex at 25.
            case TOP:
                path.moveTo(dw,height);// 此点为多边形的起点
                path.lineTo(width, height);
                path.lineTo(width / 2, dh);
                break;
            case BOTTOM:
                path.moveTo(dw,dh);// 此点为多边形的起点
                path.lineTo(width / 2, height);
                path.lineTo(width, dh);
                break;
            case RIGHT:
                path.moveTo(dw, dh);// 此点为多边形的起点
                path.lineTo(dw, height);
                path.lineTo(width, height / 2);
                break;
            case LEFT:
                path.moveTo(dw, height/2);// 此点为多边形的起点
                path.lineTo(width, height);
                path.lineTo(width, dh);
                break;
        }
        // Closing joins the last point back to the start, giving the third edge of the filled
        // triangle.
        path.close();
        canvas.drawPath(path, mPaint);

    }
}
