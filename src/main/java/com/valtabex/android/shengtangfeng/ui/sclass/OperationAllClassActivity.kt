/*
 * Shows one job's per-class progress. start() passes the job and a title as intent extras.
 * onCreate wires the list and pull-to-refresh first, then reads the job, fills the header
 * (publisher, deadline) and loads data. Each load, first or by pull, asks ClassViewModel for the
 * job's classes, replaces the adapter's rows and hides the spinner after a delay. Tapping a row
 * opens OperationDetailsActivity for that class and job.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.getShortTime2
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ClassOutline
import com.valtabex.android.shengtangfeng.api.JobDetailsEntity
import com.valtabex.android.shengtangfeng.isMy
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.activity_operation_all_class.*
import splitties.resources.color

class OperationAllClassActivity : BaseActionBarActivity(), SwipeRefreshLayout.OnRefreshListener {


    private val adapter: OperationClassAdapter by lazy { OperationClassAdapter() }

    private val viewModel: ClassViewModel by viewModels()

    /**
     * Assigned in init() from the intent; getData() reads job.jobId, so no load may run before
     * init().
     */
    private lateinit var job: JobDetailsEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_operation_all_class)
        // The list and refresh listener are set up before init(), because init() ends with the
        // first load, which fills this adapter.
        initRecyclerView()
        init()
    }

    private fun init() {
        // The extra is put under JOB by start().
        job = intent.getSerializableExtra(JOB) as JobDetailsEntity
        setActionBarTitle(job.jobName)
        job.pusherImage.loadImage(headImage)
        // When the current user published the job, the name shows as "我" in red; otherwise it
        // shows the publisher's name in the normal text color.
        if (isMy(job.pusherId)) {
            name.text = "我"
            name.setTextColor(name.color(R.color.red))
        } else {
            name.text = job.pusherName
            name.setTextColor(name.color(R.color.color222))
        }
        // A past deadline shows its formatted time; otherwise the remaining-time text from
        // job.deadline is shown.
        deadline.text = if (job.isDeadline) {
            "已过截止时间: ${job.deadlineTime.getShortTime2()}"
        } else {
            "距离截止: ${job.deadline}"
        }

        when(job.status) {

        }


        // The first load takes the same path as a pull-to-refresh.
        onRefresh()
    }

    override fun onRefresh() {
       getData()
    }

    private fun getData() {
        // The callback's list is copied into a mutable list and replaces all rows, so each refresh
        // discards the previous data.
        viewModel.getAllClassForJobId(job.jobId) {
            adapter.setNewInstance(it.toMutableList())
            stopRefresh()
        }
    }

    // Hide the refresh indicator after a short delay
    private fun stopRefresh() {
        // Safe call on refreshLayout; the spinner is cleared 800 ms later rather than at once.
        refreshLayout?.run {
            postDelayed({ isRefreshing = false }, 800)
        }
    }

    private fun initRecyclerView() {
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    private inner class OperationClassAdapter : BaseQuickAdapter<ClassOutline, BaseViewHolder>(R.layout.item_operation_class_layout) {
        override fun convert(holder: BaseViewHolder, item: ClassOutline) {
            // For example, schoolYear 2021, name "3班" and studentCount 40 give "2021级3班（40人）".
            holder.setText(R.id.title, "${item.tails.classAnd.schoolYear}级${item.tails.classAnd.name}（${item.tails.studentCount}人）")
                .setText(R.id.submitNum, "${item.submit}")
                .setText(R.id.noSubmitNum, "${item.noSubmit}")
                .setText(R.id.correctNum, "${item.correctNum}")
                .setText(R.id.noCorrectNum, "${item.noCorrectNum}")
                .setText(R.id.accuracy, item.accuracy)

            val yuewancheng = holder.getView<LinearLayout>(R.id.yuewancheng)
            val wancheng = holder.getView<LinearLayout>(R.id.wancheng)
            val status = holder.getView<ImageView>(R.id.status)
            val statusStr = holder.getView<TextView>(R.id.statusStr)

            // Status 0 hides both panels. Status 1 shows the wancheng panel to the publisher, and
            // to anyone else shows yuewancheng marked "待批改". Status 2 shows yuewancheng marked
            // "已批改".
            when(item.status) {
                0 -> {
                    yuewancheng.makeGone()
                    wancheng.makeGone()
                }
                1 -> {
                    if (isMy(item.pusherId)) {
                        yuewancheng.makeGone()
                        wancheng.makeVisible()
                    } else {
                        statusStr.text = "待批改"
                        status.setBackgroundResource(R.mipmap.ic_dpg)
                        yuewancheng.makeVisible()
                        wancheng.makeGone()
                    }
                }
                2 -> {
                    yuewancheng.makeVisible()
                    wancheng.makeGone()
                    statusStr.text = "已批改"
                    status.setBackgroundResource(R.mipmap.ic_ypg)
                }
            }

            // The detail screen gets the class id, the job id, the current action bar title (the
            // job name) and the TITLE extra.
            holder.itemView.setOnClickListener {
                OperationDetailsActivity.start(this@OperationAllClassActivity, item.tails.classAnd.id, item.jobId, getActionBarTitle(), intent.getStringExtra(TITLE)!!)
            }

        }
    }

    companion object {

        private const val JOB = "job"
        private const val TITLE = "title"
        @JvmStatic fun start(context: Context, job: JobDetailsEntity, title: String?) {
            context.startActivity(Intent(context, OperationAllClassActivity::class.java)
                .putExtra(JOB, job).putExtra(TITLE, title))
        }
    }




}
