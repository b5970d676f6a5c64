/*
 * Shows statistics for one assignment in one class: the pusher's header, submission and correction
 * counts, a five-slot ranking and a paged list of questions filtered by type, correction state and
 * accuracy order. start packs class, job, name, title and a correction flag into the intent; init
 * reads them, wires every control and then calls onRefresh. onRefresh resets the page counter and
 * clears the list, then getData asks the view model for the job details and, in that callback,
 * fetches question counts and the first question page, while getRank is requested alongside. Each
 * filter control calls onRefresh, so a change reloads details, counts, ranking and page one.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.getShortTime2
import com.valtabex.android.common.getShortTime3
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.OperationQuestionAdapter
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ClassRankEntity2
import com.valtabex.android.shengtangfeng.api.JobDetailsEntity
import com.valtabex.android.shengtangfeng.api.QuestionBankEntity
import com.valtabex.android.shengtangfeng.isMy
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeVisible
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.activity_operation_details.*

/**
 * desc:作业统计详情界面
 */
class OperationDetailsActivity : BaseActionBarActivity(), SwipeRefreshLayout.OnRefreshListener {

    // These keys are shared by start, which writes the extras, and by init and the click handlers,
    // which read them back; changing one side alone makes the read fall back to its default.
    companion object {
        private const val CLASS_ID = "class_id"
        private const val JOB_ID = "job_id"
        private const val CLASS_NAME = "class_name"
        private const val TITLE = "title"
        private const val CORRECTION = "correction"


        @JvmStatic
        fun start(
            context: Context,
            classId: Int,
            jobId: Int,
            className: String,
            title: String,
            isCorrection: Boolean = false
        ) {
            context.startActivity(
                Intent(context, OperationDetailsActivity::class.java)
                    .putExtra(CLASS_ID, classId)
                    .putExtra(JOB_ID, jobId)
                    .putExtra(CLASS_NAME, className)
                    .putExtra(TITLE, title)
                    .putExtra(CORRECTION, isCorrection)
            )
        }
    }

    // One adapter instance is both the recycler's adapter and the source of adapter.data passed to
    // ClassQuestionDetailsActivity, so it must stay the same object for the activity's life.
    private val adapter by lazy { OperationQuestionAdapter() }
    private val viewModel by viewModels<ClassViewModel>()
    private lateinit var job: JobDetailsEntity
    // Entries behind the five ranking slots, taken from indexes 0 to 4 of the latest getClassRank2
    // list; a slot's entry is null when the list is too short, and then that slot's click does
    // nothing.
    private var no1Job: ClassRankEntity2? = null
    private var no2Job: ClassRankEntity2? = null
    private var no3Job: ClassRankEntity2? = null
    private var no4Job: ClassRankEntity2? = null
    private var no5Job: ClassRankEntity2? = null


    private var jobId = 0

    /**
     * 内容类型：1：选择题；2：主观题；3：线下题；0：全部
     */
    private var type = 0

    /**
     * 排行榜类型，对应 radio1、radio2、radio3
     */
    private var rankType = 1
    private var classId = 0
    // Last page requested by getJobList: onRefresh sets it to 0 and getJobList increments it
    // before each request, so the first request after a refresh asks for page 1.
    private var pageNo = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_operation_details)
        val className = intent.getStringExtra(CLASS_NAME)
        setActionBarTitle(className)
        init()
    }

    private fun init() {
        classId = intent.getIntExtra(CLASS_ID, 0)
        jobId = intent.getIntExtra(JOB_ID, 0)
        // This runs before the isNotAll and isNotCorrect listeners are attached below, so it
        // triggers no reload; the filter is picked up by the first onRefresh at the end of init.
        if (intent.getBooleanExtra(CORRECTION, false)) {
            appBar.setExpanded(false, false)
            isNotCorrect.isChecked = true
        }
        // Checked before the group listener is attached, so type stays 0 and no extra load starts.
        allNum.isChecked = true
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            type = when (checkedId) {
                R.id.choiceNum -> 1
                R.id.subjectiveNum -> 2
                R.id.offlineNum -> 3
                else -> 0
            }
            onRefresh()
        }
        rankAll.setOnClickListener {
            if (!::job.isInitialized) return@setOnClickListener
            //    排名-查看
            ClassRankActivity.start(
                this@OperationDetailsActivity,
                classId,
                jobId,
                0,
                job.jobName
            )
        }
        allClassOperation.setOnClickListener {
            if (!::job.isInitialized) return@setOnClickListener
            //    各班作业-查看
            OperationAllClassActivity.start(this@OperationDetailsActivity, job, intent.getStringExtra(TITLE))
        }
        studentAll.setOnClickListener {
            //    学生-全部
            StudentListActivity.start(
                this@OperationDetailsActivity,
                classId,
                jobId,
                intent.getStringExtra(TITLE)
            )
        }
        // Checked before its listener is attached, so opening the screen loads the first ranking
        // through getData without launching ClassRankActivity; only later selections of a rank
        // button fire these listeners.
        radio1.isChecked = true
        // Fires on both check and uncheck; only the checked button acts. ClassRankActivity
        // receives 0, 1 or 2 while rankType is 1, 2 or 3.
        radio1.setOnCheckedChangeListener { _, b ->
            if (!b) return@setOnCheckedChangeListener
            if (b) {
                rankType = 1
            }
            // getRank is requested before navigating, so this screen's slots are reloaded for the
            // new rankType while ClassRankActivity opens.
            getRank()
            if (!::job.isInitialized) return@setOnCheckedChangeListener
            //    排名-详情
            ClassRankActivity.start(
                this@OperationDetailsActivity,
                classId,
                jobId,
                0,
                job.jobName
            )
        }
        radio2.setOnCheckedChangeListener { _, b ->
            if (!b) return@setOnCheckedChangeListener
            if (b) {
                rankType = 2
            }
            getRank()
            if (!::job.isInitialized) return@setOnCheckedChangeListener
            //    排名-详情
            ClassRankActivity.start(
                this@OperationDetailsActivity,
                classId,
                jobId,
                1,
                job.jobName
            )
        }
        radio3.setOnCheckedChangeListener { _, b ->
            if (!b) return@setOnCheckedChangeListener
            if (b) {
                rankType = 3
            }
            getRank()
            if (!::job.isInitialized) return@setOnCheckedChangeListener
            //    排名-详情
            ClassRankActivity.start(
                this@OperationDetailsActivity,
                classId,
                jobId,
                2,
                job.jobName
            )
        }
        // Each slot opens the student's detail with the entry's own userId and jobId; it needs
        // both the slot entry and job, so clicks before the first details response, or on an empty
        // slot, are ignored.
        no1Layout.setOnClickListener {
            no1Job?.takeIf { ::job.isInitialized }?.let {
                //    学生详情
                ClassStudentActivity.start(
                    this@OperationDetailsActivity,
                    it.userId,
                    classId,
                    it.jobId,
                    job.jobName
                )
            }
        }
        no2Layout.setOnClickListener {
            no2Job?.takeIf { ::job.isInitialized }?.let {
                //    学生详情
                ClassStudentActivity.start(
                    this@OperationDetailsActivity,
                    it.userId,
                    classId,
                    it.jobId,
                    job.jobName
                )
            }
        }
        no3Layout.setOnClickListener {
            no3Job?.takeIf { ::job.isInitialized }?.let {
                ClassStudentActivity.start(
                    this@OperationDetailsActivity,
                    it.userId,
                    classId,
                    it.jobId,
                    job.jobName
                )
            }
        }
        no4Layout.setOnClickListener {
            no4Job?.takeIf { ::job.isInitialized }?.let {
                ClassStudentActivity.start(
                    this@OperationDetailsActivity,
                    it.userId,
                    classId,
                    it.jobId,
                    job.jobName
                )
            }
        }
        no5Layout.setOnClickListener {
            no5Job?.takeIf { ::job.isInitialized }?.let {
                ClassStudentActivity.start(
                    this@OperationDetailsActivity,
                    it.userId,
                    classId,
                    it.jobId,
                    job.jobName
                )
            }
        }
        // Any change in this group triggers a full reload.
        radioGroup2.setOnCheckedChangeListener { _, _ ->
            onRefresh()
        }
        // The checked state is sent to getJobQuestionPage as 1 for descending accuracy and 0 for
        // ascending; the label follows it.
        sort.setOnCheckedChangeListener { _, b ->
            if (b) {
                sort.text = "正确率降序"
            } else {
                sort.text = "正确率升序"
            }
            onRefresh()
        }
        // isNotAll and isNotCorrect exclude each other: checking one unchecks the other, whose own
        // listener also runs onRefresh, so such a switch reloads from both listeners.
        isNotAll.setOnCheckedChangeListener { _, b ->
            if (b) {
                isNotCorrect.isChecked = false
            }
            onRefresh()
        }
        isNotCorrect.setOnCheckedChangeListener { _, b ->
            if (b) {
                isNotAll.isChecked = false
            }
            onRefresh()
        }
        // Collapses the app bar without animation and checks isNotCorrect, whose listener clears
        // isNotAll and reloads; if isNotCorrect is already checked, nothing reloads.
        waitCorrectLayout.setOnClickListener {
            appBar.setExpanded(false, false)
            isNotCorrect.isChecked = true
        }
        // The last argument selects the student list: 1 submitted, 2 not submitted, 3 corrected, 4
        // not corrected, matching the four counters in the header.
        submitLayout.setOnClickListener {
            //    已提交
            StudentListActivity.start(
                this@OperationDetailsActivity,
                classId,
                jobId,
                intent.getStringExtra(TITLE),
                1
            )
        }
        noSubmitLayout.setOnClickListener {
            //    未提交
            StudentListActivity.start(
                this@OperationDetailsActivity,
                classId,
                jobId,
                intent.getStringExtra(TITLE),
                2
            )
        }
        correctNumLayout.setOnClickListener {
            //    已批改人数
            StudentListActivity.start(
                this@OperationDetailsActivity,
                classId,
                jobId,
                intent.getStringExtra(TITLE),
                3
            )
        }
        noCorrectNumLayout.setOnClickListener {
            //    未批改人数
            StudentListActivity.start(
                this@OperationDetailsActivity,
                classId,
                jobId,
                intent.getStringExtra(TITLE),
                4
            )
        }
        // The recycler and its load-more listener are set up before the first onRefresh, so the
        // first page response has an adapter to fill.
        initRecyclerView()
        onRefresh()
    }

    /**
     * 获取各个题的数量
     */
    private fun getCount() {
        // Fills the four type buttons with their counts; for example allNum 12 gives the label
        // 全部(12).
        viewModel.getJobQuestionCount(jobId) {
            allNum.text = "全部(" + it.allNum + ")"
            choiceNum.text = "选择题(" + it.choiceNum + ")"
            subjectiveNum.text = "主观题(" + it.subjectiveNum + ")"
            offlineNum.text = "线下题(" + it.offlineNum + ")"
        }
    }


    // Called by the swipe gesture and by every filter change. Clearing the adapter first leaves
    // the list empty until page 1 arrives in getJobList.
    override fun onRefresh() {
        pageNo = 0
        adapter.setNewInstance(null)
        getData()
    }

    private fun getData() {
        // Details, counts and the question page form a chain: counts and page 1 are requested only
        // after the details arrive, while getRank at the end of getData runs without waiting for
        // them.
        viewModel.getJobDetails(classId, jobId) {
            stopRefresh()
            // job is only assigned here; the click handlers that read job do nothing until this
            // callback has completed at least once.
            job = it
            getCount()
            getJobList()
            it.pusherImage.loadImage(headImage)
            name.text = it.pusherName
            subjectName.text = it.subjectName
            jobName.text = it.jobName
            // When the deadline has passed, deadlineTime is formatted; otherwise the deadline
            // value is shown as given.
            if (it.isDeadline) {
                deadline.text = "已过截止时间: " + it.deadlineTime.getShortTime2()
            } else {
                deadline.text = "距离截止: ${it.deadline}"
            }
            submit.text = it.submit.toString()
            noSubmit.text = it.noSubmit.toString()
            correctNum.text = it.correctNum.toString()
            noCorrectNum.text = it.noCorrectNum.toString()
            accuracy.text = it.accuracy.toString() + "%"
            averageTime.text = "平均用时：${it.averageTime.getShortTime3()}"
            //作业状态
            when (it.status) {
                0 -> {
                    correctLayout.makeGone()
                    waitCorrectLayout.makeGone()
                    deadline.makeVisible()
                    if (it.isDeadline) {
                        deadline.text ="已过截止时间: " + it.deadlineTime.getShortTime2()
                    } else {
                        deadline.text = "距离截止: ${it.deadline}"
                    }
                }
                1 -> {
                    if (it.pusherId.isMy()) {
                        correctLayout.makeGone()
                        waitCorrectLayout.makeVisible()
                    } else {
                        correctText.text = "待批改"
                        correctIcon.setBackgroundResource(R.mipmap.ic_dpg)
                        correctLayout.makeVisible()
                        waitCorrectLayout.makeGone()
                    }
                    deadline.makeGone()
                }
                2 -> {
                    deadline.makeGone()
                    correctLayout.makeVisible()
                    waitCorrectLayout.makeGone()
                    correctText.text = "已批改"
                    correctIcon.setBackgroundResource(R.mipmap.ic_ypg)
                }
            }
        }
        getRank()
    }

    private fun getJobList() {
        pageNo++
        val page = pageNo
        viewModel.getJobQuestionPage(
            classId, pageNo, jobId,
            when {
                // Filter value: 0 when isNotAll is checked, 1 when isNotCorrect is checked, null
                // when neither is; the listeners keep at most one of them checked.
                isNotAll.isChecked -> 0
                isNotCorrect.isChecked -> 1
                else -> null
            },
            type,
            if (sort.isChecked) 1 else 0
        ) {
            stopRefresh()
            // Page 1 replaces the list and later pages append. Example: with totalPage 3, the
            // responses for pages 1 and 2 leave load-more open and the page 3 response calls
            // loadMoreEnd.
            if (page == 1) {
                adapter.setList(it.list)
            } else {
                adapter.addData(it.list)
            }

            if (page >= it.totalPage) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        }
    }

    private fun getRank() {
        // Requests page 1 of the ranking for the current rankType and uses at most its first five
        // entries.
        viewModel.getClassRank2(classId, jobId, 1, rankType) {
            // Slot i is filled from list index i when the list has more than i entries; otherwise
            // its labels are emptied and its entry set to null.
            if (it.list.isNotEmpty()) {
                it.list.first().headImage.loadImage(no1Image)
                no1Name.text = it.list.first().userName
                no1Score.text = it.list.first().score.toString() + "分"
                no1Job = it.list.first()
            } else {
                "".loadImage(no1Image)
                no1Name.text = ""
                no1Score.text = ""
                no1Job = null
            }
            if (it.list.size > 1) {
                it.list[1].headImage.loadImage(no2Image)
                no2Name.text = it.list[1].userName
                no2Score.text = it.list[1].score.toString() + "分"
                no2Job = it.list[1]
            } else {
                "".loadImage(no2Image)
                no2Name.text = ""
                no2Score.text = ""
                no2Job = null
            }
            if (it.list.size > 2) {
                it.list[2].headImage.loadImage(no3Image)
                no3Name.text = it.list[2].userName
                no3Score.text = it.list[2].score.toString() + "分"
                no3Job = it.list[2]
            } else {
                "".loadImage(no3Image)
                no3Name.text = ""
                no3Score.text = ""
                no3Job = null
            }

            if (it.list.size > 3) {
                it.list[3].headImage.loadImage(no4Image)
                no4Name.text = it.list[3].userName
                no4Score.text = it.list[3].score.toString() + "分"
                no4Job = it.list[3]
            } else {
                "".loadImage(no4Image)
                no4Name.text = ""
                no4Score.text = ""
                no4Job = null
            }

            if (it.list.size > 4) {
                it.list[4].headImage.loadImage(no5Image)
                no5Name.text = it.list[4].userName
                no5Score.text = it.list[4].score.toString() + "分"
                no5Job = it.list[4]
            } else {
                "".loadImage(no5Image)
                no5Name.text = ""
                no5Score.text = ""
                no5Job = null
            }

            // With fewer than 3 entries slots 4 and 5 are hidden; with exactly 3, slot 4 is shown
            // while its entry is null; with 4 or more, both are shown.
            if (it.list.size < 3) {
                no4Layout.makeGone()
                no5Layout.makeGone()
            } else if (it.list.size < 4) {
                no4Layout.makeVisible()
                no5Layout.makeGone()
            } else {
                no4Layout.makeVisible()
                no5Layout.makeVisible()
            }
        }
    }

    // Called from both data callbacks. The spinner is hidden 800 ms later through the view's post,
    // and ?. skips that step if refreshLayout is null. Load-more is then re-enabled and marked
    // complete after each response.
    private fun stopRefresh() {
        refreshLayout?.let {
            it.postDelayed({
                it.isRefreshing = false
            }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
        // The listener is set again on every response; it passes the adapter's current data, cast
        // to ArrayList, with the clicked position, so the detail screen gets every page loaded so
        // far.
        adapter.setOnItemClickListener { _, _, position ->
            // 查看题目
            ClassQuestionDetailsActivity.start(
                this,
                classId,
                jobId,
                adapter.data as ArrayList<QuestionBankEntity>,
                position
            )
        }
    }

    private fun initRecyclerView() {
        // Swipe-to-refresh is allowed only while the app bar is fully expanded, where
        // verticalOffset is 0; any collapse gives a negative offset and disables it.
        refreshLayout.setOnRefreshListener(this)


        //监听折叠展开
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            refreshLayout.isEnabled = verticalOffset >= 0
        })

        with(recyclerView) {
            val linearLayoutManager = LinearLayoutManager(this@OperationDetailsActivity)
            layoutManager = linearLayoutManager
            adapter = this@OperationDetailsActivity.adapter
        }
        // Load-more requests the next page with the current filters; pageNo advances inside
        // getJobList.
        adapter.loadMoreModule.setOnLoadMoreListener {
            getJobList()
        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }


}
