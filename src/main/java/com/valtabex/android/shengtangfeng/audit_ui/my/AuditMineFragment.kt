/*
 * Builds the account tab of the audit section. It shows the login name from
 * AuditViewModel.getCurrent, the app's cache size with a tap to clear it, a link to the password
 * change screen, and a logout button. Every view is looked up on the inflated layout from
 * onViewCreated onward. The name label fills in only when the getCurrent callback runs. Logout
 * resets the login flag and the token in memory and in local cache, posts a LOGOUT event, then
 * opens the login screen.
 */
package com.valtabex.android.shengtangfeng.audit_ui.my

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import com.allen.library.shape.ShapeButton
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.common.postEvent
import com.valtabex.android.common.utils.DataCleanManagerUtils
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.audit_ui.audit.AuditViewModel
import com.valtabex.android.shengtangfeng.ui.login.AuditLoginActivity

class AuditMineFragment : BaseFragment() {
    private val viewModel: AuditViewModel by viewModels()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_audit_mine_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initSystemBar(this, false, requireView().findViewById<ConstraintLayout>(R.id.infoLayout))
        viewModel.getCurrent(){
            requireView().findViewById<TextView>(R.id.name).text = it.loginName
        }
        // The size text is read once, when the view is created, and is not recomputed later; the
        // clear action below simply empties it.
        requireView().findViewById<TextView>(R.id.cacheSize).text = DataCleanManagerUtils.getTotalCacheSize(requireContext())
        requireView().findViewById<ConstraintLayout>(R.id.cacheSizeLayout).setOnClickListener {
            // cleanAllCache runs straight away on the main thread. The 800 ms post only keeps the
            // loading indicator visible, then blanks the size label instead of measuring again.
            loading(true, "正在清除中...")
            DataCleanManagerUtils.cleanAllCache(requireContext())
            requireView().findViewById<ConstraintLayout>(R.id.cacheSizeLayout).postDelayed({
                loading(false)
                requireView().findViewById<TextView>(R.id.cacheSize).text = ""
            }, 800)
        }
        requireView().findViewById<ConstraintLayout>(R.id.resetPassword).setOnClickListener {
            // Opens the password change screen with no extras. That screen closes itself after a
            // successful update, which returns the user here.
            Internals.internalStartActivity(activity!!, Audit1ResetPasswordActivity::class.java, emptyArray())
        }
        requireView().findViewById<ShapeButton>(R.id.logout).setOnClickListener {
            // The login flag and token are cleared in memory and in local cache before the LOGOUT
            // event is posted, so anything reacting to the event already sees the logged-out
            // state.
            Constant.IS_LOGIN = false
            Constant.AUDIT_TOKEN = ""
            localCache(Constant.AUDIT_TOKEN_KEY, "")
            postEvent(EventMessage.EventState.LOGOUT, "")
            Internals.internalStartActivity(activity!!, AuditLoginActivity::class.java, emptyArray())
        }
    }
}
