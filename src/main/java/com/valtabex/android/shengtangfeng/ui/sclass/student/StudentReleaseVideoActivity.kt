/*
 * Lets a student publish a video to a chosen audience. init, called from onCreate, loads subjects
 * and the student's joined classes into the lists that the subject selector and the range dialog
 * read. Picking a video goes through a storage-permission request, the EasyPhotos album and
 * onActivityResult, which stores videoFilePath and shows the preview player. submit checks the
 * video, title and range, then builds a comma-separated class id string from scopeChildIndex. It
 * uploads the file and then saves the post with the upload result, and a response code of 1000
 * posts SPEAK_VIDEO_OK and closes the screen.
 */
package com.valtabex.android.shengtangfeng.ui.sclass.student

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.Constant
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.engine.GlideEngine
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.getVideoThumb
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.utils.SoftKeyBoardListener
import com.valtabex.android.common.utils.SystemBarHelper
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.RangeEntity
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.showRangeDialog
import com.valtabex.android.shengtangfeng.showSingleIndexSelector
import com.valtabex.android.shengtangfeng.ui.sclass.ClassViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_student_release_video.*
import splitties.toast.toast

//发布视频
class StudentReleaseVideoActivity : BaseActivity() {

    /**
     * Holds the storage-permission subscription so onDestroy can dispose it.
     */
    private var disposable: Disposable? = null

    /**
     * Empty means no video is chosen. It is set in onActivityResult and cleared by the delete
     * button, and submit rejects a blank value.
     */
    private var videoFilePath = ""

    /**
     * Read from the CLASS_ID extra in init, and 0 when the extra is absent. It is sent as the
     * post's class and used to pick defaultClass.
     */
    private var classId = 0

    private val viewModel: ClassViewModel by viewModels()

    /**
     * Assigned only by the subject-list callback in init or by the subject selector, so submit,
     * which reads its id, depends on one of those having run.
     */
    lateinit var subjectEntity: NameEntity
    var subjectList: List<NameEntity> = arrayListOf()
    private var myClassList: List<NameEntity> = mutableListOf()
    /**
     * Row labels for the range dialog. Index 0 is the all-classes entry and class names are
     * appended in myClassList order, so any row n above 0 maps to myClassList[n - 1].
     */
    private val classNameList = mutableListOf("全部班级可见")

    companion object {
        private const val CLASS_ID = "class_id"
        @JvmStatic
        fun start(context: Context, classId: Int) {
            // Passes classId as the CLASS_ID extra that init reads.
            val intent = Intent(context, StudentReleaseVideoActivity::class.java)
                .putExtra(
                    CLASS_ID,
                    classId
                )
            context.startActivity(intent)
        }
    }

    /**
     * Chosen range row, matching the dialog entries: 0 is public, 1 is friends and 2 is class. It
     * is sent as the last argument of saveSpeakVideo.
     */
    var scopeIndex = 0
    /**
     * Selected rows of classNameList; a list containing 0 means every class.
     */
    var scopeChildIndex = mutableListOf<Int>()
    /**
     * Name of the joined class whose id equals classId, or empty when none matches; it is passed
     * to the range dialog.
     */
    private var defaultClass = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_release_video)
        SystemBarHelper.immersiveStatusBar(this, 0f)
        SystemBarHelper.setHeightAndPadding(this, toolbar)
        mRxPermissions = RxPermissions(this)
        cancel.setOnClickListener { onBackPressed() }
        init()
        addVideoLayout.setOnClickListener {
            closeSoftKeyInput()
            // The album opens only when permission is granted, and a denial does nothing. The
            // picked video comes back in onActivityResult under Constant.IMAGE_REQUEST_CODE.
            disposable = mRxPermissions.request(READ_EXTERNAL_STORAGE).subscribe { aBoolean ->
                if (aBoolean) {
                    EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())
                        .setCount(1)
                        .setVideo(true)
                        .filter("video")
                        .setFileProviderAuthority("com.valtabex.android.shengtangfeng.fileprovider")
                        .start(Constant.IMAGE_REQUEST_CODE)
                }
            }
        }
        del_video.setOnClickListener {
            // Stops the preview before hiding it. Clearing the path makes submit refuse to post
            // until another video is picked.
            Jzvd.releaseAllVideos()
            addVideoLayout.visibility = View.VISIBLE
            videoLayout.visibility = View.GONE
            videoFilePath = ""
        }
        subjectName.setOnClickListener {
            // The callback receives an index into the mapped name list, which follows subjectList
            // order.
            showSingleIndexSelector(subjectList.map { it.name }.toMutableList()) {
                subjectEntity = subjectList[it]
                subjectName.text = subjectList[it].name
            }
        }
        range.setOnClickListener {
            showRangeDialog(
                mutableListOf(
                    RangeEntity(R.mipmap.icon_gk, "公开：公开可见"),
                    RangeEntity(R.mipmap.ic_range_friend, "好友：我的好友可见"),
                    RangeEntity(R.mipmap.icon_bj, "班级：我的班级可见", true)
                ), classNameList, defaultClass, scopeIndex, scopeChildIndex
            ) { index, childIndex ->
                scopeIndex = index
                scopeChildIndex = childIndex
                // Only the label changes here; the class subset stays in scopeChildIndex for
                // submit to read.
                when (index) {
                    0 -> {
                        range.text = "公开可见"
                    }
                    1 -> {
                        range.text = "我的好友可见"
                    }
                    2 -> {
                        range.text = "我的班级可见"
                    }
                }
            }
        }
        SoftKeyBoardListener.setListener(this, object :
            SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {}
            override fun keyBoardHide(height: Int) {
                // Re-checks the 5-character title minimum whenever the keyboard closes, the same
                // limit that submit enforces.
                if (titleEdit.text.length < 5) {
                    hint.visibility = View.VISIBLE
                } else {
                    hint.visibility = View.GONE
                }
            }
        })
        post.setOnClickListener { submit() }
    }

    private inner class RangeAdapter(data: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_student_select_range_layout, data) {
        /**
         * Colors depend on adapter position. Row 1 gets a light fill with red text, row 2 a red
         * fill with white text, and every other row the default background with dark text.
         */
        override fun convert(holder: BaseViewHolder, item: String) {
            val text = holder.getView<ShapeTextView>(R.id.text)
            text.text = item
            when (holder.layoutPosition) {
                1 -> {
                    text.shapeBuilder?.setShapeSolidColor(getColorCompat(R.color.color_f6f5))
                        ?.into(text)
                    text.setTextColor(getColorCompat(R.color.red))
                }
                2 -> {
                    text.shapeBuilder?.setShapeSolidColor(getColorCompat(R.color.red))?.into(text)
                    text.setTextColor(getColorCompat(R.color.white))
                }
                else -> {
                    text.shapeBuilder?.setShapeSolidColor(
                        getColorCompat(
                            R.color.backgroundColor
                        )
                    )?.into(text)
                    text.setTextColor(getColorCompat(R.color.color222))
                }
            }
        }

    }

    private fun submit() {
        if (videoFilePath.isBlank()) {
            toast("请上传视频")
            return
        }
        if (titleEdit.text.isBlank()) {
            toast("请填写标题")
            return
        }
        if (titleEdit.text.length < 5) {
            toast("标题字数不可少于5个字")
            return
        }
        if (range.text.isBlank()) {
            toast("请选择发布范围")
            return
        }
        val classIdStr = StringBuilder()

        // When the all-classes row is selected, every joined class id is joined with commas and
        // classId is not appended, e.g. ids 5 and 9 give "5,9".
        if (scopeChildIndex.contains(0)) {
            for (i in myClassList.indices) {
                if (i > 0) {
                    classIdStr.append(",")
                }
                classIdStr.append(myClassList[i].id)
            }
        } else {
            // Each selected row index (class rows start at 1) picks myClassList[index - 1], followed by a
            // comma, and classId closes the string, e.g. rows [1, 2] with ids 5 and 9 and classId 7 give "5,9,7".
            for (i in scopeChildIndex.indices) {
                classIdStr.append(myClassList[scopeChildIndex[i] - 1].id).append(",")
            }
            classIdStr.append(classId)
        }
        // The upload runs first, and its result, passed as it, becomes an argument of
        // saveSpeakVideo. The message is toasted whatever the code, and only code 1000 notifies
        // listeners and finishes the screen.
        viewModel.uploadImage(videoFilePath) {
            viewModel.saveSpeakVideo(
                null,
                titleEdit.text.toString(),
                subjectEntity.id,
                classId,
                classIdStr.toString(), it, scopeIndex
            ) {
                toast(it.message)
                if (it.code == 1000) {
                    postEvent(EventMessage.EventState.SPEAK_VIDEO_OK, "")
                    finish()
                }
            }
        }
    }

    private fun init() {
        // 0 when the activity is started without the extra.
        classId = intent.getIntExtra(CLASS_ID, 0)
        viewModel.getQuestionSubject {
            subjectList = it
            // The first subject is preselected so submit has a subject even if the user never
            // opens the selector.
            subjectEntity = it.first()
            subjectName.text = it.first().name
        }

        viewModel.getMyJoinClassName {
            myClassList = it
            classNameList.addAll(it.map { it.className }.toMutableList())
            // defaultClass keeps its earlier value when no joined class has this id.
            val filter = it.filter { it.id == classId }
            if (filter.isNotEmpty()) {
                defaultClass = filter.first().className
            }
            // index 0 stands for "all classes", followed by one entry per class
            for (i in 0..myClassList.size) {
                scopeChildIndex.add(i)
            }

        }
    }

    override fun onDestroy() {
        // Disposes the permission subscription and releases the player before the activity is torn
        // down.
        disposable?.dispose()
        Jzvd.releaseAllVideos()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the album request is handled; a cancelled pick leaves the
        // current state.
        if (data != null && resultCode == RESULT_OK && requestCode == Constant.IMAGE_REQUEST_CODE) {
            val result: ArrayList<Photo> = data.getParcelableArrayListExtra("keyOfEasyPhotosResult")
            if (result.isNotEmpty()) {
                addVideoLayout.visibility = View.GONE
                videoLayout.visibility = View.VISIBLE
                // Only the first item is used, which matches setCount(1).
                videoFilePath = result[0].path
                videoPlayer.setUp(videoFilePath, "", JzvdStd.SCREEN_NORMAL)
                // A frame taken from the local file serves as the player's poster.
                val bitMap = getVideoThumb(videoFilePath)
                loadImage(bitMap, videoPlayer.posterImageView)
            } else {
                // An empty selection shows the picker again.
                addVideoLayout.visibility = View.VISIBLE
                videoLayout.visibility = View.GONE
            }
        }
    }
}
