/*
 * Shows the outcome of creating a class from the "type" and "class" intent extras. init reads both
 * extras and fills the card, so it must run before onCreate branches on type. Type 1 shows
 * success, and submit opens the class details; any other value shows failure, and submit asks the
 * view model to join that class instead.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.StudentClassEntity
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.ui.chat.ChatHomePageActivity
import kotlinx.android.synthetic.main.activity_create_class_result.*
import splitties.toast.createToast

class CreateClassResultActivity : BaseActionBarActivity() {

    private val viewModel by viewModels<ClassViewModel>()
    /**
     * Stays 1, the success case, until init reads the extra.
     */
    private var type: Int = 1
    private lateinit var classEntity: StudentClassEntity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_class_result)
        setActionBarTitle("创建班级")
        init()
        // The success view hides the second hint block and the back button, leaving submit as the
        // only action.
        if (type == 1) {
            makeGone(hint2Layout)
            makeGone(back)
        } else {
            icon.setBackgroundResource(R.mipmap.ic_create_err)
            hintText.setText("创建失败")
            submit.setText("申请加入班级")
        }
        back.setOnClickListener { onBackPressed() }
        submit.setOnClickListener {
            if (type == 1) {
                ClassDetailsActivity.start(this, classEntity.classId)
            } else {
                // Creation failed: ask to join the existing class instead
                viewModel.joinClassAnd(classEntity.classId) {
                    createToast(this, it.message, Toast.LENGTH_SHORT).show()
                    // Every reply is toasted, but only code 1000 posts the CREATE_CLASS_OK event.
                    if (it.code == 1000) {
                        postEvent(EventMessage.EventState.CREATE_CLASS_OK,"")
                    }
                }
            }
        }
    }

    private fun init() {
        type = intent.getIntExtra("type", 1)
        classEntity = intent.getSerializableExtra("class") as StudentClassEntity
        // Joins province, city and county with a middle dot into one line.
        area.text = classEntity.run { "$province·$city·$county" }
        schoolName.text = classEntity.schoolName
        // Year and class name are joined with no separator.
        className.text = classEntity.run { "$schoolYear$className" }
        gradeName.text = classEntity.gradeName
        classNum.text = "班级号: ${classEntity.classNum}"
        loadImage(classEntity.createImage, headImage)
        // Tapping the creator card opens that creator's chat home page, with the id passed as a
        // string.
        infoLayout.setOnClickListener {
            ChatHomePageActivity.start(this, classEntity.createId.toString())
        }
        creatorName.text = classEntity.createName
    }


}
