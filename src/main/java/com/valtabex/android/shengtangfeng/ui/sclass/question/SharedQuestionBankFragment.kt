/*
 * Builds a tabbed pager of question-bank child pages: a fixed first page created with id 0,
 * followed by one page per subject returned by ClassViewModel.getSubject. The adapter and the tab
 * strip are attached only inside that callback, after every page exists. The grades are then
 * loaded, and the first grade's id is posted as a QUESTION_GRADE_3 event. The filter button posts
 * the id of whichever grade the user picks.
 */
package com.valtabex.android.shengtangfeng.ui.sclass.question

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.postEvent
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.showSingleIndexSelector
import com.valtabex.android.shengtangfeng.ui.sclass.ClassViewModel
import com.flyco.tablayout.SlidingTabLayout

/**
 * Instances come from newInstance, so the "type" argument is always set; the public no-arg
 * constructor lets the system recreate the fragment.
 */
class SharedQuestionBankFragment : BaseFragment(R.layout.fragment_shared_question_bank_layout) {
    /**
     * Position in gradeList of the selected grade, shown preselected in the selector. It starts at
     * 0 to match the first grade posted after loading.
     */
    var gradeIndex = 0
    /**
     * The adapter reads titles and fragments by the same position, so both must keep the same
     * length and order. This first title belongs to the id-0 page added first.
     */
    val titles = mutableListOf("我的收藏")
    val fragments = arrayListOf<SharedQuestionBankChildFragment>()
    private val viewModel by viewModels<ClassViewModel>()
    /**
     * Stays empty until getQuestionGrade returns, so a filter tap before then shows no choices.
     */
    var gradeList = listOf<NameEntity>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        fragments.add(
            SharedQuestionBankChildFragment.newInstance(
                requireArguments().getInt("type"),
                0
            )
        )
        viewModel.getSubject {
            it.forEach {
                fragments.add(
                    SharedQuestionBankChildFragment.newInstance(
                        requireArguments().getInt("type"),
                        it.id
                    )
                )
            }
            titles.addAll(it.map { it.name })
            // The adapter is set here so getCount includes the subject pages. For example, 3
            // subjects give 4 pages.
            requireView().findViewById<ViewPager>(R.id.vp4).adapter =
                object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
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
            requireView().findViewById<SlidingTabLayout>(R.id.tab4)
                .setViewPager(requireView().findViewById<ViewPager>(R.id.vp4))
            // A limit equal to the page count keeps every page attached instead of destroying
            // off-screen ones.
            requireView().findViewById<ViewPager>(R.id.vp4).offscreenPageLimit = titles.size

            viewModel.getQuestionGrade {
                gradeList = it
                postEvent(EventMessage.EventState.QUESTION_GRADE_3, it.first().id.toString())
            }
        }

        // 年级筛选
        requireView().findViewById<FrameLayout>(R.id.filter).setOnClickListener {
            showSingleIndexSelector(gradeList.map { it.name }.toMutableList(), gradeIndex) {
                gradeIndex = it
                // Uses the same event state as the initial post, so the child pages handle both
                // alike.
                postEvent(
                    EventMessage.EventState.QUESTION_GRADE_3,
                    gradeList[it].id.toString()
                )
            }
        }
    }

    companion object {
        /**
         * The type is kept in the arguments, and every child page reads it from there.
         */
        fun newInstance(type: Int): SharedQuestionBankFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            return SharedQuestionBankFragment().apply {
                arguments = bundle
            }
        }
    }
}
