// Stand-in for MNImageBrowser (com.maning.imagebrowserlibrary): opens the full-screen browser over a list of image urls.
package com.maning.imagebrowserlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

public class MNImageBrowser {
    static ImageEngine imageEngine;
    private final Context context;
    private final Intent intent;

    private MNImageBrowser(Context context) {
        this.context = context;
        this.intent = new Intent(context, MNImageBrowserActivity.class);
    }

    public static MNImageBrowser with(Context context) {
        return new MNImageBrowser(context);
    }

    public MNImageBrowser setCurrentPosition(int position) {
        intent.putExtra(MNImageBrowserActivity.EXTRA_POSITION, position);
        return this;
    }

    public MNImageBrowser setImageEngine(ImageEngine engine) {
        imageEngine = engine;
        return this;
    }

    public MNImageBrowser setImageList(ArrayList<String> images) {
        intent.putStringArrayListExtra(MNImageBrowserActivity.EXTRA_IMAGES, images);
        return this;
    }

    public MNImageBrowser setFullScreenMode(boolean fullScreen) {
        intent.putExtra(MNImageBrowserActivity.EXTRA_FULL_SCREEN, fullScreen);
        return this;
    }

    public void show(View view) {
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        if (!(c instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        (c instanceof Activity ? c : context).startActivity(intent);
    }
}
