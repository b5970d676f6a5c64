/*
 * Hosts three question-bank tabs in a pager with a tab strip, alongside a back button and an add
 * button. The add button opens AddQuestionActivity. Each page fragment is created with its own
 * position as its type argument, and titles are matched to pages by index.
 */
package com.valtabex.android.shengtangfeng.ui.sclass.question

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.shengtangfeng.R
import kotlinx.android.synthetic.main.activity_question_bank.*

class QuestionBankActivity : BaseActivity() {
    // The order must match fragments, because getPageTitle(n) reads titles[n].
    private val titles = mutableListOf("我的题库","淘学题库", "共享题库")

    // Built when the activity is constructed, before onCreate, with types 0, 1 and 2 in tab order.
    private val fragments: MutableList<BaseFragment> = mutableListOf(
        QuestionBankFragment.newInstance(0),
        LearnQuestionBankFragment.newInstance(1),
        SharedQuestionBankFragment.newInstance(2)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_bank)
        initSystemBar(this, false, toolbar)

        back_layout.setOnClickListener {
            onBackPressed()
        }
        add.setOnClickListener {
            Internals.internalStartActivity(this, AddQuestionActivity::class.java, emptyArray())
        }
        vp.adapter =
            object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(position: Int): Fragment = fragments[position]

                override fun getCount(): Int = fragments.size

                override fun getPageTitle(position: Int): CharSequence = titles[position]
            }
        // A limit of 2 on each side covers all three pages from any tab, so no page is destroyed
        // when switching tabs.
        vp.offscreenPageLimit = 2
        tab.setViewPager(vp)
    }
}
