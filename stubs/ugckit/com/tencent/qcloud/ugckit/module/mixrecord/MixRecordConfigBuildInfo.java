// Stands in for UGCKit's MixRecordConfigBuildInfo (not served here).
package com.tencent.qcloud.ugckit.module.mixrecord;

import java.util.ArrayList;

public class MixRecordConfigBuildInfo {
    public final ArrayList<String> videoPaths;
    public final int recordIndex;
    public final int width;
    public final int height;
    public final int aspectRatio;

    public MixRecordConfigBuildInfo(ArrayList<String> videoPaths, int recordIndex, int width, int height, int aspectRatio) {
        this.videoPaths = videoPaths;
        this.recordIndex = recordIndex;
        this.width = width;
        this.height = height;
        this.aspectRatio = aspectRatio;
    }
}
