/*
 * Shows the user's favorited questions as one pager tab per subject, and offers a bottom dialog
 * where those subjects can be reordered by dragging. onCreate loads the subjects from the view
 * model and either reveals the tabbed container or the empty view. initTab turns the shared
 * subjectList into parallel title and fragment lists and installs a fresh pager adapter. The
 * dialog's adapter is handed that same subjectList object, and initTab runs again when a drag
 * ends, so the tabs are rebuilt from whatever order the list then has.
 */
package com.valtabex.android.shengtangfeng.ui.my.collect

import android.animation.Animator
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.valtabex.android.common.base.BaseActionBarActivity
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

class MyCollectionQuestionActivity : BaseActionBarActivity() {
    /**
     * Kept index-aligned with fragments and subjectList by initTab; the pager reads title and page
     * by the same position.
     */
    private val titles = arrayListOf<String>()
    private val fragments = arrayListOf<MyCollectChildFragment>()
    private val subjectList= arrayListOf<SubjectEntity>()
    private val viewModel: CollectionViewModel by viewModels()

    /**
     * Grid cell for one subject in the reorder dialog; DraggableModule gives it the
     * draggableModule used to enable drag and receive drag callbacks.
     */
    inner class FavoritesChannelAdapter(list: MutableList<SubjectEntity>) :
        BaseQuickAdapter<SubjectEntity, BaseViewHolder>(R.layout.item_wrong_channel_layout, list),
        DraggableModule {
        override fun convert(holder: BaseViewHolder, item: SubjectEntity) {
            holder.setText(R.id.name, item.name)


        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_collection_question)
        setActionBarTitle("我的收藏")
        viewModel.getFavoritesSubject {
            // Replaces rather than appends, so a repeated callback cannot leave stale or duplicate
            // subjects.
            subjectList.clear()
            subjectList.addAll(it)
            // With no subjects, initTab is never called and the pager keeps no adapter.
            if (subjectList.isNotEmpty()){
                findViewById<LinearLayout>(R.id.container).visibility=View.VISIBLE
                findViewById<LinearLayout>(R.id.emptyView).visibility=View.GONE
                initTab()

            }else{
                findViewById<LinearLayout>(R.id.container).visibility=View.GONE
                findViewById<LinearLayout>(R.id.emptyView).visibility=View.VISIBLE
            }
        }
        findViewById<FrameLayout> (R.id.channelMore).setOnClickListener {
            showEditChannelDialog()
        }
    }

    fun initTab() {
        // Cleared first because initTab also runs after each drag; without this, subjects A, B, C
        // reordered to B, A, C would yield six tabs instead of three.
        titles.clear()
        fragments.clear()
        for (i in subjectList.indices){
            titles.add(subjectList.get(i).name)
            fragments.add(MyCollectChildFragment.newInstance(subjectList.get(i).id))
        }
        // Only the visible page is resumed; other attached pages stay no further than started.
        findViewById<ViewPager> (R.id.viewPager).adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return fragments.get(position)
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles.get(position)
            }

            // FragmentPagerAdapter tags fragments by this id, so after reordering a page is looked
            // up by its subject id rather than by its position.
            override fun getItemId(position: Int): Long {
                return subjectList.get(position).id.hashCode().toLong()
            }
        }
        // Re-binding makes the tab strip rebuild its titles from the new adapter.
        findViewById<SlidingTabLayout> (R.id.tabLayout).setViewPager(findViewById<ViewPager> (R.id.viewPager))


    }
    private fun showEditChannelDialog(){

        AnyLayer.dialog(this)
            .contentView(R.layout.dialog_favorites_channel_layout)
            .gravity(Gravity.BOTTOM)
            .contentAnimator(object : Layer.AnimatorCreator {
                override fun createInAnimator(target: View): Animator {
                    return AnimatorHelper.createBottomInAnim(target)
                }

                override fun createOutAnimator(target: View): Animator {
                    return AnimatorHelper.createBottomOutAnim(target)
                }
            })
            .bindData { layer ->
                val recyclerView = layer.getView<RecyclerView>(R.id.myChannel)
                // Three columns, and the grid refuses vertical scrolling, so vertical finger
                // movement is not taken as a scroll.
                val layoutManager = object : GridLayoutManager(this,3) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                recyclerView.layoutManager = layoutManager

                // Passes the activity's own subjectList, not a copy, which lets the later initTab
                // call see the dialog's order.
                val adapter = FavoritesChannelAdapter(subjectList)
                recyclerView.adapter = adapter
                adapter.draggableModule.isDragEnabled = true
                adapter.draggableModule.setOnItemDragListener(object : OnItemDragListener {
                    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {

                    }

                    override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {

                    }

                    // Rebuild the tabs in the new subject order once dragging ends
                    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                       initTab()

                    }

                })
            }
            .onClickToDismiss(R.id.cancel)
            .show()
    }
}
