// Stands in for TUIKit's InputLayout (not served here): a text field with photo, video and send buttons; typing "@"
// asks the start-activity listener for a group member.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

public class InputLayout extends LinearLayout {
    public MessageHandler mMessageHandler;
    private final EditText input;
    private OnStartListener onStartCapture;
    private OnStartListener onStartVideoRecord;
    private onStartActivityListener startActivityListener;

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addButton("拍照", () -> {
            if (onStartCapture != null) onStartCapture.onStart();
        });
        addButton("录像", () -> {
            if (onStartVideoRecord != null) onStartVideoRecord.onStart();
        });
        addButton("发送", () -> {
            String text = input.getText().toString();
            if (text.trim().isEmpty() || mMessageHandler == null) return;
            mMessageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
            input.setText("");
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && s.charAt(start) == '@' && startActivityListener != null) {
                    startActivityListener.onStartGroupMemberSelectActivity();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void addButton(String label, OnStartListener action) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(v -> action.onStart());
        addView(button);
    }

    public void setOnStartCapture(OnStartListener listener) {
        onStartCapture = listener;
    }

    public void setOnStartVideoRecord(OnStartListener listener) {
        onStartVideoRecord = listener;
    }

    public void setStartActivityListener(onStartActivityListener listener) {
        startActivityListener = listener;
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        input.clearFocus();
    }

    /** Completes the "@" just typed with the chosen member names. */
    public void updateInputText(String names, String ids) {
        if (names == null || names.isEmpty()) return;
        input.append(names + " ");
    }

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    public interface OnStartListener {
        void onStart();
    }

    public interface onStartActivityListener {
        void onStartGroupMemberSelectActivity();

        boolean handleStartGroupLiveActivity();
    }
}
