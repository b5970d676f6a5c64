/*
 * Shows a group's name, introduction, notice and avatar for editing, and saves each change through
 * the view model. The group id from the intent drives getGroupChatDetail, whose callback fills the
 * views and stores the result in entity. Every click handler and update() read and change that
 * shared entity, so the handlers do nothing until it has loaded. Each accepted edit sets the view,
 * then the entity field, then calls update(), which sends all four fields at once. A picked avatar
 * is uploaded first, and the returned value becomes entity.head before update() runs.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import com.valtabex.android.common.Constant
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.engine.GlideEngine
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.widget.edit.EditOption
import com.valtabex.android.common.widget.edit.EditTextDialog
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.GroupDetailsEntity
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.othershe.combinebitmap.CombineBitmap
import com.othershe.combinebitmap.layout.DingLayoutManager
import kotlinx.android.synthetic.main.activity_edit_group_info.*
import splitties.toast.createToast

class EditGroupInfoActivity : BaseActionBarActivity() {
    companion object {
        private const val GROUP_ID = "group_id"

        @JvmStatic
        fun start(context: Context, groupId: Int) {
            // The id travels as an intent extra, which onCreate reads back with a default of 0.
            val intent = Intent(context, EditGroupInfoActivity::class.java)
                .putExtra(GROUP_ID, groupId)
            context.startActivity(intent)
        }
    }

    /**
     * Only the detail callback assigns this, and reading it earlier throws, which is why the
     * handlers check isInitialized first.
     */
    lateinit var entity: GroupDetailsEntity

    private var groupId: Int = 0

    private val viewModel: IMViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_group_info)
        setActionBarTitle("编辑群资料")
        groupId = intent.getIntExtra(GROUP_ID, 0)
        initView()
    }

    private fun initView() {

        viewModel.getGroupChatDetail(groupId) {
            entity = it
            introduce.text = it.introduce
            notice.text = it.notice
            name.text = it.name
            val list: MutableList<String> = mutableListOf()
            // Without a group avatar, combine up to four member avatars
            if (it.head.isNullOrBlank()) {
                // Example: with six members, indexes 0 to 3 give four images; with two members,
                // both are used.
                if (it.groupMembers.size >= 4) {
                    for (i in 0..3) {
                        list.add(it.groupMembers[i].relevanceImage)
                    }
                } else {
                    list.addAll(it.groupMembers.map { member -> member.relevanceImage })
                }
                CombineBitmap.init(this)
                    .setLayoutManager(DingLayoutManager())
                    .setSize(35)
                    .setUrls(*list.toTypedArray())
                    .setImageView(groupHead)
                    .build()
            } else {
                it.head.loadImage(groupHead)
            }
        }
        headImage.setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            // The album opens only when every requested permission is granted, and addDisposable
            // registers the subscription.
            addDisposable(mRxPermissions.request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
                .subscribe { granted ->
                    if (granted) {
                        // The picked photo comes back through onActivityResult under
                        // IMAGE_REQUEST_CODE.
                        EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                            .setFileProviderAuthority("com.valtabex.android.shengtangfeng.fileprovider")
                            .start(Constant.IMAGE_REQUEST_CODE)
                    }
                })

        }

        name.setOnClickListener {
            closeSoftKeyInput(this)
            // Renaming is offered only when groupType is 0; for any other type, the click only
            // closes the keyboard.
            if (::entity.isInitialized && entity.groupType == 0)
                EditTextDialog(this, EditOption(hint = "请编辑群名称", buttonText = "保存")) {
                    // A name of up to 8 characters is accepted; a 9-character name fails length <
                    // 9 and only shows a toast, so the view and entity stay unchanged.
                    if (it.length < 9) {
                        name.text = it
                        entity.name = it
                        update()
                    } else {
                        createToast(this, "群名称字数最多8个字", Toast.LENGTH_SHORT).show()
                    }
                }.showDialog()
        }

        introduce.setOnClickListener {
            closeSoftKeyInput(this)
            if (!::entity.isInitialized) return@setOnClickListener
            EditTextDialog(this, EditOption(hint = "请编辑群介绍", buttonText = "保存")) {
                // Up to 500 characters are accepted; at 501, the view and entity keep their old
                // text.
                if (it.length <= 500) {
                    introduce.text = it
                    entity.introduce = it
                    update()
                } else {
                    createToast(this, "群介绍字数最多500个字", Toast.LENGTH_SHORT).show()
                }
            }.showDialog()
        }

        notice.setOnClickListener {
            closeSoftKeyInput(this)
            if (!::entity.isInitialized) return@setOnClickListener
            EditTextDialog(this, EditOption(hint = "请编辑群公告", buttonText = "保存")) {
                if (it.length <= 500) {
                    notice.text = it
                    entity.notice = it
                    update()
                } else {
                    createToast(this, "群公告字数最多500个字", Toast.LENGTH_SHORT).show()
                }
            }.showDialog()
        }
    }

    fun update() {
        // Null fields are sent as empty strings, and the server receives every field even when
        // only one changed. The callback shows the reply message, and posts UPDATE_GROUP_OK only
        // when the code is 1000.
        viewModel.updateGroupData(
            entity.head ?: "",
            entity.introduce ?: "",
            entity.name ?: "",
            entity.notice ?: "",
            groupId
        ) {
            createToast(this, it.message, Toast.LENGTH_SHORT).show()
            if (it.code == 1000) {
                postEvent(EventMessage.EventState.UPDATE_GROUP_OK, "")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the picker's request code is handled, so a cancelled pick
        // leaves the avatar as it was.
        if (data != null && resultCode == RESULT_OK && requestCode == Constant.IMAGE_REQUEST_CODE) {
            val resultPhotos: ArrayList<Photo> = data.getParcelableArrayListExtra("keyOfEasyPhotosResult")
            if (resultPhotos.isNotEmpty()) {
                // Only the first picked photo is uploaded; its returned value is stored as head,
                // sent through update() and shown in groupHead.
                viewModel.uploadImage(resultPhotos[0].path) {
                    entity.head = it
                    update()
                    it.loadImage(groupHead)
                    // This event is posted whatever update() gets back, in addition to the one
                    // update() posts on code 1000.
                    postEvent(EventMessage.EventState.UPDATE_GROUP_OK, "")
                }
            }
        }
    }
}
