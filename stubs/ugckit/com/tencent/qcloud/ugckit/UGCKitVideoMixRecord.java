// Stands in for UGCKit's UGCKitVideoMixRecord (not served here); a stand-in that reaches no camera and records nothing:
// "选择视频" reports the select action, "完成" reports completion with the follow video itself as output,
// back reports cancel.
package com.tencent.qcloud.ugckit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.tencent.qcloud.ugckit.basic.UGCKitResult;
import com.tencent.qcloud.ugckit.component.TitleBarLayout;
import com.tencent.qcloud.ugckit.module.mixrecord.IVideoMixRecordKit;
import com.tencent.qcloud.ugckit.module.mixrecord.MixRecordActionData;
import com.tencent.qcloud.ugckit.module.mixrecord.MixRecordConfigBuildInfo;

public class UGCKitVideoMixRecord extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final TextView source;
    private IVideoMixRecordKit.OnMixRecordListener listener;
    private String mixFile;

    public UGCKitVideoMixRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TitleBarLayout(context, null);
        source = new TextView(context);
        addView(titleBar);
        addView(source);
        Button select = new Button(context);
        select.setText("选择视频");
        select.setOnClickListener(v -> {
            if (listener != null) listener.onMixRecordAction(
                    IVideoMixRecordKit.MixRecordActionT.MIX_RECORD_ACTION_T_SELECT, new MixRecordActionData(0));
        });
        addView(select);
        Button done = new Button(context);
        done.setText("完成");
        done.setOnClickListener(v -> {
            if (listener == null || mixFile == null) return;
            UGCKitResult result = new UGCKitResult();
            result.outputPath = mixFile;
            listener.onMixRecordCompleted(result);
        });
        addView(done);
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public void setMixRecordInfo(MixRecordConfigBuildInfo info) {
        if (!info.videoPaths.isEmpty()) updateMixFile(0, info.videoPaths.get(0));
    }

    public void setOnMixRecordListener(IVideoMixRecordKit.OnMixRecordListener listener) {
        this.listener = listener;
    }

    public void updateMixFile(int index, String path) {
        if (path == null) return;
        mixFile = path;
        source.setText(path);
    }

    public void start() {
    }

    public void stop() {
    }

    public void release() {
        listener = null;
    }

    public void screenOrientationChange() {
    }

    public void backPressed() {
        if (listener != null) listener.onMixRecordCanceled();
    }
}
