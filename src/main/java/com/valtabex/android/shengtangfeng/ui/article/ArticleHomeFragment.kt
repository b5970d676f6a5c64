/*
 * Shows article channels as tabs over a view pager and lets a logged-in user reorder, remove and
 * add channels in a bottom dialog. init loads the user's channels into myChannelList, and the
 * callback rebuilds the tab titles, page fragments and pager adapter from that list. When logged
 * in, init also loads a second list into recommendedChannelList. The dialog's two grids are built
 * from those lists, and each drag, removal or addition posts the current channel order and
 * rebuilds the pager. A login-success event runs init again.
 */
package com.valtabex.android.shengtangfeng.ui.article

import android.animation.Animator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.ArticleTypeAdapter
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ArticleTypeEntity
import com.valtabex.android.shengtangfeng.ui.login.LoginActivity
import com.chad.library.adapter.base.listener.OnItemDragListener
import kotlinx.android.synthetic.main.fragment_article_home_layout.*
import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.toast.toast

class ArticleHomeFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_article_home_layout, container, false)
    }

    /**
     * Parallel to fragments: index i in both lists comes from myChannelList[i]. initTabViewPager
     * clears and refills both lists together.
     */
    private val titles: MutableList<String> = arrayListOf()
    private val fragments: MutableList<ArticleChildFragment> = arrayListOf()

    private val viewModel by viewModels<ArticleViewModel>()

    /**
     * Channels shown as tabs. Each getUserCategory callback replaces the contents of this list.
     */
    private val myChannelList = mutableListOf<ArticleTypeEntity>()
    /**
     * Channels offered for adding. This list is filled only when logged in, so for a guest it
     * stays empty.
     */
    private val recommendedChannelList = mutableListOf<ArticleTypeEntity>()


    /**
     * Reloads both lists after login so the recommended channels, which are skipped for guests,
     * get fetched.
     */
    override fun onEventMessage(message: EventMessage) {
        if (message.state === EventMessage.EventState.LOGIN_SUCCESS) {
            init()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        registerEvent()
        init()
        // Saving the channel list reads App.loginEntity!!.user, so editing is gated on
        // Constant.IS_LOGIN. A guest gets a toast and is sent to LoginActivity instead.
        channelMore.setOnClickListener {
            if (Constant.IS_LOGIN) {
                showEditChannelDialog()
            } else {
                toast("请先登录")
                Internals.internalStartActivity(activity!!, LoginActivity::class.java, arrayOf())
            }
        }
    }

    private fun init() {
        // The tabs are built inside the callback, so they appear only after the channel data
        // arrives, not when init returns.
        viewModel.getUserCategory {
            myChannelList.clear()
            myChannelList.addAll(it)
            initTabViewPager()
        }
        if (Constant.IS_LOGIN) {
            viewModel.getMyCategory {
                recommendedChannelList.clear()
                recommendedChannelList.addAll(it)
            }
        }

    }


    fun initTabViewPager() {
        titles.clear()
        fragments.clear()
        //构建数据源
        myChannelList.forEach { item ->
            titles.add(item.name)
            // Every rebuild creates a fresh page fragment for each channel, passing that channel's
            // id.
            fragments.add(ArticleChildFragment.newInstance(item.id))
        }
        // Snapshot of the ids taken at build time, so getItemId stays aligned with this adapter's
        // pages even if myChannelList changes later.
        val channelIds = myChannelList.map { it.id }

        // A new adapter is installed on each call on the activity's fragment manager. With
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is moved to the resumed
        // state.
        vp_2.adapter = object : FragmentPagerAdapter(
            requireActivity().supportFragmentManager,
            BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            // Each page is known by its channel, so a rebuilt adapter doesn't reuse another channel's page.
            override fun getItemId(position: Int): Long = channelIds[position].toLong()

            override fun getPageTitle(position: Int): CharSequence {
                return titles[position]
            }
        }
        // The tab strip is bound after the adapter is set, so it reads the new page count and
        // titles.
        tl_2.setViewPager(vp_2)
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
                val myChannelView = it.getView<RecyclerView>(R.id.myChannel)
                // Vertical scrolling is turned off so the three-column grid does not scroll within
                // the dialog.
                myChannelView.layoutManager=object : GridLayoutManager(activity, 3) {
                    override fun canScrollVertically(): Boolean {
                        return false;
                    }
                }
                val myChannelAdapter = ArticleTypeAdapter(1, myChannelList)
                myChannelView.adapter = myChannelAdapter
                myChannelAdapter.draggableModule.isDragEnabled = true
                myChannelAdapter.draggableModule.setOnItemDragListener(object : OnItemDragListener {
                    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                    }

                    override fun onItemDragMoving(
                        source: RecyclerView.ViewHolder,
                        from: Int,
                        target: RecyclerView.ViewHolder,
                        to: Int
                    ) {

                    }

                    // When a drag ends, the new order is saved and the tabs are rebuilt, so the
                    // tab order follows the grid order.
                    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                        saveUserCategory(myChannelAdapter)
                        initTabViewPager()
                    }

                })


                val recommendedChannelView = it.getView<RecyclerView>(R.id.recommendedChannel)
                recommendedChannelView.layoutManager = object : GridLayoutManager(activity, 3) {
                    override fun canScrollVertically(): Boolean {
                        return false;
                    }
                }
                val recommendedChannelAdapter =
                    ArticleTypeAdapter(2, recommendedChannelList)
                recommendedChannelView.adapter = recommendedChannelAdapter
                // Tapping one of the user's channels moves it to the recommended grid, saves the
                // list and rebuilds the tabs. The channel named "关注" is the exception.
                myChannelAdapter.setOnItemClickListener { adapter, view, position ->
                    val data = myChannelAdapter.data[position]
                    // A channel named "关注" never leaves the user's list; tapping it only shows a
                    // toast.
                    if (data.name != "关注") {
                        recommendedChannelAdapter.addData(data)
                        myChannelAdapter.remove(position)
                        saveUserCategory(myChannelAdapter)
                        initTabViewPager()
                    }else{
                        toast("关注频道不能被删除")
                    }
                }
                // The reverse move, from recommended to the user's channels, has no exceptions.
                // Any tapped channel is appended, then saved and shown as a tab.
                recommendedChannelAdapter.setOnItemClickListener { adapter, view, position ->
                    val data = recommendedChannelAdapter.data[position]
                    myChannelAdapter.addData(data)
                    recommendedChannelAdapter.remove(position)
                    saveUserCategory(myChannelAdapter)
                    initTabViewPager()
                }
            }.onClickToDismiss(com.cretin.www.cretinautoupdatelibrary.R.id.cancel)
            .show()
    }

    /**
     * Joins the user's channel ids in adapter order, each followed by a comma. For example, ids 3,
     * 7, 9 give "3,7,9," and an empty list gives an empty string. This is posted with categoryType
     * "1" and the logged-in user's id. The !! throws when no login entity is set.
     */
    fun saveUserCategory(myChannelAdapter: ArticleTypeAdapter) {
        var cancelData: String = ""
        myChannelAdapter.data.forEach {
            cancelData += "${it.id},"
        }
        App.loginEntity!!.user.let {
            viewModel.saveUserCategory(
                mapOf(
                    "categoryId" to cancelData,
                    "categoryType" to "1",
                    "userId" to it.id
                ).toRequestBody()
            )
        }
    }
}
