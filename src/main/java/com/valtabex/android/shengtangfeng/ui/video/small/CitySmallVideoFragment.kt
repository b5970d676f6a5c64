/*
 * Shows one video page per channel in the user's channel list, as a tab strip over a pager, and
 * lets a logged-in user edit that list in a bottom dialog. init loads the user's channels through
 * the view model and then builds the pager; when logged in it also loads the recommended channels.
 * The dialog builds two grids from those lists. After each drag, removal or addition there,
 * saveUserCategory posts the channel ids held by the my-channel adapter, and initTabViewPager
 * rebuilds the tabs from myChannelList. initTabViewPager reads the fragment's view, so it can only
 * run after onViewCreated.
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
import com.flyco.tablayout.SlidingTabLayout
import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.toast.toast

class CitySmallVideoFragment : BaseFragment(R.layout.fragment_small2_video_layout) {
    /**
     * titles and fragments stay index-aligned: entry i of each belongs to entry i of
     * myChannelList, and initTabViewPager refills both together.
     */
    private val titles: MutableList<String> = mutableListOf()
    private val fragments: MutableList<SmallVideoChildFragment> = mutableListOf()
    /**
     * The user's channels in tab order, replaced whole each time getUserVideoTypes returns.
     */
    private val myChannelList: MutableList<ArticleTypeEntity> = mutableListOf()
    /**
     * Channels offered for adding; they are loaded only when logged in, so this list stays empty
     * otherwise.
     */
    private val recommendedChannelList: MutableList<ArticleTypeEntity> = mutableListOf()

    private val viewModel: VideoViewModel by viewModels()
    /**
     * Channel category passed to both channel-list requests.
     */
    private var type = 2

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        init()
        // Opening the channel editor requires login; otherwise the user gets a toast and is sent
        // to the login screen.
        view.findViewById<FrameLayout>(R.id.channelMore).setOnClickListener {
            if(Constant.IS_LOGIN) {
                showEditChannelDialog()
            }else{
                toast("请先登录")
                Internals.internalStartActivity(activity!!, LoginActivity::class.java, arrayOf())
            }
        }
    }

    private fun init() {
        // The pager is built only after the user's channel list arrives, so the tabs never show a
        // partly filled list.
        viewModel.getUserVideoTypes(type){
            myChannelList.clear()
            myChannelList.addAll(it)
            initTabViewPager()
        }
        if(Constant.IS_LOGIN) {
            viewModel.getVideoTypes(type) {
                recommendedChannelList.clear()
                recommendedChannelList.addAll(it)
            }
        }

    }

    /**
     * Clears titles and child pages, rebuilds them from myChannelList and installs a fresh
     * adapter, so a change to the channel list shows in the tabs only after this runs.
     */
    fun initTabViewPager() {
        titles.clear()
        fragments.clear()
        for (item in myChannelList) {
            titles.add(item.name)
            fragments.add(SmallVideoChildFragment.newInstance(3,item.id))
        }
        val viewPager5 = view!!.findViewById<ViewPager>(R.id.viewPager5)
        val channelIds = myChannelList.map { it.id }
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state.
        viewPager5.adapter = object : FragmentPagerAdapter(childFragmentManager,
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            // Item ids come from channel ids, not positions, so the pager tells pages apart by
            // channel after a reorder; a channel with id 7 keeps id 7 at any position.
            override fun getItemId(position: Int): Long {
                return channelIds[position].toLong()
            }

            override fun getPageTitle(position: Int): CharSequence {
                return titles[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }
        // Links the tab strip to the pager, so the tabs follow getPageTitle and getCount.
        view!!.findViewById<SlidingTabLayout>(R.id.tabLayout5).setViewPager(view!!.findViewById<ViewPager>(R.id.viewPager5))
    }

    private fun showEditChannelDialog() {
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
                .bindData {
                    val myChannel = it.getView<RecyclerView>(R.id.myChannel)
                    // Three channels per row, and the grid itself never scrolls vertically.
                    myChannel.layoutManager = object : GridLayoutManager(activity, 3) {
                        override fun canScrollVertically(): Boolean {
                            return false
                        }
                    }
                    val myChannelAdapter = ArticleTypeAdapter(1, myChannelList)
                    myChannel.adapter = myChannelAdapter
                    // Dragging reorders my channels; only the end of a drag acts, saving the new
                    // order and rebuilding the tabs.
                    myChannelAdapter.draggableModule.isDragEnabled = true
                    myChannelAdapter.draggableModule.setOnItemDragListener(object : OnItemDragListener {
                        override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {}

                        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {}

                        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                            //保存栏目
                            saveUserCategory(myChannelAdapter)
                            initTabViewPager()
                        }
                    })
                    val recommendedChannel = it.getView<RecyclerView>(R.id.recommendedChannel)
                    recommendedChannel.layoutManager = object : GridLayoutManager(activity, 3) {
                        override fun canScrollVertically(): Boolean {
                            return false
                        }
                    }
                    val recommendedChannelAdapter = ArticleTypeAdapter(2, recommendedChannelList)
                    recommendedChannel.adapter =  recommendedChannelAdapter

                    // Tapping one of my channels moves it to the recommended grid, except the
                    // channel whose name matches the literal below, which shows a toast instead.
                    myChannelAdapter.setOnItemClickListener { adapter, view, position ->
                        val myChannel = myChannelAdapter.data[position]
                        if (myChannel.name != "关注") {
                            recommendedChannelAdapter.addData(myChannel)
                            myChannelAdapter.remove(position)
                            //保存栏目
                            saveUserCategory(myChannelAdapter)
                            initTabViewPager()
                        } else toast("关注频道不能被删除")
                    }
                    // Tapping a recommended channel appends it to my channels and removes it from
                    // the recommended grid.
                    recommendedChannelAdapter.setOnItemClickListener { adapter, view, position ->
                        myChannelAdapter.addData(recommendedChannelAdapter.data[position])
                        recommendedChannelAdapter.remove(position)
                        //保存栏目
                        saveUserCategory(myChannelAdapter)
                        initTabViewPager()
                    }
                }
                .onClickToDismiss(com.cretin.www.cretinautoupdatelibrary.R.id.cancel)
                .show()
    }

    /**
     * 保存栏目
     */
    fun saveUserCategory(myChannelAdapter: ArticleTypeAdapter){
        // Ids are taken in adapter order, so the saved string carries the user's tab order.
        val data = myChannelAdapter.data
        var ids = ""
        data.forEach {
            // Each id is followed by a comma; ids 3, 8 and 5 give "3,8,5,".
            ids+= "${it.id},"
        }
        // The joined ids are sent as the categoryId field of the request body.
        viewModel.saveUserVideoTypes(mapOf("categoryId" to ids).toRequestBody())
    }
}
