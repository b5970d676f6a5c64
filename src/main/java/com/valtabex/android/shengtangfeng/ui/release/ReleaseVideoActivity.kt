/*
 * Lets the user pick or receive a video, choose a channel and a title, and then publish it.
 * onCreate fills the form from intent extras when an existing video is edited (url, image, title,
 * typeId, id) and wires the buttons. init then loads categories from the view model into
 * videoTypes and sets a default selectedVideoTypeEntity. A local video comes back from the album
 * picker through onActivityResult. release checks the form, uploads a local file through Oss first
 * and then calls saveVideo; videoFilePath and selectedVideoTypeEntity are the state shared by the
 * dialog adapter, the picker result and release.
 */
package com.valtabex.android.shengtangfeng.ui.release

import android.Manifest
import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.valtabex.android.common.Constant
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.engine.GlideEngine
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.getVideoThumb
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.loading
import com.valtabex.android.common.oss.OSSUploadType
import com.valtabex.android.common.oss.Oss
import com.valtabex.android.common.postEvent
import com.valtabex.android.common.registerEvent
import com.valtabex.android.common.unregisterEvent
import com.valtabex.android.common.utils.SoftKeyBoardListener
import com.valtabex.android.common.utils.SystemBarHelper
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ArticleTypeEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable
import java.util.Locale
import kotlinx.android.synthetic.main.activity_release_video.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.resources.color
import splitties.toast.toast
import splitties.views.onClick
import splitties.views.textColor

class ReleaseVideoActivity : AppCompatActivity() {


    /**
     * Built in onCreate before any click handler can run, because the add-video handler requests
     * storage permission through it.
     */
    private lateinit var mRxPermissions: RxPermissions

    /**
     * Empty means no video is chosen. Otherwise it holds either a remote URL from the intent or a
     * local path from the picker, and release tells them apart by whether it contains "http".
     */
    private var videoFilePath = ""

    private val viewModel: ReleaseVideoViewModel by viewModels()

    /**
     * Filled by init and passed by reference to the channel dialog adapter, so the dialog lists
     * whatever init last loaded.
     */
    private val videoTypes = mutableListOf<ArticleTypeEntity>()

    /**
     * Holds only the latest permission request, which is disposed in onDestroy.
     */
    private var disposable: Disposable? = null

    /**
     * Stays uninitialized until categories load or the user taps an item in the dialog. release
     * and the dialog's ok button check isInitialized before reading it.
     */
    private lateinit var selectedVideoTypeEntity: ArticleTypeEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies when the views are inflated.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_release_video)
        SystemBarHelper.immersiveStatusBar(this, 0f)
        SystemBarHelper.setHeightAndPadding(this, toolbar)
        mRxPermissions = RxPermissions(this)
        registerEvent(this)
        cancel.onClick {
            onBackPressed()
        }

        // A non-blank url extra means an existing video is being edited, so the picker area is
        // hidden and the player, poster and title are filled from the extras.
        if (intent.getStringExtra("url") != null && intent.getStringExtra("url")!!
                .isNotBlank()
        ) {
            addVideoLayout.visibility = View.GONE
            videoLayout.visibility = View.VISIBLE
            videoFilePath = intent.getStringExtra("url")!!
            videoPlayer.setUp(videoFilePath, "", 0)
            intent.getStringExtra("image").loadImage(videoPlayer.posterImageView)
            titleEdit.setText(intent.getStringExtra("title"))
        }

        selectChannel.onClick {
            showSelectChannel()
            closeSoftKeyInput(this)
        }
        addVideoLayout.onClick {
            closeSoftKeyInput(this)
            // The permission result arrives asynchronously, and the album opens only when access
            // is granted. It is limited to a single video, and the result comes back to
            // onActivityResult under IMAGE_REQUEST_CODE.
            disposable = mRxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())
                            .setCount(1)
                            .setVideo(true)
                            .filter("video")
                            .setFileProviderAuthority("com.valtabex.android.shengtangfeng.fileprovider")
                            .start(
                                Constant.IMAGE_REQUEST_CODE
                            )
                    }
                }

        }

        // Stops playback and clears the path, so release refuses to post until another video is
        // chosen.
        del_video.onClick {
            Jzvd.releaseAllVideos()
            addVideoLayout.visibility = View.VISIBLE
            videoLayout.visibility = View.GONE
            videoFilePath = ""
        }

        SoftKeyBoardListener.setListener(
            this,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {

                }

                override fun keyBoardHide(height: Int) {


                    // Shows the length hint when the keyboard hides with fewer than 5 characters,
                    // the same minimum that release enforces.
                    if (titleEdit.text.length < 5) {
                        hint.visibility = View.VISIBLE
                    } else {
                        hint.visibility = View.GONE
                    }

                }
            })

        post.onClick {
            release()
        }
        init()
    }

    /**
     * Reruns init after a LOGIN_SUCCESS event so the categories and the default channel load
     * again; all other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventMessage.EventState.LOGIN_SUCCESS -> {
                init()
            }
            else -> {}
        }
    }

    /**
     * Each call replaces videoTypes and resets the selected channel, so a choice made in the
     * dialog is overwritten when init runs again.
     */
    private fun init() {
        viewModel.getVideoCategory {
            videoTypes.clear()
            videoTypes.addAll(it)
            // A nonzero typeId extra selects the matching category and falls back to the first
            // one. For example, with categories of ids 3 and 7, typeId 7 selects id 7 and typeId 9
            // selects id 3.
            if (intent.getIntExtra("typeId", 0) != 0) {
                val videoType = it.find { it.id == intent.getIntExtra("typeId", 0) } ?: it[0]
                channel.text = videoType.name
                selectedVideoTypeEntity = videoType
                return@getVideoCategory
            }
            channel.text = it[0].name

            selectedVideoTypeEntity = it[0]
        }
    }


    /**
     * Checks run in order: video, non-blank title, title of at least 5 characters, then channel.
     * The first failure shows a toast and returns before the loading dialog appears.
     */
    private fun release() {
        if (videoFilePath.isBlank()) {
            toast("请选择视频")
            return
        }
        if (titleEdit.text.isBlank()) {
            toast("请输入标题")
            return
        }
        // Length counts characters, so a 4-character title is rejected here even though it passed
        // the blank check.
        if (titleEdit.text.length < 5) {
            toast("标题字数不可少于5个字")
            return
        }


        if (!::selectedVideoTypeEntity.isInitialized) {
            toast("请选择频道")
            return
        }

        loading(this, true, "正在上传...")

        // A path containing "http" is treated as already hosted and saved directly; anything else
        // is a local file that is uploaded first.
        if (videoFilePath.contains("http")) {

            // The id extra defaults to 0 when it is absent and is passed along with the category
            // id, URL and title.
            viewModel.saveVideo(
                selectedVideoTypeEntity.id,
                videoFilePath,
                titleEdit.text.toString(),
                intent.getIntExtra("id", 0)
            ) {
                // Runs only when saveVideo calls back. It shows the returned message, closes the
                // loading dialog, posts RELEASE_VIDEO_OK for listeners and finishes the activity.
                toast(it.message)
                loading(this, false, "上传成功")
                postEvent(EventMessage.EventState.RELEASE_VIDEO_OK, "")
                finish()
            }

        } else {
            // The save runs inside the upload callback, so it receives the uploaded URL rather
            // than the local path.
            Oss().upload(
                videoFilePath, OSSUploadType.VIDEO
            ) { url ->
                viewModel.saveVideo(
                    selectedVideoTypeEntity.id,
                    url,
                    titleEdit.text.toString(),
                    intent.getIntExtra("id", 0)
                ) {
                    toast(it.message)
                    loading(this, false, "上传成功")
                    postEvent(EventMessage.EventState.RELEASE_VIDEO_OK, "")
                    finish()
                }
            }
        }
    }



    /**
     **获得当前系统设置Locale
     */
    fun getSystemLocaleLegacy(config: Configuration): Locale {
        return config.locale
    }

    /**
     **获得当前系统设置Locale
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun getSystemLocale(config: Configuration): Locale {
        return config.locales[0]
    }

    /**
     * Reads locales[0] on API 24 and above, where the locale list exists, and the single legacy
     * locale below that.
     */
    private fun getLocale(): Locale {
        val config = resources.configuration
        val sysLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getSystemLocale(config)
        } else {
            getSystemLocaleLegacy(config)
        }
        return sysLocale
    }

    override fun onDestroy() {

        // Disposes the permission subscription, unregisters from events and releases the players
        // before super.onDestroy.
        disposable?.dispose()
        unregisterEvent(this)
        Jzvd.releaseAllVideos()
        super.onDestroy()


    }

    /**
     * Inner so that it can read and write the activity's selectedVideoTypeEntity. Each row is
     * highlighted when its item equals that field under ==.
     */
    inner class Adapter(list: MutableList<ArticleTypeEntity>) :
        BaseQuickAdapter<ArticleTypeEntity, BaseViewHolder>(
            R.layout.item_select_article_channel_layout, list
        ) {

        override fun convert(holder: BaseViewHolder, item: ArticleTypeEntity) {

            val text = holder.getView<TextView>(R.id.text)
            text.text = item.name

            if (selectedVideoTypeEntity == item) {
                text.setBackgroundColor(resources.getColor(R.color.selected_class))
                text.textColor = text.color(R.color.white)
            } else {
                text.setBackgroundColor(resources.getColor(R.color.unselect_article_channel_bg))
                text.textColor = text.color(R.color.unselect_article_channel_text)
            }

            // Tapping sets the selection and redraws every row so that the old highlight clears.
            // The channel label changes only when ok is pressed.
            holder.itemView.onClick {
                selectedVideoTypeEntity = item
                notifyDataSetChanged()

            }
        }


    }


    private fun showSelectChannel() {

        AnyLayer.dialog(this)
            .contentView(R.layout.dialog_select_article_channel_layout)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.BOTTOM)
            .contentAnimator(object : Layer.AnimatorCreator {
                override fun createInAnimator(target: View): Animator {
                    return AnimatorHelper.createBottomInAnim(target)
                }

                override fun createOutAnimator(target: View): Animator {
                    return AnimatorHelper.createBottomOutAnim(target)
                }
            })
            .bindData { layer ->
                val ok = layer.getView<TextView>(R.id.ok)

                // A three-column grid over videoTypes, built anew each time the dialog opens.
                val recycler_view = layer.getView<RecyclerView>(R.id.recycler_view)
                recycler_view.layoutManager =
                    GridLayoutManager(this, 3)
                recycler_view.adapter = Adapter(videoTypes)
                ok.onClick {
                    // The guard keeps the lateinit field from being read when nothing has been
                    // selected yet.
                    if (::selectedVideoTypeEntity.isInitialized) channel.text = selectedVideoTypeEntity.name

                    layer.dismiss()
                }


            }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //添加重新选择
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == Constant.IMAGE_REQUEST_CODE) {
            // Handles only a successful result for the album request. It takes the path of the
            // first returned item and shows it in the player with a thumbnail from getVideoThumb.
            val photos =
                data.getParcelableArrayListExtra<Photo>(
                    EasyPhotos.RESULT_PHOTOS
                )
            if (photos.isNotEmpty()) {
                addVideoLayout.visibility = View.GONE
                videoLayout.visibility = View.VISIBLE
                videoFilePath = photos[0].path
                videoPlayer.setUp(videoFilePath, "", 0)
                videoFilePath.getVideoThumb().loadImage(videoPlayer.posterImageView)

            } else {
                // An empty result restores the picker area and hides the player, but leaves
                // videoFilePath unchanged.
                addVideoLayout.visibility = View.VISIBLE
                videoLayout.visibility = View.GONE
            }
        }
    }
}
