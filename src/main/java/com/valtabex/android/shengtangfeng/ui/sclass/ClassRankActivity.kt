/*
 * Shows a class leaderboard as three swipeable tabs, each a ClassRankFragment built from the class
 * id, job id and job name that start() puts in the launching intent. init() must run before the
 * fragments are created, since it fills the fields they receive. A tab tap moves the ViewPager,
 * and a swipe moves the tab indicator. The INDEX extra chooses which tab opens first.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.shengtangfeng.R
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.activity_class_rank.*

/**
 *描述：班级排行榜
 */

class ClassRankActivity : BaseActionBarActivity() {
    // Filled from the intent by init(); it stays 0 when the extra is missing.
    private var classId =0
    private var jobId =0
    // Tab labels in page order; position i in this array labels fragments[i].
    private val titles = arrayOf("得分榜", "速度榜", "积极榜")

    private val fragments: MutableList<BaseFragment> = ArrayList()

    private var jobName = "";

    private fun init() {
        classId = intent.getIntExtra(CLASS_ID, 0)
        jobId = intent.getIntExtra(JOB_ID, 0)
        // start() always supplies this extra, but a launch without it throws at this line because
        // getStringExtra returns null.
        jobName = intent.getStringExtra(JOB_NAME)!!
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_rank)
        setActionBarTitle("排行榜")
        init()
        // The first argument follows the tab order: position 0 gets 1, position 1 gets 2 and
        // position 2 gets 3.
        fragments.add(ClassRankFragment.newInstance(1,classId,jobId,jobName))
        fragments.add(ClassRankFragment.newInstance(2,classId,jobId,jobName))
        fragments.add(ClassRankFragment.newInstance(3,classId,jobId,jobName))
        tabLayout.setTabData(titles)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state. getItem hands back the prebuilt list entries rather than creating new fragments.
        viewPager.adapter = object :
            FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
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
        // Keeps the pager in step with the tabs; reselecting the current tab does nothing.
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }

        })
        // Keeps the tabs in step with the pager after a swipe.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                tabLayout.currentTab = position
            }

        })
        // Defaults to 0, the first tab, when no INDEX was passed; for example, index 2 opens
        // '积极榜'.
        var  index = intent.getIntExtra(INDEX,0)
        tabLayout.currentTab = index
        viewPager.currentItem = index

    }
    companion object{
        private const val CLASS_ID = "class_id"
        private const val JOB_ID = "job_id"
        private const val JOB_NAME = "jobName"
        private const val INDEX = "index"
        /**
         * 启动方法
         */
        @JvmStatic
        fun start(context: Context,classId: Int,jobId: Int,index: Int,jobName:String) {
            // The index should be 0, 1 or 2 to match one of the three tabs.
            val intent = Intent(context, ClassRankActivity::class.java)
                .putExtra(CLASS_ID,classId)
                .putExtra(JOB_ID,jobId)
                .putExtra(INDEX,index)
                .putExtra(JOB_NAME,jobName)
            context.startActivity(intent)
        }
    }
}
