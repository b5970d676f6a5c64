/*
 * Builds a tabbed question-bank screen. It has one child page for all subjects plus one per
 * subject loaded through ClassViewModel, shown in a ViewPager tied to a sliding tab strip. After
 * the subjects arrive, grades are loaded and the first grade's id is posted as a QUESTION_GRADE_1
 * event. The filter button lets the user pick another grade and posts its id the same way, and the
 * add button opens AddHomeworkActivity.
 */
package com.valtabex.android.shengtangfeng.ui.sclass.question

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.postEvent
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.showSingleIndexSelector
import com.valtabex.android.shengtangfeng.ui.sclass.ClassViewModel
import com.flyco.tablayout.SlidingTabLayout

/**
 * Instances come from newInstance, which always sets the "type" argument read through
 * requireArguments(); the public no-arg constructor lets the system recreate the fragment.
 */
class QuestionBankFragment : BaseFragment(R.layout.fragment_question_bank_layout) {
    companion object {
        fun newInstance(type: Int): QuestionBankFragment {
            val arguments = Bundle()
            arguments.putInt("type", type)
            val fragment = QuestionBankFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Position in gradeList of the selected grade; it starts at 0 to match the first grade posted
     * after loading.
     */
    var gradeIndex = 0
    /**
     * Titles stay index-aligned with fragments: "全部" pairs with the child created with id 0, then
     * each subject name pairs with its subject's child.
     */
    val titles = mutableListOf<String>("全部")
    var fragments = mutableListOf<QuestionBankChildFragment>()
    private val viewModel by viewModels<ClassViewModel>()
    var gradeList = listOf<NameEntity>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Id 0 marks the all-subjects page, which is added before the request so it always sits at
        // position 0.
        fragments.add(QuestionBankChildFragment.newInstance(requireArguments().getInt("type"), 0))
        viewModel.getSubject {
            it.forEach { entity ->
                fragments.add(QuestionBankChildFragment.newInstance(requireArguments().getInt("type"), entity.id))
            }
            titles.addAll(it.map { it.name })
            // The adapter is set only inside the callback, once both lists hold every subject, so
            // getCount and getPageTitle agree in size.
            requireView().findViewById<ViewPager>(R.id.vp2).adapter = object :
                FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(position: Int): Fragment {
                    return fragments.get(position)
                }

                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return titles[position]
                }

            }
            requireView().findViewById<SlidingTabLayout>(R.id.tab2)
                .setViewPager(requireView().findViewById<ViewPager>(R.id.vp2))
            // Setting the offscreen limit to the page count keeps every child page alive while
            // swiping.
            requireView().findViewById<ViewPager>(R.id.vp2).setOffscreenPageLimit(titles.size)
            viewModel.getQuestionGrade {
                gradeList = it
                // Posts the first grade's id as the starting selection, in step with gradeIndex 0.
                postEvent(EventMessage.EventState.QUESTION_GRADE_1,it.first().id.toString())
            }
        }
        requireView().findViewById<FrameLayout>(R.id.filter).setOnClickListener {
            // Until grades have loaded, gradeList is empty and the selector gets no options.
            val options = gradeList.map { it.name }
            showSingleIndexSelector(options.toMutableList(), gradeIndex){
                // Storing the chosen index makes the next opening of the selector start on it.
                gradeIndex = it
                postEvent(EventMessage.EventState.QUESTION_GRADE_1,gradeList[gradeIndex].id.toString())
            }
        }
        requireView().findViewById<ShapeTextView>(R.id.addQuestion).setOnClickListener {
            Internals.internalStartActivity(activity!!, AddHomeworkActivity::class.java, arrayOf<Pair<String, Any?>>())
        }
    }
}
