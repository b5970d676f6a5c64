/*
 * Lets a user who is registering, or binding a phone to a WeChat account, pick one of three roles
 * and then completes sign-in. onCreate reads the intent to choose between the bind flow and the
 * registration flow. It wires three role cards whose click handlers set roleType and recolor their
 * borders. The finish button calls submit once a role is chosen, and submit routes to bindPhone or
 * to viewModel.regsiter. Both success callbacks set the same login state in Constant and App, post
 * LOGIN_SUCCESS, cache the token and close the screen.
 */
package com.valtabex.android.shengtangfeng.ui.login

import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.allen.library.shape.ShapeButton
import com.allen.library.shape.ShapeConstraintLayout
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.loading
import com.valtabex.android.common.localCache
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.RegUserRegEntity
import com.valtabex.android.shengtangfeng.ui.MainActivity
import com.valtabex.android.shengtangfeng.wxapi.WxViewModel
import splitties.toast.createToast

class SelectRoleActivity : BaseActivity() {
    /**
     * 0 means no role has been chosen yet, and the finish handler refuses to submit while it stays
     * 0.
     */
    private var roleType = 0
    private var isBind = false
    private val viewModel by viewModels<LoginViewModel>()
    private val wxViewModel by viewModels<WxViewModel>()
    private var entity: RegUserRegEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_role)
        // When isBind is true the "body" extra is never read and entity stays null, which is fine
        // because submit dereferences entity only on the registration branch.
        isBind=intent.getBooleanExtra("isBind",false)
        if (!isBind) {
            // The cast throws if the extra is missing or has another type, so callers starting the
            // registration flow must pass a RegUserRegEntity under "body".
            entity = (intent.getSerializableExtra("body")) as RegUserRegEntity
        }
        val user = findViewById<ShapeConstraintLayout>(R.id.user)
        val teacher = findViewById<ShapeConstraintLayout>(R.id.teacher)
        val student = findViewById<ShapeConstraintLayout>(R.id.student)
        findViewById<FrameLayout>(R.id.back_layout).setOnClickListener {
            onBackPressed()
        }
        // Role types: 3 = user, 2 = teacher, 1 = student; the selected one gets a red border
        user.setOnClickListener {
            roleType=3
            user.shapeBuilder?.setShapeStrokeColor(ContextCompat.getColor(this, R.color.red))?.into(user)
            teacher.shapeBuilder?.setShapeStrokeColor(ContextCompat.getColor(this, R.color.color_e2))?.into(teacher)
            student.shapeBuilder?.setShapeStrokeColor(ContextCompat.getColor(this, R.color.color_e2))?.into(student)
        }
        teacher.setOnClickListener {
            roleType=2
            teacher.shapeBuilder?.setShapeStrokeColor(ContextCompat.getColor(this, R.color.red))?.into(teacher)
            student.shapeBuilder?.setShapeStrokeColor(ContextCompat.getColor(this, R.color.color_e2))?.into(student)
            user.shapeBuilder?.setShapeStrokeColor(ContextCompat.getColor(this, R.color.color_e2))?.into(user)
        }
        student.setOnClickListener {
            roleType=1
            teacher.shapeBuilder?.setShapeStrokeColor(ContextCompat.getColor(this, R.color.color_e2))?.into(teacher)
            user.shapeBuilder?.setShapeStrokeColor(ContextCompat.getColor(this, R.color.color_e2))?.into(user)
            student.shapeBuilder?.setShapeStrokeColor(ContextCompat.getColor(this, R.color.red))?.into(student)
        }
        findViewById<ShapeButton>(R.id.finish).setOnClickListener {
            if (roleType==0){
                createToast("请选择角色", 0).show()
                return@setOnClickListener
            }
            submit()
        }
    }

    /**
     * Sends the code, phone and openId that the caller put in the intent, together with the chosen
     * role. On success it does the same login bookkeeping as registration, but it neither caches a
     * password nor opens MainActivity. It only finishes this screen.
     */
    private fun bindPhone() {
        val code =intent.getStringExtra("code")
        val phone =intent.getStringExtra("phone")
        val openId =intent.getStringExtra("openId")
        wxViewModel.weChatBindPhone(code,phone,openId,roleType) {
            Constant.IS_LOGIN = true
            Constant.TOKEN = it.token
            App.loginEntity = it
            postEvent(EventMessage.EventState.LOGIN_SUCCESS, "")
            localCache(this, Constant.TOKEN_KEY, it.token)
            finish()
        }
    }


    private fun submit() {
        loading(this,true)
        // Stamped before either request is sent, so the time is recorded even for the bind flow.
        Constant.LOGIN_TIME = System.currentTimeMillis().toString()
        if (isBind){
            bindPhone()
        }else {
            // The chosen role is copied onto the entity before it is serialized, so it travels in
            // the request body.
            entity!!.userType=roleType
            viewModel.regsiter(entity!!.toRequestBody()) {
                loading(this,false)
                Constant.IS_LOGIN = true
                Constant.TOKEN = it.token
                App.loginEntity = it
                postEvent(EventMessage.EventState.LOGIN_SUCCESS, "")
                // The password comes from the entity passed in by the previous screen and is
                // cached alongside the token.
                localCache(this, Constant.USER_PASSWORD_KEY, entity!!.password)
                localCache(this, Constant.TOKEN_KEY, it.token)
                // MainActivity is started before finish, so the user lands there instead of
                // returning to the previous login screen.
                Internals.internalStartActivity(this, MainActivity::class.java, emptyArray())
                finish()
            }
        }
    }
}
