// Stands in for UGCKit's UGCKitVideoPublish (not served here); a stand-in that does not reach Tencent's video cloud: once
// shown, it reports the local video and cover paths as published, or cancel when the video file is missing.
package com.tencent.qcloud.ugckit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.io.File;

public class UGCKitVideoPublish extends FrameLayout {
    private String videoPath;
    private String coverPath;
    private OnPublishListener listener;
    private final Runnable publish = () -> {
        if (listener == null) return;
        if (videoPath != null && new File(videoPath).isFile()) listener.onPublishComplete(videoPath, coverPath);
        else listener.onPublishCancel();
    };

    public UGCKitVideoPublish(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView text = new TextView(context);
        text.setText("正在发布...");
        addView(text);
    }

    public void setPublishPath(String videoPath, String coverPath) {
        this.videoPath = videoPath;
        this.coverPath = coverPath;
    }

    public void setCacheEnable(boolean enable) {
    }

    public void setOnPublishListener(OnPublishListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(publish);
    }

    public void release() {
        removeCallbacks(publish);
        listener = null;
    }

    public interface OnPublishListener {
        void onPublishComplete(String videoUrl, String coverUrl);

        void onPublishCancel();
    }
}
