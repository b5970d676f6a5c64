/*
 * Lets the user publish a short video, taking the video and cover URLs from intent extras and
 * collecting a title with @-mentions, a category, a location and a visibility scope before
 * submitting through ReleaseVideoViewModel. onCreate wires the click handlers, then init starts a
 * location lookup and loads the categories and the user's classes. Those callbacks fill
 * videoTypes, selectedVideoTypeEntity, classNameList and scopeChildIndex, which the dialogs and
 * releaseVideo read later. A new cover goes from camera or album to UCrop and then to an upload,
 * all routed through onActivityResult. The two inner adapters keep no selection of their own: each
 * compares rows against an activity field and rewrites that field on click.
 */
package com.valtabex.android.shengtangfeng.ui.small

import android.Manifest
import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.shape.ShapeTextView
import com.amap.api.location.AMapLocation
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.engine.GlideEngine
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.showPhotoSelector
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.makeVisible
import com.valtabex.android.shengtangfeng.showRangeDialog
import com.valtabex.android.shengtangfeng.api.ArticleTypeEntity
import com.valtabex.android.shengtangfeng.api.RelevanceEntity
import com.valtabex.android.shengtangfeng.api.StudentClassEntity
import com.valtabex.android.shengtangfeng.ui.friend.FriendSelectListActivity
import com.valtabex.android.shengtangfeng.ui.release.ReleaseVideoViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.yalantis.ucrop.UCrop
import java.io.File
import kotlinx.android.synthetic.main.activity_release_small_video.*
import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.resources.color
import splitties.toast.toast

class ReleaseSmallVideoActivity : BaseActionBarActivity() {

    companion object {

        /**
         * Intent extra keys read in onCreate; a missing extra leaves the matching field as an
         * empty string.
         */
        const val COVER_URL: String = "cover_url"
        const val VIDEO_URL: String = "video_url"
    }

    private val viewModel: ReleaseVideoViewModel by viewModels()

    private var amapLocation: AMapLocation? = null

    private var coverUrl: String = ""
    private var videoUrl: String = ""

    private var videoTypes: MutableList<ArticleTypeEntity> = mutableListOf()

    /**
     * This is set only when getVideoCategory returns. Submitting and opening the channel dialog
     * do nothing until it is set, and binding Adapter needs it set. The first()
     * call there also throws on an empty category list.
     */
    private lateinit var selectedVideoTypeEntity: ArticleTypeEntity

    /**
     * Chip labels for locationRecycler, rebuilt on each location callback in a fixed order: city,
     * district, POI name, street plus number, description, and a final opt-out entry.
     */
    private val locationList = mutableListOf<String>()

    /**
     * Location text sent on submit. It starts as the POI name of the latest fix and is replaced by
     * whichever chip the user taps, including the opt-out label.
     */
    private var locationStr: String = ""

    private val locationAdapter by lazy { LocationAdapter() }

    /**
     * Position i here matches position i + 1 in classNameList.
     */
    private var myClassList: List<StudentClassEntity> = mutableListOf()

    /**
     * Index 0 is a fixed all-classes entry, so indices from the range dialog are offset by one
     * from myClassList.
     */
    private val classNameList: MutableList<String> = mutableListOf("全部班级可见")

    /**
     * Visibility mode from the range dialog, labelled in onCreate as 0 public, 1 friends, 2
     * classes and 3 only me; it is sent unchanged to saveSmallVideo.
     */
    private var scopeIndex = 0

    /**
     * Selected positions in classNameList, where 0 means all classes. init fills it with every
     * position, so all classes start selected.
     */
    private var scopeChildIndex: MutableList<Int> = mutableListOf()

    private var cityCode: String = ""

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_release_small_video)
        setActionBarTitle("发布")

        videoUrl = intent.getStringExtra(VIDEO_URL) ?: ""
        coverUrl = intent.getStringExtra(COVER_URL) ?: ""
        initRecyclerView()
        coverUrl.loadImage(coverImage)
        addImage.setOnClickListener {
            // The subscriber receives one boolean, and the photo selector opens only if all three
            // permissions are granted. Camera and album both report back under
            // Constant.IMAGE_REQUEST_CODE, so onActivityResult crops either result the same way.
            val disposable = mRxPermissions.request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe {
                if (it) {
                    showPhotoSelector(
                        context = this,
                        onTakePhoto = {
                            EasyPhotos.createCamera(this)
                                .setFileProviderAuthority("com.valtabex.android.shengtangfeng.fileprovider")
                                .start(Constant.IMAGE_REQUEST_CODE)
                        },
                        onPickPhoto = {
                            EasyPhotos.createAlbum(
                                this,
                                true,
                                GlideEngine.getInstance()
                            )
                                .setFileProviderAuthority("com.valtabex.android.shengtangfeng.fileprovider")
                                .start(Constant.IMAGE_REQUEST_CODE)
                        }
                    )
                }
            }
            // Each tap creates a new subscription, and each one is handed to addDisposable.
            addDisposable(disposable)
        }
        addFriend.setOnClickListener {
            // Request code 222 is matched in onActivityResult, which reads the chosen friend from
            // the "friend" extra.
            Internals.internalStartActivityForResult(this, FriendSelectListActivity::class.java, 222, arrayOf())
        }
        channel.setOnClickListener {
            showSelectChannel()
            closeSoftKeyInput()
        }
        rangeSelect.setOnClickListener {
            showRangeDialog(
                classNameList = classNameList,
                scopeIndex = scopeIndex,
                scopeChildIndex = scopeChildIndex
            ) { index, selectedClassIndex ->
                scopeIndex = index
                scopeChildIndex = selectedClassIndex
                // Only indices 0 to 3 change the icon and label. Any other index is still stored
                // in scopeIndex and scopeChildIndex but leaves the row as it was. Every branch
                // clears childScope.
                when (index) {
                    0 -> {
                        scopeIcon.setBackgroundResource(R.mipmap.icon_gk)
                        scope.text = "公开可见"
                        childScope.text = ""
                    }
                    1 -> {
                        scopeIcon.setBackgroundResource(R.mipmap.ic_range_friend)
                        scope.text = "我的好友可见"
                        childScope.text = ""
                    }
                    2 -> {
                        scopeIcon.setBackgroundResource(R.mipmap.icon_bj)
                        scope.text = "我的班级可见"
                        childScope.text = ""
                    }
                    3 -> {
                        scopeIcon.setBackgroundResource(R.mipmap.ic_range_private)
                        scope.text = "仅自己可见"
                        childScope.text = ""
                    }
                }
            }
        }
        submit.setOnClickListener {
            releaseVideo()
        }
        init()
    }

    private fun releaseVideo() {
        // Returns without feedback while categories are still loading, because the category id is
        // required.
        if (!::selectedVideoTypeEntity.isInitialized) {
            return
        }
        if (edit.text.isNullOrBlank()) {
            toast("请填写标题")
            return
        }
        // Builds comma-separated class ids from scopeChildIndex, whose entries are classNameList
        // positions. Example: with class ids 11, 12 and 13, the selection [2, 3] reads
        // myClassList[1] and [2] and gives "12,13". Any selection that contains 0 gives
        // "11,12,13". The string is built for every scope, not only the class scope.
        val scopeClass = StringBuilder()
        if (scopeChildIndex.contains(0)) {
            myClassList.forEachIndexed { index, t ->
                if (index > 0) {
                    scopeClass.append(",")
                }
                scopeClass.append(t.classId)
            }
        } else {
            scopeChildIndex.forEachIndexed { index, t ->
                if (index > 0) {
                    scopeClass.append(",")
                }
                scopeClass.append(myClassList[t - 1].classId)
            }
        }
        // Passes the category id, video URL, title, chosen location text, city code, mention ids
        // from edit.userIdString, cover URL, class ids and scope in this order; the final 0 is
        // passed as is.
        viewModel.saveSmallVideo(
            selectedVideoTypeEntity.id,
            videoUrl,
            edit.text.toString(),
            locationStr,
            cityCode,
            edit.userIdString,
            coverUrl,
            scopeClass.toString(),
            scopeIndex,
            0
        ) {
            toast(it.message)
            // The server message is toasted in every case. Only code 1000 posts
            // RELEASE_SMALL_VIDEO_OK and closes the screen; with any other code the user keeps
            // their input.
            if (it.code == 1000) {
                postEvent(EventMessage.EventState.RELEASE_SMALL_VIDEO_OK, "")
                finish()
            }
        }
    }

    private fun init() {
        relocation.setOnClickListener {
            location()
        }
        // Requests a fix at once; the relocation button repeats the same call.
        this.location()
        viewModel.getVideoCategory {
            videoTypes = it.toMutableList()
            selectedVideoTypeEntity = it.first()
            channel.text = selectedVideoTypeEntity.name
        }
        viewModel.getMyClass {
            myClassList = it
            // Names are appended after the fixed first entry, which keeps the one-position offset
            // from myClassList.
            classNameList.addAll(myClassList.map {
                it.className
            }.toMutableList())

            // The range is inclusive, so it adds size + 1 indices to match classNameList. With two
            // classes it yields [0, 1, 2]: the all entry plus each class.
            for (index in 0..myClassList.size) {
                scopeChildIndex.add(index)
            }

        }

    }

    private fun location() {
        // Delegates to the one-argument location overload with a callback. Each callback
        // overwrites the stored fix, the city code, the selected text and the chip list.
        this.location {
            amapLocation = it
            loge("定位成功: $amapLocation")
            if (amapLocation != null) {
                // The chip row is shown once a non-null fix arrives and is not hidden again here.
                locationRecycler.makeVisible()
            }
            cityCode = amapLocation?.cityCode.toString()
            locationStr = amapLocation?.poiName.toString()
            location.setText("${amapLocation?.province}·${amapLocation?.city}·${amapLocation?.district}  ${amapLocation?.poiName}")
            // Clearing first means a repeated lookup replaces the six chips instead of appending
            // another six.
            locationList.clear()
            locationList.add(amapLocation?.city ?: "")
            locationList.add(amapLocation?.district ?: "")
            locationList.add(amapLocation?.poiName ?: "")
            locationList.add((amapLocation?.street.toString() + amapLocation?.streetNum))
            locationList.add(amapLocation?.description ?: "")
            locationList.add("不显示我的位置")
            // Redraws the chips. The highlight follows locationStr, which was just reset to the
            // POI name, so the POI chip shows as selected.
            locationAdapter.setList(locationList)
        }
    }

    private fun showSelectChannel() {
        if (!::selectedVideoTypeEntity.isInitialized) {
            return
        }
        AnyLayer.dialog(this)
            .contentView(R.layout.dialog_select_article_channel_layout)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.BOTTOM)
            .contentAnimator(object : Layer.AnimatorCreator {
                override fun createInAnimator(target: View): Animator =
                    AnimatorHelper.createBottomInAnim(target)

                override fun createOutAnimator(target: View): Animator =
                    AnimatorHelper.createBottomOutAnim(target)
            })
            .bindData { layer ->

                val ok = layer.getView<TextView>(R.id.ok)
                layer.getView<RecyclerView>(R.id.listView).run {
                    layoutManager = GridLayoutManager(this@ReleaseSmallVideoActivity, 3)
                    // The grid adapter writes selectedVideoTypeEntity directly on tap, so a choice
                    // takes effect even if the dialog closes without ok. The ok button only copies
                    // the name into the channel label.
                    adapter = Adapter(videoTypes)
                }

                ok.setOnClickListener {

                    channel.text = selectedVideoTypeEntity.name

                    layer.dismiss()

                }
            }.show()
    }

    private fun initRecyclerView() {
        locationRecycler.layoutManager = FlexboxLayoutManager(this)
        locationRecycler.adapter = locationAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled results and results without data are ignored.
        if (data != null && resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                Constant.IMAGE_REQUEST_CODE -> {
                    // Only the first returned photo is cropped; the !! throws if the result extra
                    // is absent.
                    val resultPhotos: ArrayList<Photo> =
                        data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")!!
                    // 裁剪的文件名
                    val fileName = "${System.nanoTime()}_crop.jpg"
                    // The crop output is a JPEG in cacheDir named by System.nanoTime, so each crop
                    // writes a new file. Quality 90 and the theme colours configure the crop
                    // screen.
                    val options = UCrop.Options()
                    options.setCompressionQuality(90)
                    // Reads colorPrimary and colorPrimaryDark with 0 as fallback; the typed array
                    // must be recycled after reading.
                    theme.obtainStyledAttributes(
                        intArrayOf(
                            R.attr.colorPrimary,
                            R.attr.colorPrimaryDark
                        )
                    ).apply {
                        val colorPrimary = getColor(0, 0)
                        options.setToolbarColor(colorPrimary)
                        options.setStatusBarColor(getColor(1, 0))
                        options.setActiveWidgetColor(colorPrimary)
                        recycle()
                    }
                    val file = File(cacheDir, fileName)
                    // The 8:16 ratio fixes the crop to a 1:2 portrait frame.
                    UCrop.of(resultPhotos[0].uri, Uri.fromFile(file))
                        .withAspectRatio(8f, 16f)
                        .withOptions(options)
                        .start(this)
                }
                UCrop.REQUEST_CROP -> {
                    // Uploads the cropped file. The returned URL replaces coverUrl, which
                    // releaseVideo sends, and is shown in coverImage. Nothing happens if UCrop
                    // returns no output path.
                    UCrop.getOutput(data)?.path?.let { viewModel.uploadImage(it) { url -> coverUrl = url; coverUrl.loadImage(coverImage) } }
                }
                222 -> {
                    // The cast throws if the extra is missing or of another type.
                    val friend =
                        data.getSerializableExtra("friend") as RelevanceEntity

                    // Inserts an @ span that shows the nickname and carries the friend's id as a
                    // string.
                    edit.addAtSpan(
                        "@",

                        friend.relevanceNickName,

                        friend.relevanceId.toString()

                    )
                }
            }
        }

    }

    /**
     * Location chips; a row is highlighted when its text equals locationStr.
     */
    private inner class LocationAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_address_select_layout) {

        override fun convert(holder: BaseViewHolder, item: String) {
            val text = holder.getView<ShapeTextView>(R.id.text)
            text.text = item

            if (locationStr == item) {
                text.setTextColor(text.context.color(R.color.white))
                text.shapeBuilder?.setShapeSolidColor(this@ReleaseSmallVideoActivity.getColorCompat(R.color.red))
                    ?.into(text)
            } else {
                text.setTextColor(text.context.color(R.color.unselect_article_channel_text))
                text.shapeBuilder?.setShapeSolidColor(this@ReleaseSmallVideoActivity.getColorCompat(R.color.backgroundColor))
                    ?.into(text)
            }

            holder.itemView.setOnClickListener {
                // Rebinds every row, so the previous highlight clears and the tapped chip becomes
                // the submitted location.
                locationStr = item
                notifyDataSetChanged()
            }

        }
    }

    /**
     * Category grid for the channel dialog, bound to videoTypes; the row equal to
     * selectedVideoTypeEntity is highlighted.
     */
    inner class Adapter(list: MutableList<ArticleTypeEntity>) :
        BaseQuickAdapter<ArticleTypeEntity, BaseViewHolder>(
            R.layout.item_select_article_channel_layout, list
        ) {

        override fun convert(holder: BaseViewHolder, item: ArticleTypeEntity) {
            val text = holder.getView<TextView>(R.id.text)
            text.text = item.name
            // Selection is decided by ArticleTypeEntity equality, not by position.
            if (selectedVideoTypeEntity == item) {
                text.setBackgroundColor(
                    this@ReleaseSmallVideoActivity.resources.getColor(R.color.selected_class)
                )
                text.setTextColor(text.context.color(R.color.white))
            } else {
                text.setBackgroundColor(
                    this@ReleaseSmallVideoActivity.resources.getColor(R.color.unselect_article_channel_bg)
                )
                text.setTextColor(text.context.color(R.color.unselect_article_channel_text))
            }
            holder.itemView.setOnClickListener {
                // Replaces the activity-level selection at once and redraws all rows, so only the
                // tapped category stays highlighted.
                selectedVideoTypeEntity = item
                notifyDataSetChanged()
            }
        }
    }

}
