// Stand-in for LikeButton (com.github.like): a heart that a tap toggles between liked (filled red) and not (grey outline).
package com.github.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class LikeButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean liked;
    private OnLikeListener listener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        setOnClickListener(v -> {
            setLiked(!liked);
            if (listener != null) {
                if (liked) listener.liked(this);
                else listener.unLiked(this);
            }
            if (liked) animate().scaleX(1.2f).scaleY(1.2f).setDuration(120).withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(120));
        });
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        invalidate();
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) * 0.8f;
        float cx = getWidth() / 2f, top = getHeight() / 2f - s * 0.4f;
        heart.reset();
        heart.moveTo(cx, top + s * 0.25f);
        heart.cubicTo(cx - s * 0.1f, top - s * 0.1f, cx - s * 0.6f, top, cx - s * 0.5f, top + s * 0.35f);
        heart.cubicTo(cx - s * 0.4f, top + s * 0.6f, cx, top + s * 0.8f, cx, top + s * 0.85f);
        heart.cubicTo(cx, top + s * 0.8f, cx + s * 0.4f, top + s * 0.6f, cx + s * 0.5f, top + s * 0.35f);
        heart.cubicTo(cx + s * 0.6f, top, cx + s * 0.1f, top - s * 0.1f, cx, top + s * 0.25f);
        paint.setStyle(liked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(liked ? 0xFFFF3B4E : 0xFFBBBBBB);
        canvas.drawPath(heart, paint);
    }
}
