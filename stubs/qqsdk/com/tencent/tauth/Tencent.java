// Stands in for the QQ SDK's Tencent (SDK not served here); a stand-in that does not reach the QQ app:
// shareToQQ keeps what it was handed in SHARED and reports onComplete to the listener at once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class Tencent {
    /** Every share handed over, oldest first. */
    public static final List<Bundle> SHARED = new ArrayList<>();

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        SHARED.add(new Bundle(params));
        if (listener != null) listener.onComplete(new JSONObject());
    }
}
