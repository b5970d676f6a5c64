// Stands in for TUIKit's StartGroupMemberSelectActivity (not served here); a stand-in that does not reach Tencent's IM
// cloud: the members are not known here, so it closes at once with RESULT_CANCELED.
package com.tencent.qcloud.tim.uikit.modules.group.info;

import android.app.Activity;
import android.os.Bundle;

public class StartGroupMemberSelectActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
