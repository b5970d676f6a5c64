/*
 * Shows the learning home screen: a grade picker, a row of subject tabs and a refreshable list of
 * question modules, plus a message badge and links to search, messages and login. Data arrives
 * through callbacks passed to LearnHomeViewModel and always flows grade, then subject, then
 * module: getGrade picks a grade and calls getSubject, which selects the first subject and calls
 * getModule. The gradeId and subjectId fields hold the current choice and are read by
 * pull-to-refresh, tab clicks and the picker. The grade picker writes the chosen grade to local
 * cache so getGrade can restore it on the next load.
 */
package com.valtabex.android.shengtangfeng.ui.learn

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allen.library.shape.ShapeButton
import com.allen.library.shape.ShapeFrameLayout
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.toJson
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.GradeEntity
import com.valtabex.android.shengtangfeng.api.HomeBanner
import com.valtabex.android.shengtangfeng.api.QuestionModule
import com.valtabex.android.shengtangfeng.getTopEmptyView
import com.valtabex.android.shengtangfeng.ui.learn.message.MessageActivity
import com.valtabex.android.shengtangfeng.ui.learn.question.QuestionActivity
import com.valtabex.android.shengtangfeng.ui.learn.search.LearnSearchActivity
import com.valtabex.android.shengtangfeng.ui.login.LoginActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import per.goweii.anylayer.Align
import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView
import splitties.resources.color
import splitties.toast.toast

class LearnHomeFragment : BaseFragment() {
    private val viewModel by viewModels<LearnHomeViewModel>()
    /**
     * Filled by initBanner; bannerStrList holds the image of each entry in the same order.
     */
    private val bannerBeanList = mutableListOf<HomeBanner>()
    private val bannerStrList = mutableListOf<String>()
    /**
     * gradeBeanList and gradeStrList are kept parallel by index, so a position in the picker
     * selects the matching grade entity.
     */
    val gradeBeanList = mutableListOf<NameEntity>()
    val gradeStrList = mutableListOf<String>()
    private val subjectBeanList = mutableListOf<NameEntity>()
    /**
     * These three labels appear as tabs before the subject request returns; tapping them does
     * nothing until subjectBeanList is filled, because the tab click handler checks the index
     * against that list.
     */
    private val subjectStrList = mutableListOf("数学", "语文", "英语")
    private val tabAdapter by lazy { TabAdapter() }
    private val questionAdapter by lazy { QuestionAdapter() }
    /**
     * Assigned in onViewCreated, which runs before onResume reads it.
     */
    private lateinit var messageBadge: Badge

    /**
     * Stays 0 until the grade callback sets it from cache or from the first grade.
     */
    internal var gradeId = 0
    private var subjectId = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_learn_home_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Paired with unregisterEvent in onDestroy.
        registerEvent()
        initBanner()
        // Starts the grade to subject to module loading chain.
        getGrade()
        initTab()
        initRecyclerView()
        // The badge starts at zero; onResume replaces the number once a logged-in user's notice
        // count comes back.
        messageBadge = QBadgeView(applicationContext).bindTarget(
            view.findViewById<FrameLayout>(R.id.message)
        ).setBadgeBackgroundColor(resources.getColor(R.color.red))
            .setBadgeTextColor(resources.getColor(R.color.white))
            .setGravityOffset(2F, 2F, true)
            .setBadgeNumber(0)
        view.findViewById<FrameLayout>(R.id.searchQuestion).setOnClickListener {
            startActivity(LearnSearchActivity::class.java)
        }
        view.findViewById<FrameLayout>(R.id.message).setOnClickListener {
            // Without a login the user gets a toast and is sent to LoginActivity instead of the
            // message list.
            if (Constant.IS_LOGIN) {
                Internals.internalStartActivity(activity!!, MessageActivity::class.java, arrayOf())
            } else {
                toast("请先登录")
                Internals.internalStartActivity(activity!!, LoginActivity::class.java, arrayOf())
            }
        }
        view.findViewById<FrameLayout>(R.id.classLayout).setOnClickListener {
            // The popup is anchored below the action bar and kept inside it, sliding in and out
            // from the top.
            AnyLayer.popup(view.findViewById<LinearLayout>(R.id.actionBar)).apply {
                contentClip(true)
                direction(Align.Direction.VERTICAL)
                horizontal(Align.Horizontal.CENTER)
                vertical(Align.Vertical.BELOW)
                inside(true)
                contentView(R.layout.dialog_select_class_layout)
                contentAnimator(object : Layer.AnimatorCreator {
                    override fun createInAnimator(target: View): Animator {
                        return AnimatorHelper.createTopInAnim(target)
                    }

                    override fun createOutAnimator(target: View): Animator {
                        return AnimatorHelper.createTopOutAnim(target)
                    }
                })
                onVisibleChangeListener(object : Layer.OnVisibleChangeListener {
                    override fun onShow(layer: Layer) {
                        // The grid is rebuilt on every show, so the list reflects the latest
                        // gradeStrList and current selection.
                        layer.getView<RecyclerView>(R.id.recyclerView).apply {
                            layoutManager = GridLayoutManager(activity, 3)
                            val adapter = ClassAdapter(gradeStrList)
                            this.adapter = adapter
                            // The position indexes both adapter.data and gradeBeanList; for
                            // example, tapping position 2 shows the third name and sets gradeId to
                            // gradeBeanList[2].id.
                            adapter.setOnItemClickListener { _, _, position ->
                                view.findViewById<TextView>(R.id.classText).text =
                                    adapter.data[position]
                                val bean = gradeBeanList[position]
                                // Saved as JSON under "grade" so getGrade can parse it back and
                                // restore this choice later.
                                localCache("grade", bean.toJson())
                                gradeId = bean.id
                                // Changing the grade reloads subjects, which in turn reloads
                                // modules.
                                getSubject()
                                layer.dismiss()
                            }
                        }
                        layer.getView<ShapeButton>(R.id.closeDialog).setOnClickListener {
                            layer.dismiss()
                        }
                    }

                    override fun onDismiss(layer: Layer) {

                    }
                })
                show()
            }
        }
    }

    override fun onEventMessage(message: EventMessage) {
        // Opening a notification applies the same login check as the message button.
        if (message.state == EventMessage.EventState.NOTIFICATION_OPENED) {
            if (Constant.IS_LOGIN) {
                Internals.internalStartActivity(activity!!, MessageActivity::class.java, arrayOf())
            } else {
                toast("请先登录")
                Internals.internalStartActivity(activity!!, LoginActivity::class.java, arrayOf())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEvent()
    }

    override fun onResume() {
        super.onResume()
        // The count is only requested for logged-in users; otherwise the badge keeps its previous
        // number.
        if (Constant.IS_LOGIN) {
            viewModel.getNoticeCount {
                messageBadge.setBadgeNumber(it)
            }
        }
    }

    private fun initBanner() {
        viewModel.getHomeBanner {
            bannerBeanList.clear()
            bannerBeanList.addAll(it)
            bannerStrList.clear()
            bannerStrList.addAll(it.map { bean ->
                bean.image
            })
        }
    }

    private fun initRecyclerView() {
        view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(
            resources.getColor(R.color.colorPrimary)
        )
        // Refreshing reloads modules for the current grade and subject without refetching
        // subjects.
        view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            getModule(gradeId, subjectId)
        }
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = questionAdapter
            // Shown by the adapter whenever the module list is empty.
            questionAdapter.setEmptyView(this@LearnHomeFragment.getTopEmptyView(R.mipmap.empty_discuss, "暂无数据"))
        }
    }

    private fun initTab() {
        view?.findViewById<RecyclerView>(R.id.tabRecycler)?.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            adapter = tabAdapter
        }
        tabAdapter.setNewInstance(subjectStrList)
        tabAdapter.setOnItemClickListener { _, _, index ->
            if (index !in subjectBeanList.indices) return@setOnItemClickListener
            // Full rebind so both the old and the new tab redraw their selected state.
            tabAdapter.selectedIndex = index
            tabAdapter.notifyDataSetChanged()
            subjectId = subjectBeanList[index].id
            getModule(gradeId, subjectId)
        }
    }

    private fun getGrade() {
        viewModel.getGrade {
            gradeBeanList.clear()
            gradeBeanList.addAll(it)
            gradeStrList.clear()
            gradeStrList.addAll(it.map { bean ->
                bean.name
            })
            // Restore the last chosen grade, otherwise fall back to the first one
            val grade = getLocalCache("grade", "")
            if (grade.isNotBlank()) {
                // The cached JSON was written from a NameEntity but is parsed as GradeEntity, so
                // only the name and id fields used here need to match.
                Gson().fromJson(grade, GradeEntity::class.java).let { entity ->
                    view?.findViewById<TextView>(R.id.classText)?.text = entity.name
                    gradeId = entity.id
                }
            } else {
                // Expects at least one grade; with an empty list, index 0 throws.
                view?.findViewById<TextView>(R.id.classText)?.text = gradeStrList[0]
                gradeId = gradeBeanList[0].id
            }
            getSubject()
        }
    }

    internal fun getSubject() {
        // The spinner is cleared in getModule's callback once modules arrive.
        view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = true
        viewModel.getSubject(gradeId) {
            subjectBeanList.clear()
            subjectBeanList.addAll(it)
            subjectStrList.clear()
            subjectStrList.addAll(it.map { bean ->
                bean.name
            })
            tabAdapter.setNewInstance(subjectStrList)
            // A new grade always resets the tab selection to the first subject; an empty subject
            // list makes index 0 throw.
            tabAdapter.selectedIndex = 0
            tabAdapter.notifyDataSetChanged()
            subjectId = subjectBeanList[0].id
            getModule(gradeId, subjectId)
        }
    }

    /**
     * The parameters shadow the fields; callers pass the current gradeId and subjectId.
     */
    private fun getModule(gradeId: Int, subjectId: Int) {
        viewModel.getModule(gradeId, subjectId) {
            // Copied into a mutable list for setNewInstance, then the refresh spinner is stopped.
            questionAdapter.setNewInstance(it.toMutableList())
            view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
        }
    }

    /**
     * Highlights the grade whose name equals the text now shown in classText, so two grades with
     * the same name would both be highlighted.
     */
    inner class ClassAdapter(list: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select_class_layout, list) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getView<ShapeTextView>(R.id.text).apply {
                this.text = item
                if (item == view?.findViewById<TextView>(R.id.classText)?.text.toString()) {
                    shapeBuilder?.setShapeSolidColor(this@LearnHomeFragment.resources.getColor(R.color.selected_class))
                        ?.into(this)
                    setTextColor(color(R.color.white))
                } else {
                    shapeBuilder?.setShapeSolidColor(this@LearnHomeFragment.resources.getColor(R.color.unselected_class))
                        ?.into(this)
                    setTextColor(color(R.color.color58))
                }
            }
        }
    }

    /**
     * selectedIndex decides which row shows the bold text and indicator; callers must call
     * notifyDataSetChanged after changing it.
     */
    inner class TabAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_learn_tab_layout) {
        var selectedIndex = 0
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getView<TextView>(R.id.selectedText).apply {
                text = item
            }
            holder.getView<TextView>(R.id.unselectedText).apply {
                text = item
            }
            holder.getView<ShapeFrameLayout>(R.id.indicator).apply {
                // Compares the bound row position with selectedIndex; the selected row shows
                // selectedText and the indicator, and every other row shows unselectedText.
                if (holder.layoutPosition == selectedIndex) {
                    holder.getView<TextView>(R.id.selectedText).isVisible = true
                    holder.getView<TextView>(R.id.unselectedText).isGone = true
                    isVisible = true
                } else {
                    holder.getView<TextView>(R.id.selectedText).isGone = true
                    holder.getView<TextView>(R.id.unselectedText).isVisible = true
                    isGone = true
                }
            }
        }
    }

    inner class QuestionAdapter :
        BaseQuickAdapter<QuestionModule, BaseViewHolder>(R.layout.item_learn_home_question_layout) {
        override fun convert(holder: BaseViewHolder, item: QuestionModule) {
            // Progress shows answered over total questions, for example 3/10 when answerCount is 3
            // and questionCount is 10.
            holder.setText(R.id.title, item.name)
                .setText(R.id.completeCount, "${item.completeCount}人已完成")
                .setText(R.id.schedule, "${item.answerCount}/${item.questionCount}")
            item.icon.loadImage(holder.getView<ImageView>(R.id.image))
            // Opens QuestionActivity with the module's name as "title" and its id as "id".
            holder.itemView.setOnClickListener {
                Internals.internalStartActivity(
                    activity!!, QuestionActivity::class.java, arrayOf(
                        "title" to item.name,
                        "id" to item.id
                    )
                )
            }
        }
    }
}
