/*
 * Shows video channels as tabs over a ViewPager, with one VideoChildFragment per channel in the
 * user's own channel list loaded through VideoViewModel. myChannelList and recommendedChannelList
 * are filled by init() and shared by the tab builder and the bottom edit dialog. The edit dialog
 * lets a logged-in user drag to reorder channels and tap to move them between the two grids. After
 * each change, the channel ids are saved and initTabViewPager() rebuilds the tabs. Jzvd playback
 * is paused and resumed along with the fragment lifecycle.
 */
package com.valtabex.android.shengtangfeng.ui.video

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
import cn.jzvd.Jzvd
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.ArticleTypeAdapter
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ArticleTypeEntity
import com.valtabex.android.shengtangfeng.ui.login.LoginActivity
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.flyco.tablayout.SlidingTabLayout
import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.toast.toast

class VideoSecondFragment : BaseFragment(R.layout.fragment_video_second_layout) {
    /**
     * Kept parallel to fragments, so index i is the title of page i.
     */
    private val titles = mutableListOf<String>()
    private val fragments = mutableListOf<VideoChildFragment>()
    /**
     * The user's channels. They drive both the tab pages and the "my channel" grid in the edit
     * dialog.
     */
    private val myChannelList = mutableListOf<ArticleTypeEntity>()
    /**
     * Loaded only when logged in, so it stays empty until a login triggers init() again.
     */
    private val recommendedChannelList = mutableListOf<ArticleTypeEntity>()
    private val viewModel by viewModels<VideoViewModel>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        init()
        requireView().findViewById<FrameLayout>(R.id.channelMore).setOnClickListener {
            // Only logged-in users can edit channels; everyone else is sent to LoginActivity
            // instead.
            if (Constant.IS_LOGIN) {
                showEditChannelDialog()
            } else {
                toast("请先登录")
                // activity!! throws if the fragment is not attached when the click arrives.
                Internals.internalStartActivity(activity!!, LoginActivity::class.java, arrayOf())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes any Jzvd video that was paused when the fragment left the foreground.
        Jzvd.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }

    override fun onEventMessage(message: EventMessage) {
        // After a login, both lists are reloaded, so the recommended channels become available
        // without reopening the screen.
        if (message.state == EventMessage.EventState.LOGIN_SUCCESS) {
            init()
        }
    }

    private fun init() {
        // The user's channels are requested even when logged out. Each callback clears its list
        // before adding, so repeated init() calls replace the contents rather than duplicate them.
        viewModel.getUserVideoTypes(0) {
            myChannelList.clear()
            myChannelList.addAll(it)
            initTabViewPager()
        }
        if (Constant.IS_LOGIN) {
            viewModel.getVideoTypes(0) {
                recommendedChannelList.clear()
                recommendedChannelList.addAll(it)
            }
        }
    }

    /**
     * Builds a new adapter on every call, so each edit in the dialog replaces all pages and
     * titles.
     */
    fun initTabViewPager() {
        titles.clear()
        fragments.clear()

        myChannelList.forEach {
            titles.add(it.name)
            fragments.add(VideoChildFragment.newInstance(it.id))
        }
        // Snapshot of the ids at build time, so getItemId stays aligned with the fragments list
        // even if myChannelList changes later. For example, channels with ids 3 and 7 give item
        // ids 3 and 7.
        val channelIds = myChannelList.map { it.id }
        requireView().findViewById<ViewPager>(R.id.viewPager2).apply {
            // Uses the activity's fragment manager. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets
            // only the visible page reach the resumed state.
            adapter = object : FragmentPagerAdapter(
                requireActivity().supportFragmentManager,
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
            ) {
                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return fragments.size
                }

                // Each page is known by its channel, so a rebuilt adapter doesn't reuse another channel's page.
                override fun getItemId(position: Int): Long = channelIds[position].toLong()

                override fun getPageTitle(position: Int): CharSequence? {
                    return titles[position]
                }

            }
        }
        // Bound after the adapter is set, so the tabs read their labels from getPageTitle.
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout)
            .setViewPager(requireView().findViewById(R.id.viewPager2))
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
                layer.getView<RecyclerView>(R.id.myChannel).apply {
                    // Vertical scrolling is turned off so the grid does not scroll on its own
                    // inside the dialog.
                    layoutManager = object : GridLayoutManager(activity, 3) {
                        override fun canScrollVertically(): Boolean {
                            return false
                        }
                    }
                    val adapter = ArticleTypeAdapter(1, myChannelList)
                    this.adapter = adapter
                    // Dragging is enabled only on the user's grid; the recommended grid can only
                    // be tapped.
                    adapter.draggableModule.isDragEnabled = true
                    adapter.draggableModule.setOnItemDragListener(object : OnItemDragListener {
                        override fun onItemDragMoving(
                            source: RecyclerView.ViewHolder?,
                            from: Int,
                            target: RecyclerView.ViewHolder?,
                            to: Int
                        ) {
                        }

                        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {

                        }

                        // Dragging changes the order, so the new order is saved and the tabs are
                        // rebuilt when the drag finishes.
                        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                            saveUserCategory(adapter)
                            initTabViewPager()
                        }

                    })
                    layer.getView<RecyclerView>(R.id.recommendedChannel).apply {
                        layoutManager = object : GridLayoutManager(activity, 3) {
                            override fun canScrollVertically(): Boolean {
                                return false
                            }
                        }
                        val adapter1 = ArticleTypeAdapter(2, recommendedChannelList)
                        this.adapter = adapter1
                        // Tapping one of the user's channels moves it to the recommended grid,
                        // then saves and rebuilds. The channel named by the literal below is
                        // refused with a toast, so it always stays in the user's list.
                        adapter.setOnItemClickListener { _, _, position ->
                            val data = adapter.data[position] as ArticleTypeEntity
                            if (data.name != "关注") {
                                adapter1.addData(data)
                                adapter.remove(position)
                                saveUserCategory(adapter)
                                initTabViewPager()
                            } else {
                                this@VideoSecondFragment.toast("关注频道不能被删除")
                            }
                        }
                        // The reverse move has no such exception: any recommended channel can be
                        // added to the user's grid.
                        adapter1.setOnItemClickListener { _, _, position ->
                            adapter.apply {
                                val data1 = adapter1.data[position] as ArticleTypeEntity
                                this.addData(data1)
                                adapter1.remove(position)
                                saveUserCategory(adapter)
                                initTabViewPager()
                            }
                        }
                    }
                }
            }.onClickToDismiss(com.cretin.www.cretinautoupdatelibrary.R.id.cancel).show()
    }

    /**
     * Builds a comma-terminated list from the adapter's current order. For example, ids 3 then 7
     * become "3,7,", and an empty list sends an empty string. The result is posted as the
     * categoryId field.
     */
    fun saveUserCategory(myChannelAdapter: ArticleTypeAdapter) {
            val data = myChannelAdapter.data
            var categoryIds = ""
            data.forEach {
                categoryIds += "${it.id},"
            }
            viewModel.saveUserVideoTypes(mapOf("categoryId" to categoryIds).toRequestBody())
    }
}
