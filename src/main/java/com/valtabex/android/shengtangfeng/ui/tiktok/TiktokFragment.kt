package com.valtabex.android.shengtangfeng.ui.tiktok

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.getTime
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.postEvent
import com.valtabex.android.common.utils.SoftKeyBoardListener
import com.valtabex.android.common.utils.SystemBarHelper
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.UserEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeVisible
import com.valtabex.android.shengtangfeng.ui.login.LoginActivity
import com.valtabex.android.shengtangfeng.ui.tiktok.entity.FirstLevelBean
import com.valtabex.android.shengtangfeng.ui.tiktok.entity.SecondLevelBean
import com.valtabex.android.shengtangfeng.ui.tiktok.util.RecyclerViewUtil
import com.valtabex.android.shengtangfeng.ui.tiktok.widget.InputTextMsgDialog
import com.valtabex.android.shengtangfeng.ui.tiktok.widget.VerticalCommentLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.fragment_tiktok_layout.*
import per.goweii.anylayer.AnyLayer
import splitties.init.appCtx
import splitties.toast.toast

/**
 * 视频播放
 */
class TiktokFragment : BaseFragment(R.layout.fragment_tiktok_layout),
    VerticalCommentLayout.CommentItemClickListener, OnRefreshListener {
    internal lateinit var mRxPermissions: RxPermissions
    private lateinit var manager: ViewPagerLayoutManager
    internal val viewModel: TiktokViewModel by viewModels()
    private lateinit var adapter: TiktokAdapter
    /**
     * Starts at -1 so the first onPageSelected(0) is not taken as a reselect.
     */
    private var currentPosition = -1
    private var pageNo = 0
    private var totalNo = 0
    private var type = 0
    private var commentCount = 0
    private lateinit var bottomSheetAdapter: CommentDialogSingleAdapter
    private lateinit var rv_dialog_lists: RecyclerView
    internal var bottomSheetDialog: BottomSheetDialog? = null

    private var commentCountText: TextView? = null

    private var phoneList = mutableListOf<String>()
    private val attentionAdapter: AttentionAdapter by lazy {
        AttentionAdapter()
    }

    companion object {
        private const val TYPE = "type"

        fun newInstance(
            type: Int
        ): TiktokFragment {
            val args = Bundle()
            args.putInt(TYPE, type)
            val fragment = TiktokFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mRxPermissions = RxPermissions(this)
        // type selects the feed: 1 is the follow feed, 2 reloads on location updates, and it is
        // also sent as videoType.
        type = requireArguments().getInt(TYPE)
        registerEvent()
        // Must run before onRefresh, since getData uses the adapter and views set up here.
        initRecyclerView()
        onRefresh(refreshLayout)
        login.setOnClickListener {
            Internals.internalStartActivity(requireActivity(), LoginActivity::class.java, arrayOf())
        }
        // Must be created before showSheetDialog, whose initListener attaches it to the comment
        // list.
        mRecyclerViewUtil = RecyclerViewUtil()
        inputTextMsgDialog = InputTextMsgDialog()
        showSheetDialog()
    }

    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventMessage.EventState.LOCATION_SUCCESS -> {
                // Only type 2 reloads its feed when a location arrives.
                if (type == 2) {
                    onRefresh(refreshLayout)
                }
            }
            EventMessage.EventState.LOGIN_SUCCESS -> attention()
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEvent()
    }

    override fun onResume() {
        super.onResume()
        attention()
    }

    /**
     * 关注
     */
    private fun attention() {
        // Only the follow feed (type 1) is gated on login and reads contacts.
        if (type == 1) {
            if (Constant.IS_LOGIN) {
                noLogin.makeGone()
                checkContacts()
            } else {
                noLogin.makeVisible()
            }
        }
        // Runs on every resume and after login, and always schedules auto-play 500 ms later,
        // whatever the type.
        tiktokRecycler.postDelayed({
            autoPlayVideo(0)
        }, 500)
    }


    /**
     * 查看通讯录
     */
    private fun checkContacts() {
        loge("获取通讯录+++++++++++++++++++++++++++++++++++++++++++")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //API level 大于等于 23(Android 6.0) 时，判断是否具有权限

            if (ActivityCompat.checkSelfPermission(
                    requireContext(),
                    android.Manifest.permission.READ_CONTACTS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_simple_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData { layer ->
                        (layer.getView(R.id.hint) as TextView).text =
                            "发现通讯录朋友"
                        (layer.getView(R.id.hint2) as TextView).text =
                            "是否授权通讯录权限，看看哪些朋友在使用唐园视频"
                        (layer.getView(R.id.ok) as TextView).text =
                            "去设置"
                        (layer.getView(R.id.cancel) as TextView).text =
                            "暂时不要"
                        (layer.getView(R.id.cancel) as TextView).setOnClickListener(
                            ContactsDismissListener(layer)
                        )
                        (layer.getView(R.id.ok) as TextView).setOnClickListener(
                            ContactsClickListener(layer, this@TiktokFragment)
                        )
                    }
                    .show()
            } else {
                getContacts()
            }

        } else {
            getContacts()
        }
    }

     /**
      * Replaces phoneList with the device contacts' numbers and reloads the feed from page 1.
      */
     fun getContacts() {
        phoneList = ContactUtils.getAllContacts(requireContext()).map {
            it.phone
        }.toMutableList()
        onRefresh(refreshLayout)
        loge("通讯录数量+++++++" + phoneList.size)
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting both counters to 0 makes the following getData request page 1.
        pageNo = 0
        totalNo = 0
        // Emptying the adapter makes the page-1 result take the replace branch, which also loads
        // comments for the first video.
        adapter.setNewInstance(null)
        getData()
    }

    private fun initRecyclerView() {
        refreshLayout.setOnRefreshListener(this)
        manager = ViewPagerLayoutManager(requireContext(), OrientationHelper.VERTICAL)
        tiktokRecycler.layoutManager = manager
        adapter = TiktokAdapter(requireActivity(), viewModel)
        tiktokRecycler.adapter = adapter
        wxInit()
        //点赞
        adapter.onLikedListener {
            if (Constant.IS_LOGIN) {
                viewModel.likeVideo(it, RecyclerViewToastCallback(this))
            } else {
                (context ?: appCtx).toast("请先登录")
                Internals.internalStartActivity(activity!!, LoginActivity::class.java, arrayOf())
            }
        }

        //评论
        adapter.onCommentListener {
            show()
        }
        adapter.onShareListener {
            val iwxapi = iwxapi
            val desc = "${it.publisher}:${it.title}"
            val title = it.title
            val url = "https://api.video-app.example/class/details.html?phoneType=1&id=${it.id}&type=2"
            AnyLayer.dialog(requireActivity())
                .contentView(R.layout.dialog_share_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.BOTTOM)
                .contentAnimator(ShareDialogAnimatorCreator())
                .onClick(
                    ShareWxSessionListener(
                        fragment = this,
                        iwxapi = iwxapi,
                        description = desc,
                        title = title,
                        imgUrl = "https://static.video-app.example/public/share-logo.png",
                        webpageUrl = url,
                        tiktokFragment = this, video = it
                    ),
                    R.id.wxShare
                )
                .onClick(
                    ShareWxTimelineListener(
                        fragment = this,
                        iwxapi = iwxapi,
                        description = desc,
                        title = title,
                        imgUrl = "https://static.video-app.example/public/share-logo.png",
                        webpageUrl = url,
                        tiktokFragment = this, video = it
                    ),
                    R.id.wxCircleShare
                )
                .onClick(
                    ShareQqListener(
                        fragment = this,
                        ownerFragment = this,
                        description = desc,
                        title = title,
                        imgUrl = "https://static.video-app.example/public/share-logo.png",
                        webpageUrl = url,
                        appName = "盛唐风头条",
                        tiktokFragment = this, video = it
                    ),
                    R.id.qqShare
                )
                .onClick(
                    ShareQzoneListener(
                        fragment = this,
                        ownerFragment = this,
                        description = desc,
                        title = title,
                        imgUrl = "https://static.video-app.example/public/share-logo.png",
                        webpageUrl = url,
                        appName = "盛唐风头条",
                        tiktokFragment = this, video = it
                    ),
                    R.id.qzoneShare
                )
                .onClickToDismiss(
                    R.id.cancel
                )
                .show()

        }
        manager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                autoPlayVideo(0)
                // Reads item 0, so it requires at least one video to be loaded when the layout
                // manager reports it is ready.
                postEvent(EventMessage.EventState.USER_ID, adapter.data.get(0).publishId)
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                // Playback is released only when the page being left is the one recorded as
                // current.
                if (currentPosition == position) {
                    Jzvd.releaseAllVideos()
                }
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                // Reselecting the page already shown does nothing, so playback is not restarted
                // and comments are not reloaded.
                if (currentPosition == position) return
                // Reaching the bottom fetches the next page instead of auto-playing, but the
                // position and its comments are still recorded below.
                if (isBottom) {
                    getData()
                } else {
                    autoPlayVideo(position)
                }
                currentPosition = position
                postEvent(EventMessage.EventState.USER_ID, adapter.data.get(currentPosition).publishId)
                // Items are cast to VideoEntity; the comment sheet loads for this id.
                videoId = (adapter.data[currentPosition] as VideoEntity).id
                commentCount = (adapter.data[currentPosition] as VideoEntity).commentNum
                initData()
            }
        })

        SystemBarHelper.setHeightAndPadding(context, toolbar)
        attentionRecycler.layoutManager = LinearLayoutManager(requireContext())
        attentionRecycler.adapter = attentionAdapter
        tiktokRecycler.addOnChildAttachStateChangeListener(VideoDetachListener())
    }

    /**
     * 获取视频数据
     */
    private fun getData() {
        // Page counter wraps so the feed loops. After onRefresh both counters are 0, so the first
        // request is page 1. With totalNo = 3 and pageNo = 3 the next request is page 1 again
        // rather than page 4.
        pageNo = if (pageNo == totalNo) 1 else ++pageNo
        val params = mapOf<String, Any>(
            "address" to (App.location?.address ?: ""),
            "latitude" to (App.location?.latitude ?: ""),
            "longitude" to (App.location?.longitude ?: ""),
            "mobileList" to phoneList,
            "pageNo" to pageNo,
            "pageSize" to 10,
            "videoType" to type
        )
        viewModel.getSmallVideoList(
            params
        ) {
            stopRefresh()
            // totalNo must be stored before the next getData call, because the wrap check compares
            // against it.
            totalNo = it.data.totalPage
            // Page 1 is reached both after a refresh and after wrapping around. After a refresh
            // the adapter is empty and the list is replaced. After a wrap it still holds items, so
            // page 1 is appended and the feed repeats.
            if (pageNo == 1) {
                if (type == 1) {
                    //显示登录后关注人的动态
                    if (it.data.list.isEmpty()) {
                        refreshLayout.makeGone()
                        if (Constant.IS_LOGIN) {
                            noLogin.makeGone()
                            attentionLayout.makeVisible()
                            attentionAdapter.setNewInstance(it.data1.toMutableList())
                        } else {
                            noLogin.makeVisible()
                            attentionLayout.makeGone()
                        }
                    } else {
                        if (adapter.data.isNotEmpty()) {
                            adapter.addData(it.data.list)
                        } else {
                            adapter.setNewInstance(it.data.list)
                            if (it.data.list.isNotEmpty()) {
                                videoId = it.data.list.first().id
                                commentCount = it.data.list.first().commentNum
                                initData()
                            }
                        }
                    }
                } else {
                    if (adapter.data.isNotEmpty()) {
                        adapter.addData(it.data.list)
                    } else {
                        adapter.setList(it.data.list)
                        if (it.data.list.isNotEmpty()) {
                            videoId = it.data.list.first().id
                            commentCount = it.data.list.first().commentNum
                            initData()
                        }
                    }
                }
            } else {
                //分页没有数据时回到第一页
                if (it.data.list.isEmpty()) {
                    // An empty later page restarts the feed. The next getData call always requests
                    // page 1, whether or not totalNo equals 0.
                    pageNo = 0
                    getData()
                } else {
                    adapter.addData(it.data.list)
                }
            }
        }
    }

    private fun stopRefresh() {
        // Ends the pull-to-refresh animation after 800 ms.
        refreshLayout.finishRefresh(800)
    }

    /**
     * 自动播放
     */
    private fun autoPlayVideo(position: Int) {
        // Returns when no child is attached yet, e.g. before the first page arrives. Otherwise the
        // player in the first attached child starts after 150 ms.
        if (tiktokRecycler.getChildAt(0) == null) return
        val jzvdStdTikTok: JzvdStdTikTok? =
            tiktokRecycler.getChildAt(0)
                .findViewById(R.id.videoplayer)
        jzvdStdTikTok?.postDelayed({
            jzvdStdTikTok.startVideo()
        }, 150)
    }

    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }


    /**
     * 评论
     */
    private val data: MutableList<FirstLevelBean> = ArrayList()
    private val content =
        "我听见你的声音，有种特别的感觉。让我不断想，不敢再忘记你。如果真的有一天，爱情理想会实现，我会加倍努力好好对你，永远不改变"
    private var offsetY = 0

    private val totalCount = 30L

    private lateinit var inputTextMsgDialog: InputTextMsgDialog
    private lateinit var mRecyclerViewUtil: RecyclerViewUtil


    private var videoId = 0
    /**
     * The old video's comments are cleared at once. The new ones are filled in when the request
     * returns. Each bean records its index (i, and j for replies) so like and reply handlers can
     * index back into data.
     */
    private fun initData() {
        data.clear()
        bottomSheetAdapter.notifyDataSetChanged()
        viewModel.getSmallVideoComment(videoId) {
            for ((i, comment) in it.withIndex()) {
                val bean = FirstLevelBean()
                bean.setContent(comment.content)
                bean.setCreateTime(comment.createTime)
                bean.setHeadImg(comment.userIcon)
                bean.setId(comment.id.toString())
                bean.setUserId(comment.userId.toString())
                bean.setIsLike(if (comment.isThumpUp) 1 else 0)
                bean.setPosition(i)
                bean.setLikeCount(comment.thumpUpNum)
                bean.setUserName(comment.userName)
                val cList = ArrayList<SecondLevelBean>()
                for ((j, child) in comment.childVoList.withIndex()) {
                    val secondLevelBean = SecondLevelBean()
                    secondLevelBean.setContent(child.content)
                    secondLevelBean.setCreateTime(child.createTime)
                    secondLevelBean.setHeadImg(child.userIcon)
                    secondLevelBean.setId(child.id.toString())
                    secondLevelBean.setUserId(child.userId.toString())
                    secondLevelBean.setIsLike(if (child.isThumpUp) 1 else 0)
                    secondLevelBean.setLikeCount(child.thumpUpNum)
                    secondLevelBean.setUserName(child.userName)
                    secondLevelBean.setIsReply(1)
                    secondLevelBean.setReplyUserName(comment.userName)
                    secondLevelBean.setPosition(i)
                    secondLevelBean.setChildPosition(j)
                    cList.add(secondLevelBean)
                }
                bean.setSecondLevelBeans(cList)
                data.add(bean)
            }
            bottomSheetAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Renumbers positions after an insert. Adding a comment at index 0 shifts the former item 0 to
     * 1, and handlers read data[bean.position], so stale numbers would hit the wrong item.
     */
    private fun sort() {
        for ((i, bean) in data.withIndex()) {
            bean.setPosition(i)
            if (bean.secondLevelBeans != null && bean.secondLevelBeans.size > 0) {
                for ((j, secondLevelBean) in bean.secondLevelBeans.withIndex()) {
                    secondLevelBean.setPosition(i)
                    secondLevelBean.setChildPosition(j)
                }
            }
        }
        bottomSheetAdapter.notifyDataSetChanged()
    }

    internal var slideOffset = 0f
    fun show() {
        // Offset is reset on every open, and the count label is refreshed from the current video.
        slideOffset = 0f
        commentCountText?.text = "${commentCount}条评论"
        bottomSheetDialog?.show()
    }

    private fun showSheetDialog() {
        val contentView = View.inflate(requireContext(), R.layout.dialog_bottomsheet, null)
        val iv_close = contentView.findViewById<ImageView>(R.id.dialog_bottomsheet_iv_close)
        rv_dialog_lists = contentView.findViewById(R.id.dialog_bottomsheet_rv_lists)
        val rl_comment = contentView.findViewById<RelativeLayout>(R.id.rl_comment)
        commentCountText = contentView.findViewById(R.id.commentCount)

        iv_close.setOnClickListener { bottomSheetDialog?.dismiss() }
        rl_comment.setOnClickListener { initInputTextMsgDialog(null, false, -1, null, "") }
        bottomSheetAdapter = CommentDialogSingleAdapter(this)
        bottomSheetAdapter.setNewData(data)
        rv_dialog_lists.setHasFixedSize(true)
        rv_dialog_lists.layoutManager = LinearLayoutManager(requireContext())
        rv_dialog_lists.itemAnimator = DefaultItemAnimator()
        rv_dialog_lists.adapter = bottomSheetAdapter
        initListener()
        bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.dialog)
        bottomSheetDialog?.setContentView(contentView)
        bottomSheetDialog?.setCanceledOnTouchOutside(true)
        // The sheet's parent exists only after setContentView, so this must follow it.
        val parent = contentView.parent as View
        val behavior = BottomSheetBehavior.from(parent)
        // Peek height equals the full screen height, so the sheet opens at full size.
        behavior.peekHeight = windowHeight
        behavior.setBottomSheetCallback(SheetStateCallback(behavior, this))
    }

    private fun initListener() {
        bottomSheetAdapter.onCommentListener { bean, position, view ->
            initInputTextMsgDialog(view, false, position, bean.id, "")
        }

        // Like state flips locally before the server call. For example, isLike 0 with likeCount 5
        // becomes isLike 1 with likeCount 6; tapping again returns to 0 and 5.
        bottomSheetAdapter.onLikedListener { bean, position ->
            bean.likeCount = bean.likeCount + if (bean.isLike == 0) 1 else -1
            bean.isLike = if (bean.isLike == 0) 1 else 0
            data[position] = bean
            bottomSheetAdapter.notifyItemChanged(bean.position)
            viewModel.saveCancelAccolade(
                bean.id.toInt(),
                InitListenerResultCallback
            )
        }

        mRecyclerViewUtil.initScrollListener(rv_dialog_lists)
        SoftKeyBoardListener.setListener(
            requireActivity(),
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {}
                override fun keyBoardHide(height: Int) {
                    dismissInputDialog()
                }
            })
    }

    private fun initInputTextMsgDialog(
        view: View?,
        isReply: Boolean,
        position: Int,
        commentId: String?,
        commentName: String
    ) {
        dismissInputDialog()
        if (null != view) {
            // The tapped item's top is kept in a field, so closing the input scrolls back by
            // exactly the same amount.
            offsetY = view.top
            scrollLocation(offsetY)
        }
        inputTextMsgDialog.setOnTextSendListener(object :
            InputTextMsgDialog.OnTextSendListener {
            override fun onTextSend(msg: String) {
                addComment(isReply, position, msg, commentId, commentName)
            }

            override fun dismiss() {
                scrollLocation(-offsetY)
            }
        })
        showInputTextMsgDialog()
    }

    /**
     * boolean marks a reply to a reply; commentName is the user being answered.
     */
    private fun addComment(boolean: Boolean, position: Int, content: String, commentId: String?, commentName: String) {
        viewModel.videoSecondComment(commentId, content, videoId.toString()) {
            adapter.updateCommentNum()
            commentCount++
            commentCountText?.text = "${commentCount}条评论"
        }
        // A non-negative position is a reply under the first-level comment at that index. -1, sent
        // by the bottom input bar, adds a new top-level comment. Either way the local bean is
        // added straight away. The count only rises when the server call succeeds.
        if (position >= 0) {
            val secondLevelBean = SecondLevelBean()
            val bean = bottomSheetAdapter.data[position] as FirstLevelBean
            secondLevelBean.setReplyUserName(commentName)
            secondLevelBean.setIsReply(if (boolean) 1 else 0)
            secondLevelBean.setContent(content)
            secondLevelBean.setHeadImg(App.loginEntity?.user?.headImage ?: "")
            secondLevelBean.setCreateTime(getTime())
            secondLevelBean.setIsLike(0)
            secondLevelBean.setUserName(App.loginEntity?.user?.name ?: "盛唐风用户")
            secondLevelBean.setId(App.loginEntity?.user?.id.toString())
            bean.secondLevelBeans.add(secondLevelBean)
            data[bean.position] = bean
            bottomSheetAdapter.notifyDataSetChanged()
            // Waits 100 ms after notifyDataSetChanged before scrolling. On the last item,
            // Int.MIN_VALUE is LinearLayoutManager's invalid offset, so it acts as a plain scroll
            // to that item. Otherwise the next item is placed half the list height down.
            rv_dialog_lists.postDelayed({
                val manager =
                    rv_dialog_lists.layoutManager as LinearLayoutManager?
                manager!!.scrollToPositionWithOffset(
                    if (position == data.size - 1) position else position + 1,
                    if (position == data.size - 1) Int.MIN_VALUE else rv_dialog_lists.height / 2
                )
            }, 100)
        } else {
            val bean = FirstLevelBean()
            bean.setUserName(App.loginEntity?.user?.name ?: "盛唐风用户")
            bean.setId(App.loginEntity?.user?.id.toString())
            bean.setHeadImg(App.loginEntity?.user?.headImage ?: "")
            bean.setCreateTime(getTime())
            bean.setContent(content)
            bean.setLikeCount(0)
            bean.secondLevelBeans = ArrayList()
            data.add(0, bean)
            sort()
            rv_dialog_lists.scrollToPosition(0)
        }
    }

    private fun showInputTextMsgDialog() {
        inputTextMsgDialog.show(
            requireActivity().supportFragmentManager,
            "InputTextMsgDialog"
        )
    }

    private fun dismissInputDialog() {
    }

    /**
     * Screen height in pixels, used for the sheet's peek height.
     */
    private val windowHeight: Int
        private get() {
            val resources = this.resources
            val dm = resources.displayMetrics
            return dm.heightPixels
        }

    override fun onMoreClick(view: View, position: Int) {
        appCtx.toast("没有更多回复了")
    }

    override fun onItemClick(
        view: View,
        bean: com.valtabex.android.shengtangfeng.ui.tiktok.entity.SecondLevelBean,
        position: Int
    ) {
        initInputTextMsgDialog(view, true, position, bean.id, bean.userName)
    }

    override fun onLikeClick(
        view: View,
        bean: com.valtabex.android.shengtangfeng.ui.tiktok.entity.SecondLevelBean,
        position: Int
    ) {
        // Same local toggle for a reply. It relies on position and childPosition set by initData
        // or sort to find the reply inside data.
        bean.likeCount = bean.likeCount + if (bean.isLike == 1) -1 else 1
        bean.isLike = if (bean.isLike == 1) 0 else 1
        data[bean.position].secondLevelBeans[bean.childPosition] = bean
        bottomSheetAdapter.notifyItemChanged(bean.position)
        viewModel.saveCancelAccolade(
            bean.id.toInt(),
            LikeClickCallback
        )

    }

    fun onLoadMoreRequested() {
        if (data.size >= totalCount) {
            bottomSheetAdapter.loadMoreModule.loadMoreEnd(false)
        } else {
            for (i in 0..9) {
                val bean = FirstLevelBean()
                bean.setUserName("赵丽颖 add more$i")
                bean.setId((bottomSheetAdapter.itemCount + i + 1).toString())
                bean.setHeadImg("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=1918451189,3095768332&fm=26&gp=0.jpg")
                bean.setCreateTime(getTime())
                bean.setContent("add more$i")
                bean.setLikeCount(0)
                bean.secondLevelBeans = ArrayList()
                data.add(bean)
            }
            sort()
            bottomSheetAdapter.loadMoreModule.loadMoreComplete()
        }
    }

    fun scrollLocation(offsetY: Int) {
        try {
            rv_dialog_lists.smoothScrollBy(0, offsetY)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class AttentionAdapter : BaseQuickAdapter<UserEntity, BaseViewHolder>(
        R.layout.item_attention_layout
    ) {
        override fun convert(holder: BaseViewHolder, item: UserEntity) {
            item.headImage.loadImage(holder.getView<ImageView>(R.id.image))
            holder.setText(R.id.name, item.name)
            holder.getView<ShapeTextView>(R.id.attention).setOnClickListener {
                // Follows the recommended user, sending their id and invitation code.
                viewModel.videoFollow(item.id, item.invitationCode, AttentionConvertCallback(this@TiktokFragment))
            }
        }
    }

}
