// Stand-in for ExpandableTextView (com.ctetin.expandabletextviewlibrary): text folded to a few lines with a "展开"/"收起" link.
package com.ctetin.expandabletextviewlibrary;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class ExpandableTextView extends AppCompatTextView {
    private static final int MAX_LINES = 4;
    private String content = "";
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
        expanded = false;
        render();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) post(this::render);
    }

    private CharSequence link(String label) {
        SpannableString s = new SpannableString(label);
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                expanded = !expanded;
                render();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(0xFF2E8DF9);
            }
        }, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    private void render() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        StaticLayout layout = width <= 0 ? null : StaticLayout.Builder.obtain(content, 0, content.length(), getPaint(), width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier()).build();
        if (layout == null || layout.getLineCount() <= MAX_LINES) {
            setText(content);
            return;
        }
        SpannableStringBuilder text;
        if (expanded) {
            text = new SpannableStringBuilder(content).append(" ").append(link("收起"));
        } else {
            int start = layout.getLineStart(MAX_LINES - 1);
            int end = layout.getLineEnd(MAX_LINES - 1);
            float room = width - getPaint().measureText("...展开");
            while (end > start && (content.charAt(end - 1) == '\n' || getPaint().measureText(content, start, end) > room)) end--;
            text = new SpannableStringBuilder(content, 0, end).append("...").append(link("展开"));
        }
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
