/*
 * Declares a ViewModel that holds no state and defines no methods.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit.video

import androidx.lifecycle.ViewModel

class AuditVideoViewModel : ViewModel() {

}
