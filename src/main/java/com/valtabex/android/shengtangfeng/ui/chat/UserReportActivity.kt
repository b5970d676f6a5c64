/*
 * Shows a screen for reporting a user. The user's id, name, avatar and type arrive as intent
 * extras written by start and fill the header. Report reasons come from the view model into a
 * two-column grid where one reason is chosen by tapping. Screenshots are picked through EasyPhotos
 * once the permissions are granted, and each one is uploaded before it is added to imageBox.
 * Submit sends the text, images, user id and reason id, and closes the screen on success.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.Constant
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.dip2px
import com.valtabex.android.common.engine.GlideEngine
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.widget.GridSpaceItemDecoration
import com.valtabex.android.common.widget.ImageBox
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ReasonEntity
import com.valtabex.android.shengtangfeng.getColorCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import kotlinx.android.synthetic.main.activity_user_report.*
import splitties.resources.color
import splitties.toast.toast

class UserReportActivity : BaseActionBarActivity() {
    /**
     * Handles fetching the reasons, uploading images and sending the report, and passes each
     * result back through the lambda given to the call.
     */
    private val viewModel by viewModels<IMViewModel>()
    private val adapter by lazy { Adapter() }
    /**
     * These are set once in init from the extras. Only userId is sent with the report; the other
     * three only fill the header.
     */
    private var userId = 0
    private var userType = 0
    private var userName = ""
    private var userHead = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_report)
        setActionBarTitle("用户举报")
        init()
        initRecyclerView()
    }

    private fun init() {
        // A missing int extra falls back to 0, so with no USER_TYPE the type label shows the
        // second text, because only 1 picks the first.
        userId = intent.getIntExtra(USER_ID, 0)
        userName = intent.getStringExtra(USER_NAME)
        userHead = intent.getStringExtra(USER_HEAD)
        userType = intent.getIntExtra(USER_TYPE, 0)
        userHead.loadImage(headImage)
        name.text = userName
        type.text = if (userType == 1) "学生" else "教师"
        val editText = findViewById<EditText>(R.id.edit)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The counter reads the full length of edit after every change, so 12 typed
                // characters show 12/500. Nothing in this watcher limits the input to 500.
                count.text = "${edit.text.length}/500"
            }

        })
        submit.setOnClickListener {
            submit()
        }
        imageBox.setOnImageClickListener(object : ImageBox.OnImageClickListener {
            override fun onImageClick(
                position: Int,
                url: String,
                realPath: String,
                realType: Int,
                iv: ImageView
            ) {
            }

            override fun onDeleteClick(position: Int, url: String, realPath: String, realType: Int) {
                imageBox.removeImage(position)
            }

            override fun onAddClick() {
                // The album opens only if all three permissions are granted. The subscription is
                // registered with addDisposable and is not kept locally.
                val disposable = mRxPermissions.request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                    .subscribe { granted ->
                        if (granted) {
                            EasyPhotos.createAlbum(this@UserReportActivity, true, GlideEngine.getInstance())
                                .setFileProviderAuthority("com.valtabex.android.shengtangfeng.fileprovider")
                                .setPictureCount(9)
                                .start(Constant.IMAGE_REQUEST_CODE)
                        }
                    }
                addDisposable(disposable)
            }
        })
        // Fetching starts at the end of init, after the text, submit and image listeners are in
        // place.
        getData()
    }

    private fun submit() {
        // The checks run in order: at least one image first, then a chosen reason. The report is
        // sent only when both pass, and the description text may be empty.
        if (imageBox.allImages.isEmpty()) {
            toast("请上传截图")
        } else if (adapter.selectItem == null) {
            toast("请选择举报原因")
        } else {
            viewModel.userReport(
                edit.text.toString(),
                imageBox.allImages,
                userId,
                adapter.selectItem!!.id
            ) {
                toast(it.message)
                // The server message is shown whatever the outcome, but the screen closes only
                // when the code is 1000.
                if (it.code == 1000) {
                    finish()
                }
            }
        }
    }


    private fun getData() {
        viewModel.getReportReason {
            // The first reason is preselected, so the reason check in submit fails only if no
            // reason list has arrived yet.
            adapter.setNewInstance(it.toMutableList())
            adapter.selectItem = it.first()
        }
    }

    private fun initRecyclerView() {
        // Vertical scrolling is turned off, so the two-column grid does not scroll by itself.
        recyclerView.layoutManager = object : StaggeredGridLayoutManager(2, RecyclerView.VERTICAL) {
            override fun canScrollVertically() = false
        }
        // Adds 15dp of spacing, converted to pixels, in both directions between the 2 columns.
        recyclerView.addItemDecoration(
            GridSpaceItemDecoration(
                2,
                dip2px(this, 15F),
                dip2px(this, 15F)
            )
        )
        recyclerView.adapter = adapter
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result carrying data from the album request is handled. A cancelled
        // pick or another request code is ignored.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == Constant.IMAGE_REQUEST_CODE) {
            val selectedPhotos: ArrayList<Photo> = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS)
            if (selectedPhotos.isNotEmpty()) {
                for (select in selectedPhotos) {
                    // Each photo is uploaded on its own. The box's count when the callback runs
                    // sets both the tag and the index: with 2 images present, the next is added as
                    // tag2 at index 2.
                    viewModel.uploadImage(select.path) {
                        imageBox.addImageWithRealPathAndType(
                            it, "tag${imageBox.count}", imageBox.count
                        )
                    }
                }
            }
        }
    }

    private inner class Adapter :
        BaseQuickAdapter<ReasonEntity, BaseViewHolder>(R.layout.item_report_layout) {

        /**
         * Holds the current choice. convert styles the item equal to it with a red border and red
         * text, and every other item with the default colors.
         */
        var selectItem: ReasonEntity? = null
        override fun convert(holder: BaseViewHolder, item: ReasonEntity) {
            holder.setText(R.id.text, item.reasons)
            val text = holder.getView<ShapeTextView>(R.id.text)
            if (selectItem == item) {
                text.shapeBuilder?.setShapeStrokeColor(getColorCompat(R.color.red))?.into(text)
                text.setTextColor(text.color(R.color.red))
            } else {
                text.shapeBuilder?.setShapeStrokeColor(getColorCompat(R.color.color_ec))
                    ?.into(text)
                text.setTextColor(text.color(R.color.color222))
            }
            holder.itemView.setOnClickListener {
                selectItem = item
                // Rebinds every row, so the previously chosen reason loses its red styling.
                notifyDataSetChanged()
            }
        }
    }

    companion object {
        private const val USER_ID = "user_id"
        private const val USER_NAME = "user_name"
        private const val USER_HEAD = "user_head"
        private const val USER_TYPE = "user_type"

        @JvmStatic
        fun start(context: Context, userId: Int, userName: String, userHead: String, userType: Int) {
            // Writes the four extras under the keys that init reads back.
            val intent = Intent(context, UserReportActivity::class.java).putExtra(USER_ID, userId).putExtra(USER_NAME,userName).putExtra(USER_HEAD,userHead).putExtra(USER_TYPE, userType)
            context.startActivity(intent)
        }
    }
}
