// Stands in for TUIKit's FaceManager (not served here): no emoji images ship with the stand-in, so the cache stays empty.
package com.tencent.qcloud.tim.uikit.component.face;

import android.graphics.Bitmap;
import java.util.HashMap;
import java.util.Map;

public class FaceManager {
    public static final Map<String, Bitmap> drawableCache = new HashMap<>();
}
