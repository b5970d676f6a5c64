/*
 * Shows the question modules for a module id passed in the intent and lets the user open a
 * module's questions, share a header video, or download it. onCreate prepares a download queue,
 * wires a pull-to-refresh RecyclerView, then calls getData. getData asks QuestionViewModel for the
 * module detail and replaces the adapter's whole list. Adapter binds ordinary rows and header
 * rows; each header hosts a Banner whose pages come from VideoAdapter. The player callbacks on
 * those pages either open a share dialog or hand a download to the queue held in the activity
 * fields that initDownload sets up.
 */
package com.valtabex.android.shengtangfeng.ui.learn.question

import android.animation.Animator
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.shareWxMessage
import com.valtabex.android.common.widget.ratingbar.ProperRatingBar
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.QuestionModule
import com.valtabex.android.shengtangfeng.api.VideoBannerEntity
import com.valtabex.android.shengtangfeng.ui.login.LoginActivity
import com.valtabex.android.shengtangfeng.ui.video.QuestionVideo
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloadQueueSet
import com.liulishuo.filedownloader.FileDownloader
import com.tencent.connect.share.QQShare
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.RoundLinesIndicator
import com.youth.banner.util.BannerUtils
import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.toast.toast
import java.io.File
import java.io.IOException

class QuestionActivity : BaseActionBarActivity() {

    /**
     * Obtained through viewModels(), so it is scoped to this activity and survives configuration
     * changes.
     */
    private val viewModel: QuestionViewModel by viewModels()

    /**
     * Lazy, so the adapter is created the first time initRecyclerView reads it.
     */
    private val adapter by lazy { Adapter() }

    /**
     * Assigned in initDownload and bound to queueSet, so every task started through the queue
     * reports here.
     */
    private lateinit var queueTarget: FileDownloadListener
    /**
     * Lateinit: onCreate must run initDownload before any download click reaches this field.
     */
    lateinit var queueSet: FileDownloadQueueSet
    lateinit var fileCache: File
    /**
     * Reused for every download request and cleared each time before use.
     */
    var tasks: MutableList<BaseDownloadTask> = mutableListOf()
    /**
     * Banner views are recycled, so convertHeader can run many times for the same view. Set.add
     * returns false for a banner already present, which keeps each banner registered as a
     * lifecycle observer only once.
     */
    private val observedBanners = mutableSetOf<Banner<*, *>>()


    /**
     * Order matters: initDownload sets fileCache and queueSet before any row can be bound.
     * initRecyclerView attaches the adapter before getData fills it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEvent()
        setContentView(R.layout.activity_question)
        // May be null; it is shown in the action bar and also forwarded to the details screen.
        val title = intent.getStringExtra("title")
        setActionBarTitle(title)
        wxInit()
        initDownload()
        initRecyclerView()
        getData()

    }

    private fun initDownload() {
        // FileDownloader needs this setup call with a context before getImpl() creates tasks in
        // VideoAdapter.
        FileDownloader.setup(this)
        fileCache = File(Environment.getExternalStorageDirectory(), "盛唐风下载")
        // mkdirs returns false both when the directory already exists and when it cannot be made.
        // In either case createNewFile is tried, and an IOException is only printed.
        if (!fileCache.mkdirs()) try {
            fileCache.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Only completed does anything: it logs and shows a toast. Pending, progress, error, retry
        // and the other states are ignored silently.
        queueTarget = object : FileDownloadListener() {
            override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
            }

            override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
            }

            override fun blockComplete(task: BaseDownloadTask) {
            }

            override fun completed(task: BaseDownloadTask) {
                Log.e("TAG", "completed: ")
                toast("下载完成")
            }

            override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}
            override fun error(task: BaseDownloadTask, e: Throwable) {
            }

            override fun warn(task: BaseDownloadTask) {
            }

            override fun connected(
                task: BaseDownloadTask,
                etag: String,
                isContinue: Boolean,
                soFarBytes: Int,
                totalBytes: Int
            ) {
            }

            override fun retry(
                task: BaseDownloadTask,
                ex: Throwable,
                retryingTimes: Int,
                soFarBytes: Int
            ) {
            }
        }
        queueSet = FileDownloadQueueSet(queueTarget)
    }

    private fun initRecyclerView() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(
            resources.getColor(R.color.colorPrimary)
        )
        // A pull to refresh reloads the whole list through getData.
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            getData()
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun getData() {
        // A missing "id" extra falls back to 0. The callback copies the result into a new mutable
        // list and replaces every item. The refresh spinner is cleared 800 ms after the data
        // arrives.
        viewModel.getModuleDetail(intent.getIntExtra("id", 0)) {
            adapter.setNewInstance(it.toMutableList())
            findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.postDelayed({
                findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            }, 800)
        }
    }

    /**
     * The first layout is used for section header rows and the second for ordinary rows. Which
     * rows are headers is decided by the section flag on QuestionModule.
     */
    inner class Adapter :
        BaseSectionQuickAdapter<QuestionModule, BaseViewHolder>(
            R.layout.item_question_video_list,
            R.layout.item_question_list
        ) {
        override fun convert(holder: BaseViewHolder, item: QuestionModule) {
            holder.setText(R.id.title, item.name).setText(R.id.index, item.sequence.toString())
            holder.getView<ImageView>(R.id.finishIcon).visibility =
                if (item.answerCount == item.questionCount) View.VISIBLE else View.GONE
            holder.getView<ProperRatingBar>(R.id.ratingBar).setRating(item.difficulty)
            holder.itemView.setOnClickListener {
               // Modules with no questions only show a toast. The others open
               // QuestionDetailsActivity with the module id and this screen's title.
               if (item.questionCount == 0) {
                   toast("此模块无练习题~")
                }else{
                   Internals.internalStartActivity(
                       this@QuestionActivity,
                       QuestionDetailsActivity::class.java,
                       arrayOf(
                           "id" to item.id,
                           "title" to intent.getStringExtra("title")
                       )
                   )
               }
            }
        }

        override fun convertHeader(helper: BaseViewHolder, item: QuestionModule) {
            val banner:Banner<VideoBannerEntity,VideoAdapter> =  helper.getView(R.id.banner)
            val indicator:RoundLinesIndicator = helper.getView(R.id.indicator)
            // A header whose moduleVideoVos is null leaves its banner as it was.
            if (item.moduleVideoVos != null) {
                if (observedBanners.add(banner)) banner.addBannerLifecycleObserver(this@QuestionActivity)
                // Passing false to setIndicator keeps the indicator as the separate view from the
                // layout rather than placing it inside the banner. Selected and normal dash sizes
                // are converted from dp to pixels.
                banner.setAdapter(VideoAdapter(item.moduleVideoVos!!))
                    .setIndicator(indicator,false)
                    .setIndicatorSelectedWidth(BannerUtils.dp2px(10f).toInt())
                    .setIndicatorHeight(BannerUtils.dp2px(4f).toInt())
                    .setIndicatorSelectedColor(
                        ContextCompat.getColor(
                            this@QuestionActivity,
                            R.color.red
                        )
                    )
                    .setIndicatorNormalColor(
                        ContextCompat.getColor(
                            this@QuestionActivity,
                            R.color.color_d0
                        )
                    )
                    .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                    .start()
            }
        }
    }

    /**
     * Each banner page inflates item_question_video_layout and binds one QuestionVideo player to
     * one VideoBannerEntity.
     */
    inner class VideoAdapter(list: List<VideoBannerEntity>) :
        BannerAdapter<VideoBannerEntity, BaseViewHolder>(list) {
        override fun onBindView(
            holder: BaseViewHolder,
            video: VideoBannerEntity,
            position: Int,
            size: Int
        ) {
            val player = holder.getView<QuestionVideo>(R.id.player)
            player.setUp(video.video, video.title, 0)
            val thumb = video.thumb
            // The thumbnail is used twice: as the player's poster image, and later as the share
            // image.
            loadImage(thumb, player.posterImageView)
            player.onShare {
                // Only a logged-in user gets the share dialog. Otherwise a toast is shown and
                // LoginActivity is started.
                if (Constant.IS_LOGIN) {
                    val title = video.title.toString()
                    val description = "看更多视频，上盛唐风头条"
                    val webpageUrl = "https://api.example/h5/share/index.html?id=${video.id}&type=5"
                    val appName = "盛唐风头条"
                    // Result callback shared by QQ and Qzone sharing
                    val qqListener = object : IUiListener {
                        override fun onComplete(p0: Any?) {
                            toast("QQ分享成功")
                        }

                        override fun onCancel() {
                            toast("QQ分享取消")
                        }

                        override fun onError(p0: UiError?) {
                            toast("QQ分享失败")
                        }
                    }
                    // The dialog slides in and out from the bottom. Each of the four targets
                    // shares the same title, description, thumbnail and page link, then dismisses
                    // the dialog. The cancel view only dismisses it.
                    AnyLayer.dialog(this@QuestionActivity)
                        .contentView(com.valtabex.android.common.R.layout.dialog_share_layout)
                        .backgroundColorRes(com.valtabex.android.common.R.color.dialog_bg)
                        .gravity(Gravity.BOTTOM)
                        .contentAnimator(object : Layer.AnimatorCreator {
                            override fun createInAnimator(target: View): Animator =
                                AnimatorHelper.createBottomInAnim(target)

                            override fun createOutAnimator(target: View): Animator =
                                AnimatorHelper.createBottomOutAnim(target)
                        })
                        .onClick(Layer.OnClickListener { layer, _ ->
                            shareWxMessage(
                                this@QuestionActivity,
                                iwxapi,
                                title,
                                description,
                                thumb,
                                webpageUrl,
                                SendMessageToWX.Req.WXSceneSession
                            )
                            layer.dismiss()
                        }, com.valtabex.android.common.R.id.wxShare)
                        .onClick(Layer.OnClickListener { layer, _ ->
                            shareWxMessage(
                                this@QuestionActivity,
                                iwxapi,
                                title,
                                description,
                                thumb,
                                webpageUrl,
                                SendMessageToWX.Req.WXSceneTimeline
                            )
                            layer.dismiss()
                        }, com.valtabex.android.common.R.id.wxCircleShare)
                        .onClick(Layer.OnClickListener { layer, _ ->
                            val params = Bundle()
                            params.putString(QQShare.SHARE_TO_QQ_TITLE, title)
                            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, webpageUrl)
                            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description)
                            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, thumb)
                            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName)
                            // A Tencent instance is created on each click with the app id from
                            // Constant, and results go to qqListener.
                            Tencent.createInstance(Constant.QQ_APP_ID, this@QuestionActivity)
                                .shareToQQ(this@QuestionActivity, params, qqListener)
                            layer.dismiss()
                        }, com.valtabex.android.common.R.id.qqShare)
                        .onClick(Layer.OnClickListener { layer, _ ->
                            val params = Bundle()
                            params.putString(QQShare.SHARE_TO_QQ_TITLE, title)
                            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, webpageUrl)
                            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description)
                            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, thumb)
                            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName)
                            // Differs from the QQ handler only by this flag, which asks QQ to open
                            // Qzone sharing directly.
                            params.putInt(
                                QQShare.SHARE_TO_QQ_EXT_INT,
                                QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN
                            )
                            Tencent.createInstance(Constant.QQ_APP_ID, this@QuestionActivity)
                                .shareToQQ(this@QuestionActivity, params, qqListener)
                            layer.dismiss()
                        }, com.valtabex.android.common.R.id.qzoneShare)
                        .onClickToDismiss(com.valtabex.android.common.R.id.cancel)
                        .show()
                } else {
                    toast("请先登录")
                    Internals.internalStartActivity(
                        this@QuestionActivity,
                        LoginActivity::class.java,
                        arrayOf()
                    )
                }
            }
            player.onDownload {
                // Takes the last three characters of the video URL as a type tag, so
                // ".../clip.mp4" gives "mp4". The value is stored as the task tag.
                val suffix = video.video.substring(video.video.length - 3)
                val task = FileDownloader.getImpl().create(video.video)
                // Passing true marks fileCache.path as a directory, so the downloader chooses the
                // file name inside it.
                val queueTask = task.setPath(fileCache.path, true).setTag(suffix)
                // The tasks list is reset here, so each download click hands the queue only the
                // new task.
                tasks.clear()
                tasks.add(queueTask)
                // Progress callbacks are turned off, and the listener's progress method is empty
                // anyway. The queue then runs its tasks one after another once start is called.
                queueSet.disableCallbackProgressTimes()
                queueSet.downloadSequentially(tasks)
                queueSet.start()
                toast("开始下载")
            }

        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            // Every page uses the same layout, so viewType is not consulted.
            val view = BannerUtils.getView(parent, R.layout.item_question_video_layout)
            return BaseViewHolder(view)
        }

    }


}
