// Stands in for textdecorator's OnTextClickListener (library not served here).
package com.tuyenmonkey.textdecorator.callback;

import android.view.View;

public interface OnTextClickListener {
    void onClick(View view, String text);
}
