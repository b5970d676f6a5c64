/*
 * Shows two leaderboard tabs for one question module in a ViewPager. Each page is a RankFragment
 * built with the same id from the intent but a different type. Listeners in both directions keep
 * the tab bar and the pager in step: selecting a tab moves the pager, and swiping the pager
 * selects the tab.
 */
package com.valtabex.android.shengtangfeng.ui.learn.question

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.base.WhiteActionBarActivity
import com.valtabex.android.shengtangfeng.R
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.activity_rank.*

class RankActivity : WhiteActionBarActivity() {
    // The order must match fragments: index 0 is the title for the type 1 page and index 1 for the
    // type 2 page.
    private val titles = arrayOf("本题排行", "总排行榜")
    private val fragments = arrayListOf<BaseFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank)
        setActionBarTitle("排行榜")
        fragments.add(
            RankFragment.newInstance(1, intent.getIntExtra("id", 0))
        )
        fragments.add(
            RankFragment.newInstance(2, intent.getIntExtra("id", 0))
        )
        this.tabLayout.setTabData(titles)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the fragment of the page on screen is
        // resumed, and the other stays started. getItem is called only when the fragment manager
        // does not already hold that page's fragment.
        this.viewPager.adapter =
            object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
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
        this.tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }

        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                tabLayout.currentTab = position
            }

        })
    }
}
