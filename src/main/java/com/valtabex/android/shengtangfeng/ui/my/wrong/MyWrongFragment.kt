/*
 * Shows the user's wrong-answer subjects as swipeable tabs, one child page per subject, and lets
 * the user reorder them in a bottom dialog. onViewCreated asks the view model for the subjects,
 * copies them into incorrectSubjectList and calls initTab. initTab rebuilds the titles, child
 * pages and pager adapter from that list. The dialog's drag adapter is built over the same list
 * object, and a finished drag calls initTab again so the tabs follow the new order.
 */
package com.valtabex.android.shengtangfeng.ui.my.wrong

import android.animation.Animator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.SubjectEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.tablayout.SlidingTabLayout
import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer

/**
 * Instances are created through newInstance; the public no-arg constructor lets the system recreate the fragment.
 */
class MyWrongFragment : BaseFragment() {

    companion object {
        /**
         * The bundle is empty, so child pages get their subject ids only from initTab, not from
         * this fragment's arguments.
         */
        fun newInstance(): MyWrongFragment {
            val args = Bundle()
            val fragment = MyWrongFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private val viewModel: WrongViewModel by viewModels()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_wrong, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The callback clears the list before filling it, so a repeated callback replaces the
        // subjects rather than appending duplicates. initTab runs here because the pager can only
        // be built once the subjects exist.
        viewModel.getIncorrectSubject { list ->
            incorrectSubjectList.clear()
            incorrectSubjectList.addAll(list)
            initTab()
        }

        requireView().findViewById<FrameLayout>(R.id.channelMore).setOnClickListener {
            showEditChannelDialog()
        }
    }

    /**
     * The order of this list sets the tab order. The same object is handed to the edit dialog's
     * adapter.
     */
    private val incorrectSubjectList = mutableListOf<SubjectEntity>()
    private val titles = mutableListOf<String>()
    private val fragments = mutableListOf<MyWrongChildFragment>()

    internal fun initTab() {
        // Both lists are cleared so that titles, fragments and incorrectSubjectList stay
        // index-aligned after each rebuild.
        titles.clear()
        fragments.clear()
        incorrectSubjectList.forEach { s ->
            titles.add(s.name)
            fragments.add(MyWrongChildFragment.newInstance(s.id))
        }
        // FragmentPagerAdapter tags and reuses its fragments by getItemId. Hashing the subject id
        // keys each page to its subject rather than its position, so a page that moves from index
        // 0 to 2 keeps its id.
        val itemIds = incorrectSubjectList.map { it.id.hashCode().toLong() }
        requireView().findViewById<ViewPager>(R.id.viewPager).apply {
            adapter = object :
                FragmentPagerAdapter(requireActivity().supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getItemId(position: Int): Long {
                    return itemIds[position]
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return titles[position]
                }
            }
        }
        // The tab strip is bound after the new adapter is set, so it reads the current titles and
        // count.
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(requireView().findViewById(R.id.viewPager))
    }

    /**
     * Mixing in DraggableModule is what provides the draggableModule used by the edit dialog.
     */
    inner class WrongChannelAdapter(list: MutableList<SubjectEntity>) : BaseQuickAdapter<SubjectEntity, BaseViewHolder>(
        R.layout.item_wrong_channel_layout, list
    ),
        DraggableModule {
        override fun convert(holder: BaseViewHolder, item: SubjectEntity) {
            holder.setText(R.id.name, item.name)
        }
    }

    private fun showEditChannelDialog() {
        AnyLayer.dialog(requireContext())
            .contentView(R.layout.dialog_wrong_channel_layout)
            .gravity(Gravity.BOTTOM)
            .contentAnimator(object : Layer.AnimatorCreator {
                override fun createInAnimator(target: View): Animator
                        = AnimatorHelper.createBottomInAnim(target)

                override fun createOutAnimator(target: View): Animator
                        = AnimatorHelper.createBottomOutAnim(target)
            })
            .bindData {
                val recyclerView = it.getView<RecyclerView>(R.id.myChannel)
                // Three columns with vertical scrolling turned off, so seven subjects lay out as
                // three rows inside the dialog.
                recyclerView.layoutManager = object : GridLayoutManager(requireContext(), 3) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                val adapter = WrongChannelAdapter(incorrectSubjectList)
                recyclerView.adapter = adapter
                adapter.draggableModule.isDragEnabled = true
                adapter.draggableModule.setOnItemDragListener(object : OnItemDragListener {
                    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {

                    }

                    override fun onItemDragMoving(
                        source: RecyclerView.ViewHolder?,
                        from: Int,
                        target: RecyclerView.ViewHolder,
                        to: Int
                    ) {

                    }

                    // Dropping an item rebuilds every tab and child page from the list in its
                    // current order.
                    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                        initTab()
                    }

                })
            }
            .onClickToDismiss(R.id.cancel)
            .show()
    }

}
