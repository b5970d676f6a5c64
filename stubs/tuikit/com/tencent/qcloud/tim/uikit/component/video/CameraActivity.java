// Stands in for TUIKit's CameraActivity (not served here): holds the callback a camera screen reports its photo or video to.
package com.tencent.qcloud.tim.uikit.component.video;

import androidx.appcompat.app.AppCompatActivity;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

public class CameraActivity extends AppCompatActivity {
    public static IUIKitCallBack mCallBack;
}
