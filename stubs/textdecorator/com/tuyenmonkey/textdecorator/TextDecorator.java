// Stands in for textdecorator's TextDecorator (library not served here): spans on Android's own classes.
package com.tuyenmonkey.textdecorator;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import com.tuyenmonkey.textdecorator.callback.OnTextClickListener;

/** Decorates every occurrence of the given texts; build() sets the result on the TextView. */
public class TextDecorator {
    private final TextView textView;
    private final String content;
    private final SpannableString spannable;

    private TextDecorator(TextView textView, String content) {
        this.textView = textView;
        this.content = content == null ? "" : content;
        this.spannable = new SpannableString(this.content);
    }

    public static TextDecorator decorate(TextView textView, String content) {
        return new TextDecorator(textView, content);
    }

    public TextDecorator setTextColor(int colorRes, String... texts) {
        int color = textView.getContext().getColor(colorRes);
        for (String text : texts) {
            for (int start : occurrences(text)) {
                spannable.setSpan(new ForegroundColorSpan(color), start, start + text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    public TextDecorator makeTextClickable(final OnTextClickListener listener, final boolean underlineText,
                                          String... texts) {
        for (final String text : texts) {
            for (int start : occurrences(text)) {
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onClick(widget, text);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(underlineText);
                    }
                }, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public void build() {
        textView.setText(spannable);
    }

    private java.util.List<Integer> occurrences(String text) {
        java.util.List<Integer> found = new java.util.ArrayList<>();
        if (text == null || text.isEmpty()) return found;
        for (int i = content.indexOf(text); i >= 0; i = content.indexOf(text, i + text.length())) found.add(i);
        return found;
    }
}
