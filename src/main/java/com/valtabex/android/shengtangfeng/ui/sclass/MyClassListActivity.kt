/*
 * Shows the signed-in user's classes in a pull-to-refresh list. Each class row has notice and
 * video shortcuts, a status tag and a nested list of jobs with live deadline countdowns. onCreate
 * wires the header buttons and the list. onRefresh then cancels and clears every running timer
 * before getData loads student or teacher classes through the view model and hands them to the
 * adapter. Each job row bound by ClassJobAdapter calls countdown, which starts a timer and records
 * it in timerList so later refreshes and onDestroy can stop it. EventBus messages and every
 * onResume trigger the same refresh.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allen.library.shape.ShapeFrameLayout
import com.allen.library.shape.ShapeLinearLayout
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.ActivityCollector
import com.valtabex.android.common.Internals
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.getShortTime2
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.common.registerEvent
import com.valtabex.android.common.unregisterEvent
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ClassJobDto
import com.valtabex.android.shengtangfeng.api.StudentClassEntity
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.isStudent
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeVisible
import com.valtabex.android.shengtangfeng.ui.sclass.notice.ClassNotice2Activity
import com.valtabex.android.shengtangfeng.ui.sclass.question.QuestionBankActivity
import com.valtabex.android.shengtangfeng.ui.sclass.student.StudentSelectSchoolActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.activity_my_class_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import splitties.resources.color

class MyClassListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Assigned in initRecyclerView, which onCreate calls before anything reads it.
     */
    private lateinit var footerView: View
    private val adapter: Adapter by lazy { Adapter() }
    private val viewModel by viewModels<ClassViewModel>()
    /**
     * Shared state: countdown adds every timer it starts, onRefresh cancels and empties the list,
     * and onDestroy cancels whatever remains.
     */
    private val timerList: MutableList<CountDownTimer> = mutableListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_class_list)
        // Registration here is paired with removal and unregistration in onDestroy.
        ActivityCollector.addActivity(this)
        registerEvent(this)

        initSystemBar(this, false, toolbar)

        back_layout.setOnClickListener { onBackPressed() }
        notice.setOnClickListener { Internals.internalStartActivity(this, ClassNotice2Activity::class.java, arrayOf()) }
        // A long press opens a different screen than a tap; returning true consumes the press so
        // the click listener does not also fire.
        notice.setOnLongClickListener {
            Internals.internalStartActivity(this, ClassRemindActivity::class.java, arrayOf())
            true
        }
        initRecyclerView()
        questionLibrary.setOnClickListener {
            Internals.internalStartActivity(this, QuestionBankActivity::class.java, arrayOf())
        }
        // Both branches set the same title; only the visibility of the notice and question-library
        // buttons depends on the role.
        if (isStudent()) {
            action_bar_title.text = "我的班级"
            notice.makeGone()
            questionLibrary.makeGone()
        } else {
            action_bar_title.text = "我的班级"
            notice.makeVisible()
            questionLibrary.makeVisible()
        }
        // onResume follows onCreate in the lifecycle and also calls onRefresh, so the first
        // display requests data twice.
        onRefresh()
    }

    /**
     * Fills the deadlineTime text of one job row: a running countdown while isDeadline is false and
     * the deadline is still ahead, a static past-deadline text otherwise.
     */
    private fun countdown(item: ClassJobDto, holder: BaseViewHolder) {
        val deadline = item.deadlineTime
        // Milliseconds left until the deadline; negative once it has passed.
        var cdt = deadline - System.currentTimeMillis()
        if (!item.isDeadline && cdt > 0) {
            // Runs for the whole remaining time and ticks once per second, so the text updates
            // every second.
            val countDownTimer = object : CountDownTimer((cdt), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    var remain: Long = millisUntilFinished
                    val day = 24 * 60 * 60 * 1000;           //以“天”为单位
                    val hour = 60 * 60 * 1000;               //以“小时”为单位
                    val minute = 60 * 1000;                  //以“分钟”为单位
                    // Whole days are taken off first so g stays within 0..23; days lead the text
                    // when there are any. Example: 90,061,000 ms gives h=1, g=1, m=1, s=1, shown
                    // as "距离截止: 1天01:01:01".
                    val h: Long = remain / day
                    remain = remain - day * h

                    val g: Long = remain / hour
                    remain = remain - hour * g

                    val m: Long = remain / minute

                    // Seconds are what is left after whole minutes, divided down from
                    // milliseconds.
                    val s: Long = (remain - minute * m) / 1000
                    holder.setText(
                        R.id.deadlineTime,
                        "距离截止: ${if (h > 0) "${h}天" else ""}${if (g < 10) "0$g" else "$g"}:${if (m < 10) "0$m" else "$m"}:${if (s < 10) "0$s" else "$s"}"
                    )
                }

                // At expiry the row switches to the past-deadline text, and the whole list reloads
                // so the server's isDeadline state replaces the countdown.
                override fun onFinish() {
                    holder.setText(R.id.deadlineTime, "已过截止时间: ${getShortTime2(item.deadlineTime)}")
                    onRefresh()
                }
            }.start()
            // Kept so that onRefresh or onDestroy can cancel the timer; otherwise it would keep
            // writing into the holder.
            timerList.add(countDownTimer)

        } else {
            // -2592000000 ms is 30 days. A deadline passed within the last 30 days shows the
            // formatted past-deadline time. Older deadlines show only the text before the first
            // space of item.deadline. A job flagged isDeadline whose time is still ahead also
            // lands here, with the past-deadline text.
            if (cdt > -2592000000L) holder.setText(R.id.deadlineTime, "已过截止时间: ${getShortTime2(item.deadlineTime)}")
            else holder.setText(R.id.deadlineTime, item.deadline.split(" ").first())
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.removeActivity(this)
        unregisterEvent(this)
        // Stops ticking timers so none calls onRefresh or touches views after the activity is
        // gone.
        timerList.forEach {
            it.cancel()
        }
    }

    /**
     * Delivered on the main thread, so onRefresh can touch views directly. Unlisted states are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventMessage.EventState.CREATE_CLASS_OK -> {
                onRefresh()
            }
            EventMessage.EventState.HOME_WORK_RESULT_OK -> {
                onRefresh()
            }
            EventMessage.EventState.EXIT_CLASS -> {
                onRefresh()
            }
            else -> {
            }
        }
    }

    /**
     * Reloads on every return to the screen, so changes made in the screens started from here show
     * up.
     */
    override fun onResume() {
        super.onResume()
        onRefresh()
    }

    private fun initRecyclerView() {
        // refreshLayout is accessed null-safely in both places it is used, here and in
        // stopRefresh.
        refreshLayout?.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The empty view is only attached when userType is not 1; otherwise an empty list shows
        // just the footer.
        val emptyView = View.inflate(this, R.layout.empty_class_list_layout, null)
        emptyView.findViewById<ShapeTextView>(R.id.create).setOnClickListener {
            Internals.internalStartActivity(this, SelectSchoolActivity::class.java, arrayOf())
        }
        footerView = View.inflate(this, R.layout.footer_student_join_class_layout, null)
        val joinClassText = footerView.findViewById<TextView>(R.id.joinClass)
        // A null loginEntity or user also passes this check, since null is not equal to 1.
        if (App.loginEntity?.user?.userType != 1) {
            adapter.setEmptyView(emptyView)
            joinClassText.text = "创建或加入新班级"
        }
        // Students never see the create button. The join button opens a student-specific or
        // teacher-specific flow.
        footerView.findViewById<ShapeTextView>(R.id.create).apply {
            visibility = if (isStudent()) View.GONE else View.VISIBLE
            setOnClickListener {
                SelectSchoolActivity.start(this@MyClassListActivity, type = 0)
            }
        }
        footerView.findViewById<ShapeTextView>(R.id.join).setOnClickListener {
            if (isStudent()){
                Internals.internalStartActivity(this, StudentSelectSchoolActivity::class.java, arrayOf())
            } else {
                // type = 1 here versus type = 0 for the create button tells SelectSchoolActivity
                // which flow to run.
                SelectSchoolActivity.start(this@MyClassListActivity, type = 1)
            }
        }
        adapter.addFooterView(footerView)
    }

    /**
     * Timers must be cancelled before getData rebinds rows, because each bind starts fresh timers;
     * stale ones would otherwise keep firing and calling onRefresh again.
     */
    override fun onRefresh() {
        timerList.forEach {
            it.cancel()
        }
        timerList.clear()
        getData()
    }

    private fun getData() {
        if (isStudent()) {
            viewModel.getMyClass { list ->
                adapter.setList(list)
                stopRefresh()
            }
        } else {
            viewModel.getTeacherClass { list ->
                adapter.setList(list)
                stopRefresh()
            }
        }

    }

    /**
     * Hides the refresh spinner after 800 ms rather than at once, so a fast response still shows a
     * short refresh animation.
     */
    private fun stopRefresh() {
        refreshLayout?.let {
            it.postDelayed({
                it.isRefreshing = false
            }, 800)
        }
    }

    /**
     * Builds a new mutable list from the job list, as BaseQuickAdapter requires a MutableList.
     */
    private inner class ClassJobAdapter(list: List<ClassJobDto>) :
        BaseQuickAdapter<ClassJobDto, BaseViewHolder>(R.layout.item_class_job_layout, list.toMutableList()) {
        /**
         * Expired jobs get the grey 999 colour and open ones the dark 222 colour, before countdown
         * fills in the text.
         */
        override fun convert(holder: BaseViewHolder, item: ClassJobDto) {
            holder.setText(R.id.subject, item.subjectName)
                .setText(R.id.jobInfo, "${item.jobName} (${item.submit})")
                .getView<TextView>(R.id.deadlineTime).let {
                    it.setTextColor(
                        it.context.color(
                            if (item.isDeadline) R.color.color999 else R.color.color222
                        )
                    )
                }

            // Each bind starts a new timer and adds it to timerList; these are released only by
            // the next refresh or by onDestroy.
            countdown(item, holder)
        }

    }

    /**
     * Binds one class row. Every row click target opens a class screen keyed by item.classId.
     */
    inner class Adapter : BaseQuickAdapter<StudentClassEntity, BaseViewHolder>(R.layout.item_class_list) {
        override fun convert(holder: BaseViewHolder, item: StudentClassEntity) {
            holder.itemView.setOnClickListener {
                ClassDetailsActivity.start(this@MyClassListActivity, id = item.classId)
            }
            // Yields school year and class name followed by the member count in parentheses, then
            // the person unit.
            holder.setText(R.id.name, "${item.schoolYear}${item.className}(${item.memberNum})人")
                .setText(R.id.gradeName, item.gradeName)
                .setText(
                    R.id.subordinateSchool,
                    "${item.province}·${item.city}·${item.county} ${item.schoolName} ${item.classNum}"
                )
            holder.getView<ShapeLinearLayout>(R.id.title).setOnClickListener {
                ClassNoticeActivity.start(context = this@MyClassListActivity, id = item.classId)
            }
            holder.getView<ShapeLinearLayout>(R.id.recordVideo).setOnClickListener {
                ClassSpeakActivity.start(this@MyClassListActivity, id = item.classId)
            }
            // The notice strip is hidden when there is no last notice; its text is only set when
            // one exists.
            item.lastNotice.let {
                holder.getView<ShapeLinearLayout>(R.id.title).visibility = if (it == null) View.GONE else View.VISIBLE
            }
            item.studentVideo.let {
                holder.getView<ShapeLinearLayout>(R.id.recordVideo).visibility =
                    if (it == null || it.isEmpty()) View.GONE else View.VISIBLE
            }
            val title = item.lastNotice
            if (title != null) {
                holder.setText(R.id.noticeContent, title.content)
            }
            // The red dot appears only when informIsRead is 0; any other value hides it.
            holder.getView<ShapeFrameLayout>(R.id.point).visibility =
                if (item.informIsRead == 0) View.VISIBLE else View.GONE
            holder.getView<ShapeTextView>(R.id.tag).let {
                // Status 0 gets the green tag and text; any other value gets the orange tag. The
                // else branch hides recordVideo even when studentVideo is non-empty, overriding
                // the visibility set above, so it must stay after that step.
                if (item.classStatus == 0) {
                    it.shapeBuilder?.setShapeSolidColor(getColorCompat(this@MyClassListActivity, R.color.color_dbfddc))
                        ?.into(it)

                    it.setTextColor(it.context.color(R.color.color_61c565))
                    it.text = "学籍中"
                } else {
                    it.shapeBuilder?.setShapeSolidColor(getColorCompat(this@MyClassListActivity, R.color.color_fbe0d1))
                        ?.into(it)

                    it.setTextColor(it.context.color(R.color.color_fb7120))
                    it.text = "已毕业"
                    holder.getView<ShapeLinearLayout>(R.id.recordVideo).makeGone()
                }
            }
            val recyclerView = holder.getView<RecyclerView>(R.id.classJobRecyclerView)
            if (!item.classJobDto.isNullOrEmpty()) {
                recyclerView.makeVisible()
                // Vertical scrolling is disabled so the nested job list lays out fully inside the
                // outer list instead of scrolling on its own.
                recyclerView.layoutManager = object : LinearLayoutManager(this@MyClassListActivity) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                // The isNullOrEmpty check above ensures classJobDto is non-null here. Tapping a
                // job opens the same class details as tapping the row.
                recyclerView.adapter = ClassJobAdapter(item.classJobDto!!).apply {
                    setOnItemClickListener { _, _, _ ->
                        ClassDetailsActivity.start(this@MyClassListActivity, id = item.classId)
                    }
                }
            } else recyclerView.makeGone()

        }
    }
}
