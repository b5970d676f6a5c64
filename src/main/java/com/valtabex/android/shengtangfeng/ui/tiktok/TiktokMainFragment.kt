/*
 * Shows three TiktokFragment pages in a ViewPager linked to a tab strip, starting on the last
 * page, and showing the location icon only on the first page. It registers for events when the
 * view is created and unregisters in onDestroy.
 */
package com.valtabex.android.shengtangfeng.ui.tiktok

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.shengtangfeng.R
import kotlinx.android.synthetic.main.fragment_tiktok_main_layout.*

class TiktokMainFragment : BaseFragment(R.layout.fragment_tiktok_main_layout) {

    private lateinit var pagerAdapter: PagerTitleAdapter
    private val titles = mutableListOf("青岛市", "关注", "推荐")
    // Matched to titles by index, so the page titled "青岛市" gets newInstance(2) and "推荐" gets
    // newInstance(0).
    private val fragments = mutableListOf(
        TiktokFragment.newInstance(2),
        TiktokFragment.newInstance(1),
        TiktokFragment.newInstance(0),
    )
    // Starts at 2, the last page, and is updated whenever a page is selected.
    private var curPos = 2

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        registerEvent()

        initViewPager()

        // Selection is posted 100 ms later, and pager and tab are both set so they agree.
        viewPager.postDelayed({
            viewPager.currentItem = curPos
            tab.currentTab = curPos
        }, 100)
    }

    private fun initViewPager() {
        // With this behavior only the visible page is resumed, and the other pages stop at
        // STARTED.
        pagerAdapter = PagerTitleAdapter(
            parentFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
            fragments,
            titles
        )
        viewPager.adapter = pagerAdapter
        tab.setViewPager(viewPager)
        // Puts a dot and margin on tab 1, the "关注" tab.
        tab.showDot(1)
        tab.setMsgMargin(1, 20f, 0f)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                locationIcon.visibility = if (position == 0) View.VISIBLE else View.GONE
                curPos = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // Keeps one page on each side of the current one alive.
        viewPager.offscreenPageLimit = 1
    }

    override fun onEventMessage(message: EventMessage) {
        if (message.state == EventMessage.EventState.LOCATION_SUCCESS) {
            loge("同城定位成功!!!")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerEvent in onViewCreated.
        unregisterEvent()
    }
}
