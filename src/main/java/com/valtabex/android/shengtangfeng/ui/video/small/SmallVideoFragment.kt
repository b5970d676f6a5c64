/*
 * Shows a tab strip of video channels over a pager, plus a bottom dialog for editing which
 * channels the user keeps. On view creation it reads the type argument, asks VideoViewModel for
 * the user's channels into myChannelList, and builds one SmallVideoChildFragment page per channel;
 * when logged in it also prefetches the recommended channels. The edit dialog shows both sets in
 * two grids. Each drag or tap that changes the user's set sends the new id list through
 * saveUserCategory and rebuilds the pager. Every view-model request caps the type at 2.
 */
package com.valtabex.android.shengtangfeng.ui.video.small

import android.animation.Animator
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.ArticleTypeAdapter
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ArticleTypeEntity
import com.valtabex.android.shengtangfeng.ui.login.LoginActivity
import com.valtabex.android.shengtangfeng.ui.video.VideoViewModel
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.cretin.www.cretinautoupdatelibrary.R as CretinR
import com.flyco.tablayout.SlidingTabLayout

import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer

import splitties.toast.toast

class SmallVideoFragment : BaseFragment(R.layout.fragment_small_video_layout) {
    private val viewModel by viewModels<VideoViewModel>()
    /**
     * Set from the TYPE argument in init. It stays 0 when the fragment has no arguments. The raw
     * value goes to child pages; only requests use the capped value.
     */
    private var type = 0
    private val titles: MutableList<String> = ArrayList()
    private val fragments: MutableList<SmallVideoChildFragment> = ArrayList()
    /**
     * Source of the tabs: initTabViewPager builds one title and one page per entry, in list order.
     */
    private val myChannelList: MutableList<ArticleTypeEntity> = ArrayList()
    private val recommendedChannelList: MutableList<ArticleTypeEntity> =
        ArrayList()
    /**
     * Caches the recommended-channel load, so the edit button fetches it at most once after
     * success.
     */
    private var recommendedLoaded = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        init()
        requireView().findViewById<FrameLayout>(R.id.channelMore).setOnClickListener {           //编辑频道
            // Logged-out users get a toast and the login screen instead of the dialog.
            if (Constant.IS_LOGIN) {
                if (recommendedLoaded) {
                    showEditChannelDialog()
                } else {
                    // Lazy path for when init skipped the prefetch, for example because the user
                    // was not logged in then. The dialog opens only after the data arrives.
                    viewModel.getVideoTypes(if (type > 2) 2 else type) {
                        recommendedChannelList.clear()
                        recommendedChannelList.addAll(it)
                        recommendedLoaded = true
                        showEditChannelDialog()
                    }
                }
            } else {
                toast("请先登录")
                Internals.internalStartActivity(activity!!, LoginActivity::class.java, arrayOf())
            }
        }

    }

    private fun init() {
        // Without arguments nothing is loaded and no tabs are built. The edit button still works,
        // with type 0.
        arguments ?: return
        // 获取视频类型
        type = requireArguments().getInt(TYPE,0)
        // Type values above 2 are sent as 2, so type 5 requests the same channels as type 2.
        viewModel.getUserVideoTypes(if (type > 2) 2 else type) {
            myChannelList.clear()
            myChannelList.addAll(it)
            initTabViewPager()
        }
        // The login state is read only here at init, so logging in later leaves recommendedLoaded
        // false until the edit button is tapped.
        if (Constant.IS_LOGIN) {
            viewModel.getVideoTypes(if (type > 2) 2 else type) {
                // 仅在登录以后才加载推荐数据
                recommendedChannelList.clear()
                recommendedChannelList.addAll(it)
                recommendedLoaded = true
            }
        }
    }

    /**
     * 初始化适配器数据
     */
    fun initTabViewPager() {
        // Both lists are cleared first, so calling this again after each edit gives a fresh page
        // set rather than appending.
        titles.clear()
        fragments.clear()
        myChannelList.forEach {
            titles.add(it.name)
            fragments.add(SmallVideoChildFragment.newInstance(type,it.id))
        }
        // The ids are copied into a separate list here, so the adapter keeps the ids it was built
        // with even after myChannelList changes.
        val channelIds = myChannelList.map { it.id }
        requireView().findViewById<ViewPager>(R.id.viewPager3).adapter =
            object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                // FragmentPagerAdapter tags pages by this id and reuses a tagged fragment it
                // already holds. A channel keeps its page when it moves: with ids [3, 7] reordered
                // to [7, 3], the page for 7 is found by its tag.
                override fun getItemId(position: Int): Long {
                    return channelIds[position].toLong()
                }

                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getPageTitle(position: Int): CharSequence {
                    return titles[position]
                }
            }
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout3)
            .setViewPager(requireView().findViewById(R.id.viewPager3))
    }
    /**
     * Called only once recommendedChannelList has been loaded. Both grids sit in a dialog anchored
     * to the bottom that slides in and out from the bottom edge.
     */
    private fun showEditChannelDialog() {                   //编辑频道对话框
        AnyLayer.dialog(activity)
            .contentView(R.layout.dialog_edit_channel_layout)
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
                // 我的频道
                layer.getView<RecyclerView>(R.id.myChannel).apply {
                    layoutManager =
                        object : GridLayoutManager(activity, 3) {
                            override fun canScrollVertically(): Boolean {
                                return false//解决数据加载不完的问题
                            }
                        }
                    val myChannelAdapter = ArticleTypeAdapter(1,
                        myChannelList
                    )
                    adapter = myChannelAdapter
                    // Reordering by drag is handled in onItemDragEnd. Add and remove are handled
                    // by the click listeners set in the recommended-grid block below.
                    myChannelAdapter.draggableModule.isDragEnabled = true
                    //拖拽效果监听器
                    myChannelAdapter.draggableModule.setOnItemDragListener(object : OnItemDragListener {
                        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                        }

                        override fun onItemDragMoving(
                            source: RecyclerView.ViewHolder?,
                            from: Int,
                            target: RecyclerView.ViewHolder?,
                            to: Int
                        ) {
                        }

                        // Runs once per finished drag, even if the item ends where it started, so
                        // the order is saved and the pager rebuilt each time.
                        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                            saveUserCategory(myChannelAdapter)  //保存频道排序
                            initTabViewPager()
                        }
                    })
                }
                // 推荐频道
                layer.getView<RecyclerView>(R.id.recommendedChannel).apply {
                    layoutManager =
                        object : GridLayoutManager(activity, 3) {
                            override fun canScrollVertically(): Boolean {
                                return false//解决数据加载不完的问题
                            }
                        }
                    // This grid's adapter holds the recommended channels. The click handlers below
                    // move single items between it and the my-channel adapter.
                    val adapter = ArticleTypeAdapter(2, recommendedChannelList)
                    this.adapter = adapter
                    // 将我的频道中点击的项移到推荐中来
                    val myChannelAdapter =
                        layer.getView<RecyclerView>(R.id.myChannel).adapter as ArticleTypeAdapter
                    // Set here rather than in the my-channel block because it needs both adapters,
                    // and this block runs after the other one.
                    myChannelAdapter.setOnItemClickListener { _, _, position ->    //点击事件
                        val item = myChannelAdapter.data[position] as ArticleTypeEntity
                        // The channel named "关注" is kept in the user's set; tapping it only shows
                        // a toast.
                        if (item.name != "关注") {
                            adapter.addData(item)
                            myChannelAdapter.remove(position)
                            saveUserCategory(myChannelAdapter)
                            initTabViewPager()
                        } else {
                            toast("关注频道不能被删除")
                        }
                    }
                    // 将推荐中点击的项移到我的频道中来
                    adapter.setOnItemClickListener { _, _, position ->
                        myChannelAdapter.addData(adapter.data[position] as ArticleTypeEntity)
                        // The item is added to the other grid before it is removed here, so it is
                        // never missing from both. The save sends the my-channel list with the new
                        // item included.
                        adapter.remove(position)
                        saveUserCategory(myChannelAdapter)
                        initTabViewPager()
                    }
                }
            }
            .onClickToDismiss(CretinR.id.cancel)
            .show()
    }

    /**
     * 保存当前用户选中分类
     */
    fun saveUserCategory(myChannelAdapter: ArticleTypeAdapter) {
        // Builds the ids in adapter order, each followed by a comma. For example, ids 3 and 7 give
        // "3,7," and an empty list gives "".
        var id = ""
        myChannelAdapter.data.forEach {
            id += it.id.toString() + ","
        }
        // Sent as the "categoryId" field. The tabs are rebuilt right after, without waiting for
        // this call to finish.
        viewModel.saveUserVideoTypes(mapOf("categoryId" to id).toRequestBody())
    }
    companion object {
        /**
         * Argument key read by init. It holds the video type, which is passed to each child page
         * as given.
         */
        const val TYPE = "type"
    }
}
