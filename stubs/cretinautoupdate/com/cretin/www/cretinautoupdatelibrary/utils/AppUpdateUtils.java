// Stands in for cretin auto-update's AppUpdateUtils (library not served here); a stand-in that never
// downloads: checkUpdate keeps an update that names an apk url in lastUpdate and installs nothing.
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.text.TextUtils;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;

public class AppUpdateUtils {
    private static final AppUpdateUtils INSTANCE = new AppUpdateUtils();

    public volatile DownloadInfo lastUpdate;

    public static AppUpdateUtils getInstance() {
        return INSTANCE;
    }

    public void checkUpdate(DownloadInfo info) {
        if (info != null && !TextUtils.isEmpty(info.getApkUrl())) lastUpdate = info;
    }
}
