package com.valtabex.android.common.widget.nine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;

/**
 * 九宫格图片：1 张大图，2-4 张两列，其余三列，最多 9 张。
 * 点击回调 (itemPosition, index, url, urlList, imageView)
 */
public class SimpleNineGridLayout extends ViewGroup {
    private static final int MAX_COUNT = 9;
    private final int spacing;
    private List<String> urlList = new ArrayList<>();
    private int itemPosition;
    private Function5<Integer, Integer, String, List<String>, ImageView, Unit> listener;

    public SimpleNineGridLayout(Context context) {
        this(context, null);
    }

    public SimpleNineGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleNineGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList == null ? new ArrayList<String>() : urlList;
        removeAllViews();
        int count = Math.min(this.urlList.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            final int index = i;
            final String url = this.urlList.get(i);
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.invoke(itemPosition, index, url, new ArrayList<>(SimpleNineGridLayout.this.urlList), imageView);
                    }
                }
            });
            addView(imageView);
            Glide.with(this).load(url).into(imageView);
        }
        requestLayout();
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public Function5<Integer, Integer, String, List<String>, ImageView, Unit> getListener() {
        return listener;
    }

    public void setListener(Function5<Integer, Integer, String, List<String>, ImageView, Unit> listener) {
        this.listener = listener;
    }

    private int columns() {
        int count = getChildCount();
        if (count == 1) return 1;
        if (count <= 4) return 2;
        return 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int content = width - getPaddingLeft() - getPaddingRight();
        int cell;
        if (count == 1) {
            cell = content * 2 / 3;
        } else {
            cell = (content - spacing * 2) / 3;
        }
        cell = Math.max(cell, 0);
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int columns = columns();
        int rows = (count + columns - 1) / columns;
        int height = getPaddingTop() + getPaddingBottom() + rows * cell + (rows - 1) * spacing;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = child.getMeasuredWidth();
            int left = getPaddingLeft() + (i % columns) * (size + spacing);
            int top = getPaddingTop() + (i / columns) * (size + spacing);
            child.layout(left, top, left + size, top + size);
        }
    }
}
