// Stands in for UGCKit's MixRecordActionData (not served here): which slot a select action is for.
package com.tencent.qcloud.ugckit.module.mixrecord;

public class MixRecordActionData {
    public int index;

    public MixRecordActionData(int index) {
        this.index = index;
    }
}
