/*
 * Shows a paged class ranking for one job: the first three entries fill a header podium, and the
 * rest go in a RecyclerView that loads more pages. init reads the arguments stored by newInstance,
 * wires the list and the podium taps, then starts the first refresh. getData calls getClassRank
 * when isStudent() is true and getClassRank2 otherwise. Both callbacks ignore stale pages, rebuild
 * the header and list on page 1, and append on later pages. pageNo is shared by onRefresh, getData
 * and the load-more listener, and type chooses whether score, elapsed time or finish time is
 * displayed.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.R as CommonR
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.ms2HMS
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.isStudent
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeVisible
import com.valtabex.android.shengtangfeng.api.ClassRankEntity2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import de.hdodenhof.circleimageview.CircleImageView

class ClassRankFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    private val viewModel by viewModels<ClassViewModel>()
    /**
     * Selects the displayed metric: 1 shows the score with the 分 suffix, 2 shows elapsedTime
     * formatted by ms2HMS, and the header uses finishTime for any other value while the adapter
     * sets it only for 3.
     */
    private var type = 1

    private fun init() {
        // A missing key falls back to its default: type 1, both ids 0 and an empty job name.
        type = requireArguments().getInt(TYPE, 1)
        classId = requireArguments().getInt(CLASS_ID, 0)
        jobId = requireArguments().getInt(JOB_ID, 0)
        jobName = requireArguments().getString(JOB_NAME, "")
        // The adapter and listeners are set up before onRefresh, so the first response fills a
        // list that is already attached.
        initRecyclerView()
        onRefresh()
        // Tapping a podium slot opens that student's page using the entity's userId; it does
        // nothing while the slot's entry is null, either before page 1 arrives or when fewer
        // entries came back.
        requireView().findViewById<ConstraintLayout>(R.id.no1Layout).setOnClickListener {
            no1Job?.apply {
                ClassStudentActivity.start(requireContext(), userId, this@ClassRankFragment.classId, jobId, this@ClassRankFragment.jobName)
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.no2Layout).setOnClickListener {
            no2Job?.apply {
                ClassStudentActivity.start(requireContext(), userId, this@ClassRankFragment.classId, jobId, this@ClassRankFragment.jobName)
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.no3Layout).setOnClickListener {
            no3Job?.apply {
                ClassStudentActivity.start(requireContext(), userId, this@ClassRankFragment.classId, jobId, this@ClassRankFragment.jobName)
            }
        }
    }

    private fun initRecyclerView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Each load-more call goes through getData, whose pre-increment moves pageNo to the next
        // page.
        adapter.loadMoreModule.setOnLoadMoreListener { getData() }
        // Asks the library's load-more module to disable loading when the current items do not
        // fill the screen.
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_class_rank_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // init needs requireView(), so it can only run once the view exists, which is why it is
        // called here.
        init()
        // The bottom layout holds the user's own rank row, which only the student branch of
        // getData fills.
        if (isStudent()) {
            requireView().findViewById<ConstraintLayout>(R.id.bottomLayout).makeVisible()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.bottomLayout).makeGone()
        }
    }

    override fun onRefresh() {
        // Resetting to 0 makes getData's pre-increment request page 1, the only page that rebuilds
        // the podium and replaces the list.
        pageNo = 0
        getData()
    }

    /**
     * Podium entries behind the header taps; page 1 sets each to null when it has too few entries
     * for that slot.
     */
    private var no1Job: ClassRankEntity2? = null
    private var no2Job: ClassRankEntity2? = null
    private var no3Job: ClassRankEntity2? = null
    private fun getData() {
        // Captures the page number of this request for the staleness check. For example, a
        // load-more sets pageNo to 3 and a refresh then resets it and raises it to 1, so the late
        // page-3 callback sees 3 != 1 and returns.
        val page = ++pageNo
        if (isStudent()) {
            viewModel.getClassRank(classId, jobId, pageNo, type) {
                // A response for a page other than the latest request is dropped.
                if (page != pageNo) return@getClassRank
                // Runs before the page-specific handling, so the spinner and load-more state are
                // reset for every fresh response.
                stopRefresh()
                // Slots with missing entries only null their entity and keep whatever text and
                // image they already showed.
                if (pageNo == 1) {
                    if (it.data1.list.isNotEmpty()) {
                        loadImage(it.data1.list.first().headImage, requireView().findViewById(R.id.no1Image))
                        requireView().findViewById<TextView>(R.id.no1Name).text = it.data1.list.first().userName
                        requireView().findViewById<TextView>(R.id.no1Score)
                            .text =
                            when (type) {
                                1 -> {
                                    it.data1.list.first().score.toString()+"分"
                                }
                                2 -> {
                                    ms2HMS(it.data1.list.first().elapsedTime)
                                }
                                else -> {
                                    it.data1.list.first().finishTime ?: ""
                                }
                            }
                        no1Job = it.data1.list.first()
                    } else {
                        no1Job = null
                    }
                    if (it.data1.list.size > 1) {
                        loadImage(it.data1.list[1].headImage, requireView().findViewById(R.id.no2Image))
                        requireView().findViewById<TextView>(R.id.no2Name).text = it.data1.list[1].userName
                        requireView().findViewById<TextView>(R.id.no2Score)
                            .text =
                            when (type) {
                                1 -> {
                                    it.data1.list[1].score.toString()+"分"
                                }
                                2 -> {
                                    ms2HMS(it.data1.list[1].elapsedTime)
                                }
                                else -> {
                                    it.data1.list[1].finishTime ?: ""
                                }
                            }
                        no2Job = it.data1.list[1]
                    } else {
                        no2Job = null
                    }
                    if (it.data1.list.size > 2) {
                        loadImage(it.data1.list[2].headImage, requireView().findViewById(R.id.no3Image))
                        requireView().findViewById<TextView>(R.id.no3Name).text = it.data1.list[2].userName
                        requireView().findViewById<TextView>(R.id.no3Score)
                            .text =
                            when (type) {
                                1 -> {
                                    it.data1.list[2].score.toString()+"分"
                                }
                                2 -> {
                                    ms2HMS(it.data1.list[2].elapsedTime)
                                }
                                else -> {
                                    it.data1.list[2].finishTime ?: ""
                                }
                            }
                        no3Job = it.data1.list[2]
                    } else {
                        no3Job = null
                    }
                    // data is the user's own entry; when it is null, the own-rank row keeps its
                    // previous content.
                    it.data?.also { item ->
                        requireView().findViewById<TextView>(R.id.myRank).text = item.rank.toString()
                        loadImage(item.headImage, requireView().findViewById(R.id.headImage))
                        requireView().findViewById<TextView>(R.id.myName).text = item.userName
                        requireView().findViewById<TextView>(R.id.myScore)
                            .text =
                            when (type) {
                                1 -> {
                                    item.score.toString()+"分"
                                }
                                2 -> {
                                    ms2HMS(item.elapsedTime)
                                }
                                else -> {
                                    item.finishTime ?: ""
                                }
                            }
                    }

                    // The top three are shown in the header, the list holds the rest
                    if (it.data1.list.size >= 3) {
                        // The response list is changed in place, and each remove drops the first
                        // element equal to a podium entry, so a 10-entry page leaves 7 rows
                        // starting at rank 4.
                        val list = it.data1.list
                        list.remove(no1Job)
                        list.remove(no2Job)
                        list.remove(no3Job)
                        adapter.setNewInstance(list)
                    } else {
                        // With two or fewer entries, all of them sit in the podium and the list is
                        // emptied.
                        adapter.setNewInstance(mutableListOf())
                    }
                } else {
                    // Later pages are appended whole; only page 1 has entries moved to the podium.
                    adapter.addData(it.data1.list)
                }
                // With totalPage 3, the callback for page 3 ends load-more, and passing false
                // keeps the end-of-list footer visible.
                if (pageNo >= it.data1.totalPage) {
                    adapter.loadMoreModule.loadMoreEnd(false)
                }
            }
        } else {
            // This response carries list and totalPage directly and has no own-entry, so the
            // bottom row stays untouched; otherwise the handling matches the student branch.
            viewModel.getClassRank2(classId, jobId, pageNo, type) {
                if (page != pageNo) return@getClassRank2
                stopRefresh()
                if (pageNo == 1) {
                    if (it.list.isNotEmpty()) {
                        loadImage(it.list.first().headImage, requireView().findViewById(R.id.no1Image))
                        requireView().findViewById<TextView>(R.id.no1Name).text = it.list.first().userName
                        requireView().findViewById<TextView>(R.id.no1Score)
                            .text =
                            when (type) {
                                1 -> {
                                    it.list.first().score.toString()+"分"
                                }
                                2 -> {
                                    ms2HMS(it.list.first().elapsedTime)
                                }
                                else -> {
                                    it.list.first().finishTime ?: ""
                                }
                            }
                        no1Job = it.list.first()
                    } else {
                        no1Job = null
                    }
                    if (it.list.size > 1) {
                        loadImage(it.list[1].headImage, requireView().findViewById(R.id.no2Image))
                        requireView().findViewById<TextView>(R.id.no2Name).text = it.list[1].userName
                        requireView().findViewById<TextView>(R.id.no2Score)
                            .text =
                            when (type) {
                                1 -> {
                                    it.list[1].score.toString()+"分"
                                }
                                2 -> {
                                    ms2HMS(it.list[1].elapsedTime)
                                }
                                else -> {
                                    it.list[1].finishTime ?: ""
                                }
                            }
                        no2Job = it.list[1]
                    } else {
                        no2Job = null
                    }
                    if (it.list.size > 2) {
                        loadImage(it.list[2].headImage, requireView().findViewById(R.id.no3Image))
                        requireView().findViewById<TextView>(R.id.no3Name).text = it.list[2].userName
                        requireView().findViewById<TextView>(R.id.no3Score)
                            .text =
                            when (type) {
                                1 -> {
                                    it.list[2].score.toString()+"分"
                                }
                                2 -> {
                                    ms2HMS(it.list[2].elapsedTime)
                                }
                                else -> {
                                    it.list[2].finishTime ?: ""
                                }
                            }
                        no3Job = it.list[2]
                    } else {
                        no3Job = null
                    }

                    // The top three are shown in the header, the list holds the rest
                    if (it.list.size >= 3) {
                        val list = it.list
                        list.remove(no1Job)
                        list.remove(no2Job)
                        list.remove(no3Job)
                        adapter.setNewInstance(list)
                    } else {
                        adapter.setNewInstance(mutableListOf())
                    }
                } else {
                    // Appends the page as received, after the top three were taken from page 1.
                    adapter.addData(it.list)
                }
                // Checked after stopRefresh, so the end state set here overrides the
                // loadMoreComplete that ran earlier.
                if (pageNo >= it.totalPage) {
                    adapter.loadMoreModule.loadMoreEnd(false)
                }
            }
        }
    }

    /**
     * The refresh spinner is hidden 800 ms after the call, while load-more is re-enabled and
     * marked complete right away.
     */
    private fun stopRefresh() {
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        swipeRefreshLayout?.postDelayed({
            swipeRefreshLayout.isRefreshing = false
        }, 800)
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    private var pageNo = 0
    private var classId = 0
    private var jobId = 0
    private var jobName = ""
    /**
     * Created lazily on first use, so initRecyclerView, stopRefresh and the callbacks all share
     * one instance.
     */
    private val adapter: Adapter by lazy {
        Adapter()
    }

    inner class Adapter :
        BaseQuickAdapter<ClassRankEntity2, BaseViewHolder>(R.layout.item_rank_layout),
        LoadMoreModule {

        /**
         * layoutPosition 0 is shown as rank 4, position 1 as rank 5, and so on, matching the three
         * rows taken from page 1.
         */
        override fun convert(holder: BaseViewHolder, item: ClassRankEntity2) {
            // Ranks start at 4 since the top three are in the header
            holder.setText(R.id.index, (holder.layoutPosition + 4).toString())
                .setText(CommonR.id.name, item.userName)
            // Only 1, 2 and 3 set the score text; any other type leaves that view as the layout or
            // a recycled row left it.
            when (type) {
                1 -> {
                    holder.setText(R.id.score, item.score.toString()+"分")
                }
                2 -> {
                    holder.setText(R.id.score, ms2HMS(item.elapsedTime))
                }
                3 -> {
                    holder.setText(R.id.score, item.finishTime ?: "")
                }
            }
            holder.getView<CircleImageView>(R.id.headImage).apply {
                loadImage(
                    item.headImage, this
                )
                // A list-row avatar tap opens the student page with an empty job name, while
                // podium taps pass the fragment's jobName.
                setOnClickListener {
                    ClassStudentActivity.start(requireContext(),item.userId,classId,jobId,"")
                }
            }

        }
    }

    companion object {
        /**
         * Bundle keys written by newInstance and read back in init; the two must stay in sync.
         */
        private const val TYPE = "type"
        private const val CLASS_ID = "classId"
        private const val JOB_ID = "jobId"
        private const val JOB_NAME = "jobName"

        /**
         * Builds the fragment with its arguments bundle, which survives recreation, so init can
         * read the values with requireArguments().
         */
        fun newInstance(
            type: Int, classId: Int, jobId: Int, jobName: String,
        ) = ClassRankFragment().apply {
            val bundle = Bundle().apply {
                putInt(TYPE, type)
                putInt(CLASS_ID, classId)
                putInt(JOB_ID, jobId)
                putString(JOB_NAME, jobName)
            }
            arguments = bundle
        }
    }

}
