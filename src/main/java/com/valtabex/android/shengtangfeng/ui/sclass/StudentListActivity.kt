/*
 * Shows the students of one class for one job in a pull-to-refresh list and lets the user narrow
 * it with four toggle filters. onCreate wires the filter buttons and the list, then calls
 * onRefresh, which fetches a ClassStudentEntity through ClassViewModel. The load callback stores
 * that entity, fills the list with allList, puts each filter's count in its button label and may
 * preselect a filter from the INDEX extra. The shared state is radio, the filter button that is on
 * (null for the full list), and entity, which every filter reads from. Each row can open
 * ClassStudentActivity, send a call request or add a remark.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allen.library.shape.ShapeLinearLayout
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.widget.edit.EditOption
import com.valtabex.android.common.widget.edit.EditTextDialog
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeVisible
import com.valtabex.android.shengtangfeng.api.ClassStudentChildEntity
import com.valtabex.android.shengtangfeng.api.ClassStudentEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import splitties.toast.toast

class StudentListActivity : BaseActionBarActivity(), SwipeRefreshLayout.OnRefreshListener{
    private val viewModel: ClassViewModel by viewModels()
    private val adapter by lazy { ClassStudentAdapter() }
    private var classId = 0
    private var jobId = 0
    /**
     * The filter button that is on, or null when the full allList is shown; click handlers compare
     * it by identity with the findViewById result.
     */
    private var radio: RadioButton? = null
    /**
     * Last loaded data; lateinit, so click handlers check isInitialized, and getData reads it only
     * after assigning it.
     */
    private lateinit var entity : ClassStudentEntity
    /**
     * Holds the INDEX extra only while getData applies it, then is reset to 0.
     */
    private var index = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_list)
        setActionBarTitle("学生列表")
        classId = intent.getIntExtra(CLASS_ID, 0)
        jobId = intent.getIntExtra(JOB_ID,0)
        // Each filter button works as a toggle tracked by radio. Tapping a button that is not the
        // current one checks it and shows its sublist; tapping the current one again unchecks it
        // and restores allList. Before the first load, entity is uninitialised, so the tap is
        // undone and ignored. Example: tapping submitNum twice shows submitList, then allList.
        findViewById<RadioButton>(R.id.submitNum).setOnClickListener {
            if (!::entity.isInitialized) { findViewById<RadioButton>(R.id.submitNum).isChecked = false; return@setOnClickListener }
            if (radio !== findViewById<RadioButton>(R.id.submitNum)){
                findViewById<RadioButton>(R.id.submitNum).isChecked = true
                adapter.setList(entity.submitList)
                radio = findViewById(R.id.submitNum)
            }else{
                findViewById<RadioButton>(R.id.submitNum).isChecked = false
                adapter.setList(entity.allList)
                radio = null
            }
        }
        findViewById<RadioButton>(R.id.noSubmitNum).setOnClickListener {
            if (!::entity.isInitialized) { findViewById<RadioButton>(R.id.noSubmitNum).isChecked = false; return@setOnClickListener }
            if (radio !== findViewById<RadioButton>(R.id.noSubmitNum)){
                findViewById<RadioButton>(R.id.noSubmitNum).isChecked = true
                adapter.setList(entity.notSubmitList)
                radio = findViewById(R.id.noSubmitNum)
            }else{
                findViewById<RadioButton>(R.id.noSubmitNum).isChecked = false
                adapter.setList(entity.allList)
                radio = null
            }
        }
        findViewById<RadioButton>(R.id.correctNum).setOnClickListener {
            if (!::entity.isInitialized) { findViewById<RadioButton>(R.id.correctNum).isChecked = false; return@setOnClickListener }
            if (radio !== findViewById<RadioButton>(R.id.correctNum)){
                findViewById<RadioButton>(R.id.correctNum).isChecked = true
                adapter.setList(entity.allRightList)
                radio = findViewById(R.id.correctNum)
            }else{
                findViewById<RadioButton>(R.id.correctNum).isChecked = false
                adapter.setList(entity.allList)
                radio = null
            }
        }
        findViewById<RadioButton>(R.id.noCorrectNum).setOnClickListener {
            if (!::entity.isInitialized) { findViewById<RadioButton>(R.id.noCorrectNum).isChecked = false; return@setOnClickListener }
            if (radio !== findViewById<RadioButton>(R.id.noCorrectNum)){
                findViewById<RadioButton>(R.id.noCorrectNum).isChecked = true
                adapter.setList(entity.notRightList)
                radio = findViewById(R.id.noCorrectNum)
            }else{
                findViewById<RadioButton>(R.id.noCorrectNum).isChecked = false
                adapter.setList(entity.allList)
                radio = null
            }
        }
        initRecyclerView()
        // Makes the first load directly, so the list fills without a swipe; later loads come from
        // the SwipeRefreshLayout calling onRefresh.
        onRefresh()
    }

    companion object{
        private const val CLASS_ID = "class_id"
        private const val TITLE = "title"
        private const val JOB_ID = "job_id"
        private const val INDEX = "index"
        @JvmStatic
        fun start(context: Context, classId: Int, jobId: Int, title: String, index: Int = 0) {
            val intent = Intent(context, StudentListActivity::class.java)
                .putExtra(CLASS_ID, classId)
                .putExtra(JOB_ID, jobId)
                .putExtra(TITLE, title)
                .putExtra(INDEX, index)
            context.startActivity(intent)
        }
    }

    override fun onRefresh() {
        getData()
    }

    private fun getData() {
        // The callback runs for each load. It hides the spinner, replaces entity and resets the
        // list to allList before any preselection is applied.
        viewModel.getAllStudentList(classId, jobId) {
            stopRefresh()
            entity = it.data
            adapter.setList(it.data.allList)
            // A refresh drops the previous filter, so the button that was on is unchecked and
            // radio is cleared to match the full list just set.
            radio?.isChecked = false
            radio = null
            // Labels show each sublist's size; for example, five entries in submitList give
            // 已提交(5).
            findViewById<RadioButton>(R.id.submitNum).text = "已提交(${it.data.submitList.size})"
            findViewById<RadioButton>(R.id.noSubmitNum).text = "未提交(${it.data.notSubmitList.size})"
            findViewById<RadioButton>(R.id.correctNum).text = "全对(${it.data.allRightList.size})"
            findViewById<RadioButton>(R.id.noCorrectNum).text = "未全对(${it.data.notRightList.size})"
            // This is re-read from the Intent on every load, so the preselected filter comes back
            // after each refresh, not only the first. Example: index 3 checks correctNum and shows
            // allRightList.
            index = intent.getIntExtra(INDEX, 0)
            when (index){
                1 -> {
                    findViewById<RadioButton>(R.id.submitNum).isChecked = true
                    adapter.setList(entity.submitList)
                    radio = findViewById(R.id.submitNum)
                }
                2 -> {
                    findViewById<RadioButton>(R.id.noSubmitNum).isChecked = true
                    adapter.setList(entity.notSubmitList)
                    radio = findViewById(R.id.noSubmitNum)
                }
                3 -> {
                    findViewById<RadioButton>(R.id.correctNum).isChecked = true
                    adapter.setList(entity.allRightList)
                    radio = findViewById(R.id.correctNum)
                }
                4 -> {
                    findViewById<RadioButton>(R.id.noCorrectNum).isChecked = true
                    adapter.setList(entity.notRightList)
                    radio = findViewById(R.id.noCorrectNum)
                }
            }
            index = 0

        }
    }

    private fun stopRefresh() {
        // The spinner is hidden 800 ms after the data arrives, not at once; the let block is
        // skipped if no refreshLayout view is found.
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let {
            it.postDelayed(Runnable { it.isRefreshing = false }, 800)
        }
    }

    /**
     * An inner class, so rows can reach classId, the Intent, viewModel and the outer adapter.
     */
    private inner class ClassStudentAdapter : BaseQuickAdapter<ClassStudentChildEntity, BaseViewHolder>(R.layout.item_class_student_layout) {
        override fun convert(holder: BaseViewHolder, item: ClassStudentChildEntity) {
                item.headImage.loadImage(holder.getView<ImageView>(R.id.headImage))
                holder.setText(R.id.name, item.userName)
                val scoreText = holder.getView<ShapeTextView>(R.id.scoreText)
                val reviewText = holder.getView<ShapeTextView>(R.id.reviewText)
                val call = holder.getView<ShapeTextView>(R.id.call)
                val reviewContent = holder.getView<ShapeTextView>(R.id.reviewContent)
                val commentBtn = holder.getView<ImageView>(R.id.commentBtn)
                val all = holder.getView<ShapeLinearLayout>(R.id.all)
                // Status 0 hides the score and shows reviewText and call. Statuses 1 and 2 both
                // show the score, for example 85分, and hide those two. Any other status leaves
                // these views as the recycled holder last set them.
                when (item.status) {
                    0 -> {
                        scoreText.makeGone()
                        reviewText.makeVisible()
                        call.makeVisible()
                        all.makeGone()
                    }
                    1 -> {
                        scoreText.makeVisible()
                        scoreText.text = "${item.score}分"
                        reviewText.makeGone()
                        call.makeGone()
                    }
                    2 -> {
                        scoreText.makeVisible()
                        scoreText.text = "${item.score}分"
                        reviewText.makeGone()
                        call.makeGone()
                    }
                }
                // This runs after the status branch, so isRight decides the all badge for every
                // status, including 0, where it was just hidden.
                all.visibility = if (item.isRight) View.VISIBLE else View.GONE
                // Text is set only for a non-blank comment; a blank one hides the view, so old
                // text from a recycled row is not seen.
                if (!item.comment.isNullOrBlank()) reviewContent.text = item.comment
                reviewContent.visibility = if (item.comment.isNullOrBlank()) View.GONE else View.VISIBLE
                holder.itemView.setOnClickListener {
                    ClassStudentActivity.start(this@StudentListActivity,item.userId,classId,item.jobId,intent.getStringExtra(TITLE))
                }
                call.setOnClickListener {
                    // Only the returned message is shown; the row itself is not changed after a
                    // call request.
                    viewModel.callHomeWork(item.userId, item.jobId) {
                        toast(it.message)
                    }
                }
                commentBtn.setOnClickListener {
                    EditTextDialog(this@StudentListActivity,
                        EditOption(hint = "请输入评语", buttonText = "提交")) { comment ->
                        viewModel.addRemark(comment, item.id) {
                            toast(it.message)
                            item.comment = comment
                            adapter.notifyDataSetChanged()
                        }
                    }.showDialog()
                }
        }
    }

    private fun initRecyclerView() {
        // Registers this activity as the refresh listener, so swipes go through onRefresh to
        // getData.
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }


}
