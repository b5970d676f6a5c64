// Stands in for UGCKit's IVideoMixRecordKit (not served here).
package com.tencent.qcloud.ugckit.module.mixrecord;

import com.tencent.qcloud.ugckit.basic.UGCKitResult;

public interface IVideoMixRecordKit {
    enum MixRecordActionT {
        MIX_RECORD_ACTION_T_SELECT
    }

    interface OnMixRecordListener {
        void onMixRecordCanceled();

        void onMixRecordCompleted(UGCKitResult ugcKitResult);

        void onMixRecordAction(MixRecordActionT actionT, Object obj);
    }
}
