/*
 * Shows a tabbed pager of question-bank child pages and lets the user pick a grade filter. It
 * first adds a fixed page built with id 0. Once the view model returns the subjects, it adds one
 * page per subject, attaches the pager adapter and tab strip, and only then requests the grade
 * list. The filter button reads that grade list and the current gradeIndex, and posts the chosen
 * grade's id as an event.
 */
package com.valtabex.android.shengtangfeng.ui.sclass.question

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.viewModels
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.postEvent
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.showSingleIndexSelector
import com.valtabex.android.shengtangfeng.ui.sclass.ClassViewModel
import kotlinx.android.synthetic.main.fragment_learn_question_bank_layout.*

class LearnQuestionBankFragment : BaseFragment(R.layout.fragment_learn_question_bank_layout) {

    // Position preselected in the grade selector, updated whenever the user picks a grade.
    var gradeIndex: Int = 0
    // Kept index-parallel with fragments: entry 0 pairs with the page built in onViewCreated, and
    // later entries pair with subject pages.
    private val titles = mutableListOf("我的收藏")
    private val fragments: MutableList<LearnQuestionBankChildFragment> = mutableListOf()
    private val viewModel: ClassViewModel by viewModels()
    // Stays empty until the grade request finishes, so a filter tap before then offers no choices.
    var gradeList: List<NameEntity> = mutableListOf()

    companion object {
        fun newInstance(type: Int): LearnQuestionBankFragment {
            val args = Bundle()
            args.putInt("type", type)
            val fragment = LearnQuestionBankFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The first page always uses id 0 and the same type argument as every subject page.
        fragments.add(
            LearnQuestionBankChildFragment.newInstance(requireArguments().getInt("type"), 0)
        )
        viewModel.getSubject {
            for (i in it) {
                fragments.add(
                    LearnQuestionBankChildFragment.newInstance(
                        requireArguments().getInt("type"), i.id
                    )
                )
            }
            // Titles are appended in the same order as the pages, so getPageTitle(n) labels
            // fragments[n].
            titles.addAll(it.map { it.name })
            vp3.adapter = object : FragmentPagerAdapter(childFragmentManager,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(position: Int): Fragment = fragments[position]

                override fun getCount(): Int = fragments.size

                override fun getPageTitle(position: Int): CharSequence = titles[position]
            }
            tab3.setViewPager(vp3)
            // Setting the limit to the page count keeps every page alive; for example, 3 subjects
            // give 4 pages and a limit of 4.
            vp3.offscreenPageLimit = titles.size
            viewModel.getQuestionGrade {
                gradeList=it
            }
        }
        filter.setOnClickListener {

            showSingleIndexSelector(this@LearnQuestionBankFragment, gradeList.map { it.name }.toMutableList(), gradeIndex) {
                gradeIndex = it
                // The picked index is looked up in gradeList, and the event carries that grade's
                // id as a string.
                postEvent(EventMessage.EventState.QUESTION_GRADE_2,gradeList[gradeIndex].id.toString())

            }
        }
    }

}
