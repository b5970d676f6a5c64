/*
 * Shows the user's video channels as tabs over a pager, plus a bottom dialog for choosing and
 * ordering those channels. init asks VideoViewModel for the user's channels and, when logged in,
 * the recommended pool; both arrive through callbacks that refill the two channel lists.
 * initTabViewPager builds the tab titles and child fragments from myChannelList and installs a new
 * pager adapter each time it runs. In the dialog, every drag, removal or addition saves the edited
 * order to the server and then rebuilds the tabs.
 */
package com.valtabex.android.shengtangfeng.ui.video.small

import android.animation.Animator
import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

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

import kotlinx.android.synthetic.main.fragment_small2_video_layout.*

import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer

import splitties.toast.toast

class SpeakSmallVideoFragment: BaseFragment(R.layout.fragment_small2_video_layout) {

    /**
     * Parallel lists filled in the same loop, so index i of each belongs to the same channel.
     */
    private val titles = mutableListOf<String>()
    private val fragments = mutableListOf<SmallVideoChildFragment>()

    private val myChannelList: MutableList<ArticleTypeEntity> = ArrayList()
    private val recommendedChannelList: MutableList<ArticleTypeEntity> = ArrayList()
    private val viewModel: VideoViewModel by viewModels()
    /**
     * Passed unchanged to every view-model request and to each child fragment; nothing in this
     * class reassigns it.
     */
    private var type=1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        init()
        // Editing channels needs a logged-in user; otherwise a toast is shown and LoginActivity is
        // opened instead of the dialog.
        channelMore.setOnClickListener {
            if (Constant.IS_LOGIN) {
                showEditChannelDialog()
            } else {
                toast("请先登录")
                Internals.internalStartActivity(activity!!, LoginActivity::class.java, arrayOf<Pair<String, Any?>>())
            }
        }
    }

    private fun init(){
        // The tabs are built only once this callback delivers the channels, and the list is
        // cleared first so a repeated call replaces rather than appends.
        viewModel.getUserVideoTypes(type) {
            myChannelList.clear()
            myChannelList.addAll(it)
            initTabViewPager()
        }
        // The recommended pool is loaded only for logged-in users, the same condition that gates
        // opening the edit dialog.
        if (Constant.IS_LOGIN) {
            viewModel.getVideoTypes(type) {
                recommendedChannelList.clear()
                recommendedChannelList.addAll(it)
            }
        }
    }


    /**
     * A new adapter is set on every call, so the pager always matches the current contents of
     * myChannelList.
     */
    private fun initTabViewPager() {
        titles.clear()
        fragments.clear()
        myChannelList.forEach {
            titles.add(it.name)
            fragments.add(SmallVideoChildFragment.newInstance(type,it.id))
        }
        // The ids are copied at build time, so this adapter keeps reporting the order it was built
        // with.
        val channelIds = myChannelList.map { it.id }
        viewPager4.adapter = object : FragmentPagerAdapter(childFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            // FragmentPagerAdapter tags fragments with this id, so a channel keeps its existing
            // fragment after a reorder. For example, channel 7 moved from position 0 to 2 still
            // maps to the same tag.
            override fun getItemId(position: Int): Long {
                return channelIds[position].toLong()
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }
        // Binds the tabs to the pager so titles come from getPageTitle; this runs after the
        // adapter is set.
        tabLayout4.setViewPager(viewPager4)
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
            .bindData { layer ->
                val myChannelView: RecyclerView = layer.getView(R.id.myChannel)
                // Three columns with vertical scrolling turned off, so the grid lays out all its
                // rows inside the dialog.
                myChannelView.layoutManager = object : GridLayoutManager(
                    activity,
                    3
                ) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                val myChannelAdapter = ArticleTypeAdapter(1,myChannelList)
                myChannelView.adapter = myChannelAdapter
                // Dragging is enabled only for the user's own channels; the recommended grid can
                // only be tapped.
                myChannelAdapter.draggableModule.isDragEnabled = true
                myChannelAdapter.draggableModule.setOnItemDragListener(object : OnItemDragListener {
                    override fun onItemDragMoving(
                        source: RecyclerView.ViewHolder?,
                        from: Int,
                        target: RecyclerView.ViewHolder?,
                        to: Int
                    ) {
                    }

                    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                    }

                    // The start and moving callbacks do nothing; only the finished drag persists
                    // the new order and rebuilds the tabs.
                    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                        //save MyChannelDragOrder
                        saveUserCategory(myChannelAdapter)
                        initTabViewPager()
                    }
                })
                val recommendedChannelView: RecyclerView = layer.getView(R.id.recommendedChannel)
                recommendedChannelView.layoutManager = object : GridLayoutManager(
                    activity,
                    3
                ) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                val recommendedChannelAdapter =
                    ArticleTypeAdapter(2,recommendedChannelList)
                recommendedChannelView.adapter = recommendedChannelAdapter
                myChannelAdapter.setOnItemClickListener { _, _, position ->
                    val articleTypeEntity=myChannelAdapter.data[position]
                    // The channel is matched by its display name, and that one channel is refused
                    // removal with a toast.
                    if(articleTypeEntity.name!="关注"){
                        // The channel is added to the recommended grid before it is removed here,
                        // then the remaining order is saved.
                        recommendedChannelAdapter.addData(articleTypeEntity)
                        myChannelAdapter.remove(position)
                        //save MyChannelDrag
                        saveUserCategory(myChannelAdapter)
                        initTabViewPager()
                    }else{
                        toast("关注频道不能被删除")
                    }
                }
                // Any recommended channel can be added, and it is appended at the end of the
                // user's channels.
                recommendedChannelAdapter.setOnItemClickListener { _, _, position ->
                    myChannelAdapter.addData(recommendedChannelAdapter.data[position])
                    recommendedChannelAdapter.remove(position)
                    //save MyChannelDrag
                    saveUserCategory(myChannelAdapter)
                    initTabViewPager()
                }
            }
            .onClickToDismiss(
                intArrayOf(
                    com.cretin.www.cretinautoupdatelibrary.R.id.cancel
                )
            )
            .show()
    }


    private fun saveUserCategory(myChannelAdapter: ArticleTypeAdapter) {
        var ids = ""
        // Joins ids in adapter order with a comma after each, so ids 3 and 5 give "3,5,".
        myChannelAdapter.data.map { ids = ids + it.id + "," }
        // The whole order is sent as one categoryId field, so the saved order follows the
        // adapter's current sequence.
        viewModel.saveUserVideoTypes(mapOf(Pair("categoryId", ids)).toRequestBody())
    }
}
