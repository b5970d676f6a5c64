/*
 * Lets the user pick homework questions from tabbed pages: two fixed pages plus one per subject
 * that the view model loads, each an AddHomeworkFragment. The confirm button shows the size of the
 * shared companion questionList when a refresh event arrives and opens ConfirmQuestionActivity. A
 * result-OK event closes this screen.
 */
package com.valtabex.android.shengtangfeng.ui.sclass.question

import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.allen.library.shape.ShapeButton
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.QuestionEntity
import com.valtabex.android.shengtangfeng.ui.sclass.ClassViewModel
import com.flyco.tablayout.SlidingTabLayout

class AddHomeworkActivity : BaseActionBarActivity() {

    companion object {
        /**
         * Lives in the companion, so it outlives activity recreation and other screens can read
         * it; it is cleared only on a fresh start.
         */
        val questionList = mutableListOf<QuestionEntity>()
    }

    /**
     * Parallel to fragments: index i here titles page i, so both lists must grow together.
     */
    val titles = mutableListOf("淘学收藏", "共享收藏")
    val fragments = mutableListOf<AddHomeworkFragment>()
    private val viewModel by viewModels<ClassViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_homework)
        setActionBarTitle("选择题目")
        if (savedInstanceState == null) questionList.clear()
        fragments.add(AddHomeworkFragment.newInstance(1, 0))
        fragments.add(AddHomeworkFragment.newInstance(2, 0))
        // The adapter is set only inside this callback, so the pager has no pages until the
        // subjects arrive.
        viewModel.getSubject { data ->
            data.forEach {
                fragments.add(AddHomeworkFragment.newInstance(0, it.id))
                titles.add(it.name)
            }
            findViewById<ViewPager>(R.id.vp).adapter = object :
                FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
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
            findViewById<SlidingTabLayout>(R.id.tab).setViewPager(findViewById<ViewPager>(R.id.vp))
        }
        // Reads titles.size when this line runs. With only the two fixed titles, (2 - 1) / 2 gives
        // 0, which ViewPager raises to its minimum of 1.
        findViewById<ViewPager>(R.id.vp).offscreenPageLimit = (titles.size - 1) / 2
        findViewById<ShapeButton>(R.id.confirm).setOnClickListener {
            Internals.internalStartActivity(this, ConfirmQuestionActivity::class.java)
        }
    }

    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventMessage.EventState.HOME_WORK_REFRESH -> {
                // Shows how many questions are currently in the shared questionList.
                findViewById<ShapeButton>(R.id.confirm).text = "确定选择(${questionList.size})"
            }
            EventMessage.EventState.HOME_WORK_RESULT_OK -> {
                finish()
            }
            else -> {}
        }

    }
}
