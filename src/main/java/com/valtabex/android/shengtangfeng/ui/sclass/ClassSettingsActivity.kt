/*
 * Shows the settings screen for one class, where the user can rename the class nickname, open a
 * share sheet, and leave or dissolve the class. The start helper packs the name, id and creator
 * flag into Intent extras, and onCreate reads them back. The creator flag decides whether the exit
 * row dissolves the class or only leaves it. Each server request goes through ClassViewModel with
 * a callback, and a response code of 1000 is taken as success: the shown name is updated, or an
 * EXIT_CLASS event is posted and the screen finishes.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.showBottomDialog
import com.valtabex.android.common.widget.edit.EditOption
import com.valtabex.android.common.widget.edit.EditTextDialog
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.isStudent
import kotlinx.android.synthetic.main.activity_class_settings.*
import per.goweii.anylayer.AnyLayer
import splitties.toast.toast

class ClassSettingsActivity : BaseActionBarActivity(){

    private val viewModel by viewModels<ClassViewModel>()

    /**
     * Set once from the intent in onCreate. It decides both the exit row's label and which view
     * model call the confirm button makes.
     */
    private var isCreator = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_settings)
        setActionBarTitle("班级设置")
        nickName.text = intent.getStringExtra(NAME)
        isCreator = intent.getBooleanExtra(CREATOR, false)
        nickName.setOnClickListener {
            EditTextDialog(this, EditOption(hint = "请输入昵称", buttonText = "提交")){ name ->
                viewModel.updateNickname(intent.getIntExtra(ID, 0), name){
                    toast(it.message)
                    // The message is toasted whatever the result, but only code 1000 replaces the
                    // shown nickname with the submitted one.
                    if (it.code==1000){
                        nickName.text = name
                    }
                }
            }.showDialog()
        }

        classShare.setOnClickListener {
            showBottomDialog(this, R.layout.dialog_share_class_layout){ layer ->
                layer.getView<ImageView>(R.id.closeShare).setOnClickListener { layer.dismiss() }
            }
        }
        // The share row is hidden for student users and shown for everyone else.
        classShare.visibility = if (isStudent()) View.GONE else View.VISIBLE
        // The label is chosen by the same flag the click handler below branches on, so what the
        // row says matches the action it takes.
        if (isCreator){
            exitClassText.text = "解散班级"
        }else{
            exitClassText.text = "退出班级"
        }
        exitClass.setOnClickListener {
            if (isCreator){
                AnyLayer.dialog(this)
                        .contentView(R.layout.dialog_simple_layout)
                        .backgroundColorRes(R.color.dialog_bg)
                        .gravity(Gravity.CENTER)
                        .bindData { layer ->
                            layer.getView<TextView>(R.id.hint2).text = "确定解散班级吗？"
                            // The dialog is dismissed right after the request is sent, without
                            // waiting for the reply. The callback may therefore run after the
                            // dialog is gone.
                            layer.getView<TextView>(R.id.ok).setOnClickListener {
                                viewModel.dissolveClass(intent.getIntExtra(ID, 0)){
                                    toast(it.message)
                                    if (it.code==1000){
                                        // The event is posted before finish so that other
                                        // listening screens learn the user is no longer in the
                                        // class.
                                        postEvent(EventMessage.EventState.EXIT_CLASS, "")
                                        finish()
                                    }
                                }
                                layer.dismiss()
                            }
                        }
                        .onClickToDismiss(R.id.cancel)
                        .show()

            }else{
                AnyLayer.dialog(this)
                        .contentView(R.layout.dialog_simple_layout)
                        .backgroundColorRes(R.color.dialog_bg)
                        .gravity(Gravity.CENTER)
                        .bindData { layer ->
                            layer.getView<TextView>(R.id.hint2).text = "确定退出班级吗？"
                            // Same confirm flow as the dissolve branch, but it calls exitClass
                            // instead.
                            layer.getView<TextView>(R.id.ok).setOnClickListener {
                                viewModel.exitClass(intent.getIntExtra(ID, 0)){
                                    toast(it.message)
                                    if (it.code==1000){
                                        postEvent(EventMessage.EventState.EXIT_CLASS, "")
                                        finish()
                                    }
                                }
                                layer.dismiss()
                            }
                        }
                        .onClickToDismiss(R.id.cancel)
                        .show()
            }
        }

    }

    companion object {
        /**
         * Only ID is public, so code outside this class can reuse this key, while NAME and CREATOR
         * stay internal.
         */
        const val ID = "id"
        private const val NAME = "name"
        private const val CREATOR = "creator"

        @JvmStatic
        fun start(context: Context, name: String, id: Int, isCreator: Boolean = false) {
            val intent = Intent(context, ClassSettingsActivity::class.java)
                    .putExtra(NAME, name)
                    .putExtra(ID, id)
                    .putExtra(CREATOR, isCreator)
            context.startActivity(intent)
        }
    }
}
