/*
 * Shows one class's detail page: it reads the class id from the launching intent, loads the class
 * record into the header (status badge, school, teacher and student avatar grids, latest notice
 * with images) and then pages through the class's job list under the chosen filters. Every filter
 * change, pull-to-refresh, resume, job event and finished countdown goes through onRefresh.
 * onRefresh resets paging, empties the list and cancels all row timers, then calls getData.
 * getData waits for the class record and then calls getJobList for page 1, and load-more requests
 * each later page. The user's role picks both the row adapter and the job-list request, and rows
 * that are still open show a live countdown through countdown.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.formateDate
import com.valtabex.android.common.getShortTime2
import com.valtabex.android.common.imageloader.GlideImageEngine
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.isStudent
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeVisible
import com.valtabex.android.shengtangfeng.setTextColorRes
import com.valtabex.android.shengtangfeng.showSingleIndexSelector
import com.valtabex.android.shengtangfeng.api.ClassJobDto
import com.valtabex.android.shengtangfeng.api.ClassPerson
import com.valtabex.android.shengtangfeng.api.StudentClassEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.valtabex.android.shengtangfeng.ui.chat.ChatHomePageActivity
import com.valtabex.android.shengtangfeng.ui.sclass.student.StudentHomeworkActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.maning.imagebrowserlibrary.MNImageBrowser

import kotlinx.android.synthetic.main.activity_class_details.*

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar

import splitties.resources.color

/**
 * The activity is its own SwipeRefreshLayout listener, so a pull gesture calls onRefresh directly
 * once initRecyclerView has registered it.
 */
class ClassDetailsActivity:BaseActionBarActivity(),SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set from the "id" extra, or 0 if it is missing. The talk-video request, speak screen and
     * job-detail launches use this value, while the job list uses entity.classId.
     */
    private var classId = 0
    /**
     * Reassigned in every getClassById callback. It is lateinit and stays unset until the first
     * response arrives, so each click handler that reads it checks isInitialized first.
     */
    private lateinit var entity:StudentClassEntity
    private var isMy = 0
    private lateinit var operationAdapter:BaseQuickAdapter<ClassJobDto, BaseViewHolder>
    /**
     * Holds the last page requested. onRefresh resets it to 0 and getJobList pre-increments it, so
     * a fresh load always asks for page 1.
     */
    private var pageNo = 0
    var subjectId = 0
    private val teacherAdapter:HeadImageAdapter by lazy { HeadImageAdapter() }
    private val studentAdapter by lazy { HeadImageAdapter() }
    private val speakAdapter by lazy { TeacherSpeakAdapter() }
    private val viewModel:ClassViewModel by viewModels()

    val pushTimeList:MutableList<String> = mutableListOf("今天","本周","本月","本学期","自定义")//推送时间筛选列表
    /**
     * -1 means no filter. getJobList sends pushTimeIndex + 1, so "no filter" goes out as 0 and the
     * five entries go out as 1..5. The last entry opens the date picker instead of refreshing at
     * once.
     */
    var pushTimeIndex = -1 //推送时间筛选  默认不筛选
    var entTimeList:MutableList<String> = mutableListOf("今天","本周","本月","已截止")//截止时间筛选列表
    /**
     * Sent the same way as pushTimeIndex: 0 when unset and 1..4 for the four entries.
     */
    var entTimeIndex = -1 //截止时间筛选 默认不筛选
    /**
     * Filled asynchronously by getQuestionSubject, so the subject picker has no entries until that
     * call returns.
     */
    var subjectList:List<NameEntity> = mutableListOf()

    private var sort = 1   //排序方式 0:按发布时间排序    1:按截止时间排序

    /**
     * Holds the date picked for the custom push-time filter. onRefresh keeps it only while the
     * custom entry is selected. endTime is cleared on every refresh.
     */
    private var startTime = ""
    private var endTime = ""
    
    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_class_details)
        // The last argument is true only when the current user created the class. The button does
        // nothing until the class record has loaded.
        setConfirmButtonOnClickListener(R.mipmap.ic_shezhi){
            if (!::entity.isInitialized) return@setConfirmButtonOnClickListener
            ClassSettingsActivity.start(this,entity.myNickname,entity.classId,entity.createId == App.USER_ID)
        }
        init()
    }

    /**
     * Every row CountDownTimer that has been started is kept here so that onRefresh and onDestroy
     * can cancel them together.
     */
    private val timerList = mutableListOf<CountDownTimer>()
    private var resumedOnce = false
    private fun init() {
        classId = intent.getIntExtra("id",0)

        notice.setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            ClassNoticeActivity.start(this,entity.classId)
        }
        speak.setOnClickListener {
            ClassSpeakActivity.start(this,classId)
        }
        initRecyclerView()
        // Tapping a notice image opens a full-screen browser that starts at the tapped position
        // and scrolls through the notice's image list.
        nineGridView.setListener { _, position, imageUrl, imageList, itemView ->
            val galleryTransfer = MNImageBrowser.with(this)
                .setCurrentPosition(position)
                .setImageEngine(GlideImageEngine())
            // 设置图片数据源，三种加载方式均可以，(list,String[],单张字符串)
            galleryTransfer.setImageList(imageList as ArrayList<String>)
                // 设置全面屏模式 [ 不设置的情况下，高版本手机可能右侧会有一个白边 ]
                .setFullScreenMode(true)
                .show(itemView)
        }

        nineGridView.itemPosition = 0
        // When checked, the school detail block is hidden. When unchecked, it is shown.
        schoolFold.setOnCheckedChangeListener {
                _, isChecked ->
            schoolFoldLayout.visibility = if (isChecked) View.GONE else View.VISIBLE
        }

        // The talk videos are fetched once, page 1 only, at creation. onRefresh does not reload
        // them.
        viewModel.getClassTalkVideo(classId,1){
            speakAdapter.setNewInstance(it.list)
        }

        teacherLayout.setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            ClassPersonActivity.start(this,entity.classId)
        }
        studentLayout.setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            ClassPersonActivity.start(this,entity.classId)
        }

        // Built once and reused by the push-time selector. The type array shows year, month, day,
        // hour and minute but no seconds. Confirming a date stores it as startTime and reloads.
        val view = TimePickerBuilder(this) { date, v ->
            startTime = formateDate(date)
            onRefresh()
        }
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setSubmitColor(getColorCompat(this,R.color.red))
            .setCancelColor(getColorCompat(this,R.color.red))
            .build()
        pushTimeLayout.setOnClickListener{
            // Choosing the last entry delays the reload until the picker confirms. If the picker
            // is cancelled, the label and index still change but no reload happens. Any other
            // entry reloads at once.
            showSingleIndexSelector(this,pushTimeList){
                pushTime.text = pushTimeList[it]
                pushTimeIndex = it
                if (it == pushTimeList.size -1){
                    view.show()
                }else{
                    onRefresh()
                }
            }
        }

        entTimeLayout.setOnClickListener{
            // Choosing a deadline filter updates its label and index and reloads at once.
            showSingleIndexSelector(this,entTimeList){
                entTime.text = entTimeList[it]
                entTimeIndex = it
                onRefresh()
            }
        }

        viewModel.getQuestionSubject {
            subjectList = it
        }

        subjectNameLayout.setOnClickListener {
            // The picker shows subject names, and the chosen position indexes back into
            // subjectList for both the label and subjectId.
            showSingleIndexSelector(this,subjectList.map { it.name }.toMutableList()){
                subjectName.text = subjectList[it].name
                subjectId = subjectList[it].id
                onRefresh()
            }
        }

        sortLayout.setOnClickListener {
            // Flips between 0 and 1, updates the label to match and reloads.
            sort = if (sort == 0) 1 else 0
            sortText.text = if (sort == 0) "按发布时间" else "按截止时间"
            onRefresh()
        }


        // Students see only the not-complete checkbox and teachers see only the "mine" checkbox.
        // getJobList still reads both checkboxes, whether or not they are visible.
        if (isStudent()){
            notCompleteCheck.makeVisible()
            isMyCheck.makeGone()
        }else{
            notCompleteCheck.makeGone()
            isMyCheck.makeVisible()
        }

        // Toggling either checkbox reloads from page 1.
        notCompleteCheck.setOnCheckedChangeListener { _, _ ->
            onRefresh()
        }
        isMyCheck.setOnCheckedChangeListener { _, _ ->
            onRefresh()
        }

        // Starts the first load. The first onResume skips its reload because of resumedOnce.
        onRefresh()
    }

    override fun onEventMessage(message:EventMessage) {
        // Leaving the class closes this screen. A job event reloads the class and the job list.
        when(message.state){
            EventMessage.EventState.EXIT_CLASS -> {finish()}
            EventMessage.EventState.JOB_OK -> onRefresh()
            else -> {}
        }
    }

    /**
     * Every resume after the first reloads the whole page, so leaving and returning shows fresh
     * job states.
     */
    override fun onResume() {
        super.onResume()
        // Skipped on first launch, where init has already called onRefresh.
        if (resumedOnce) onRefresh() else resumedOnce = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the row timers so they stop ticking and writing into views after the activity is
        // gone.
        timerList.forEach {
            it.cancel()
        }
    }

    /**
     * Fills the row's time text. It first cancels any timer already stored in the row's R.id.time
     * tag, then either starts a one-second countdown or writes a fixed deadline text.
     */
    private fun countdown(item:ClassJobDto,holder:BaseViewHolder){
        // 距离结束的时间
        var diffMs = item.deadlineTime - System.currentTimeMillis()

        loge("间隔时间: $diffMs")

        (holder.itemView.getTag(R.id.time) as? CountDownTimer)?.cancel()
        if (!item.isDeadline && diffMs > 0){
            // Every bind starts a new timer and adds it to timerList. onRefresh and onDestroy
            // cancel them all, and a rebind cancels the row's previous timer.
            var timer = object : CountDownTimer(diffMs, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Splits the remaining time into days, hours, minutes and seconds. For
                    // example, 90,061,000 ms gives 1 day (86,400,000), then 1 hour from the
                    // remaining 3,661,000, then 1 minute and 1 second, shown as 1天01:01:01 after
                    // the prefix. The day part is left out when it is 0, and the other fields are
                    // padded to two digits.
                    var countTime = millisUntilFinished

                    //转换成 时:分:秒 的格式
                    val day: Long = countTime / (1000 * 60 * 60 * 24)
                    countTime -= day * (1000 * 60 * 60 * 24)
                    val hour: Long = countTime / (1000 * 60 * 60)
                    countTime -= hour * (60 * 60 * 1000)
                    val minute: Long = countTime / (1000 * 60)
                    countTime -= minute * (60 * 1000)
                    val second: Long = countTime / 1000
                    val time = "距离截止: ${if (day > 0) "${day}天" else ""}${if (hour<10) "0$hour" else "$hour"}:${if (minute<10) "0$minute" else "$minute"}:${if (second<10) "0$second" else "$second"}"

                    holder.setText(R.id.time,time)
                }

                // When a countdown reaches zero, the row switches to the elapsed text and the
                // whole list reloads, which also cancels every other row timer.
                override fun onFinish() {

                    holder.setText(R.id.time,"已过截止时间: ${getShortTime2(item.deadlineTime)}")
                    onRefresh()
                }
            }.start()
            // The timer is stored in timerList for cancelling all at once and in the row tag for
            // cancelling on rebind.
            timerList.add(timer)
            holder.itemView.setTag(R.id.time, timer)
        }else{
            // The deadline has passed here, so diffMs is not positive. A deadline within the last 30
            // days shows as elapsed, and an older one shows only the part of the deadline string
            // before its first space. The leading 1000L makes the product a Long: 30 days is
            // -2,592,000,000 ms, which is past the Int range.
            if (diffMs > -1000L* 60 * 60 * 24 * 30){
                holder.setText(R.id.time,"已过截止时间: ${getShortTime2(item.deadlineTime)}")
            }else{
                holder.setText(R.id.time,item.deadline.split(" ").first())
            }
        }
    }

    /**
     * Resets everything before fetching. Paging restarts at 0, startTime is cleared unless the
     * custom push time is active, the list is emptied and all timers are cancelled and dropped.
     * Only then does getData run, so page 1 never lands on top of old rows.
     */
    override fun onRefresh() {
        pageNo = 0
        // 自定义推送时间时保留所选的开始时间
        if (pushTimeIndex != pushTimeList.size - 1) {
            startTime = ""
        }
        endTime = ""
        operationAdapter.setNewInstance(null)
        timerList.forEach {
            it.cancel()
        }
        timerList.clear()


        getData()
    }

    /**
     * Fetches the class record, refreshes entity, the title and the header, and only then calls
     * getJobList. The job list therefore always waits for the class response and uses the fresh
     * entity.classId.
     */
    private fun getData() {
        viewModel.getClassById(classId){
            entity = it
            setActionBarTitle("${entity.schoolYear}级${entity.className} (${entity.gradeName})")
            stopRefresh()
            if (it.lastNotice != null) {
                val images = it.lastNotice.images
                // The notice's images field is a comma-separated string. For example,
                // "a.jpg,b.jpg," splits into "a.jpg", "b.jpg" and "", and the empty entry is
                // dropped, leaving two URLs. A value without a comma is used as a single URL.
                if (!images.isNullOrBlank()){
                    val list = mutableListOf<String>()
                    if (images.contains(",")){
                        val images = images.split(",").toMutableList()
                        images.remove("")
                        list.addAll(images)
                    }else{
                        list.addAll(mutableListOf(images)
                        )
                    }
                    nineGridView.setUrlList(list)
                }
                content.setContent(it.lastNotice.content)
            }

            // Status 0 gets the green badge and the first label. Any other value gets the orange
            // badge and the second label.
            if (it.classStatus == 0){
                classStatus.shapeBuilder?.setShapeSolidColor(getColorCompat(this,R.color.color_dbfddc))?.into(classStatus)
                classStatus.setTextColor(classStatus.context.color(R.color.color_61c565))
                classStatus.text = "学籍中"
            }else {
                classStatus.shapeBuilder?.setShapeSolidColor(getColorCompat(this,R.color.color_fbe0d1))?.into(classStatus)
                classStatus.setTextColor(classStatus.context.color(R.color.color_fb7120))
                classStatus.text = "已毕业"
            }
            school.text = "${it.province}·${it.city}·${it.county} ${it.schoolName}"
            teacherCount.text = "共${it.teacherNum}人"
            studentCount.text = "共${it.studentNum}人"
            // Both avatar grids are replaced with mutable copies of the lists from the response
            // each time it arrives.
            teacherAdapter.setNewInstance(it.teacherList.toMutableList())
            studentAdapter.setNewInstance(it.studentList.toMutableList())

            getJobList()
        }

    }

    /**
     * Requests the next page using the student or the teacher request, both with the same
     * arguments. Filter indices are sent shifted by one, checkboxes as 1 or 0, and the subject as
     * its label text. The placeholder label "科目" is sent as "", meaning no subject filter.
     */
    private fun getJobList(){
        // The page number is captured after the increment, so the callback compares the page it
        // actually asked for. For example, after onRefresh it sends 1, and the next load-more
        // sends 2.
        val page = ++pageNo
        if(isStudent()){
            viewModel.getStudentJobListById(pageNo,entity.classId,
                entTimeIndex + 1,
                endTime,
                if (isMyCheck.isChecked) 1 else 0,
                if (notCompleteCheck.isChecked) 1 else 0,
                pushTimeIndex + 1,
                sort,
                startTime,
                if (subjectName.text.toString() == "科目") "" else subjectName.text.toString()){
                stopRefresh()
                // Page 1 replaces the rows and later pages are appended.
                if (page ==1) operationAdapter.setList(it.list)
                else{
                    operationAdapter.addData(it.list)
                }
                // With totalPage 3, pages 1 and 2 leave load-more on and page 3 ends it. A
                // response with totalPage 0 ends it on page 1.
                if (page >= it.totalPage){
                    operationAdapter.loadMoreModule.loadMoreEnd(false)
                }
            }
        }else{
            viewModel.getJobListById(pageNo,entity.classId,
                entTimeIndex + 1,
                endTime,
                if (isMyCheck.isChecked) 1 else 0,
                if (notCompleteCheck.isChecked) 1 else 0,
                pushTimeIndex + 1,
                sort,
                startTime,
                if (subjectName.text.toString() == "科目") "" else subjectName.text.toString()){
                stopRefresh()
                if (page ==1) operationAdapter.setList(it.list)
                else{
                    operationAdapter.addData(it.list)
                }
                if (page >= it.totalPage){
                    operationAdapter.loadMoreModule.loadMoreEnd(false)
                }
            }
        }

    }

    /**
     * Hides the refresh spinner 800 ms later and then re-enables and completes load-more. It runs
     * in the class callback and before the end-of-list check in each page callback, so loadMoreEnd
     * still takes effect on the last page.
     */
    private fun stopRefresh(){
        refreshLayout?.let {
            refreshLayout.postDelayed({
                refreshLayout.isRefreshing = false
            },800)
        }

        operationAdapter.loadMoreModule.isEnableLoadMore = true
        operationAdapter.loadMoreModule.loadMoreComplete()
    }

    private fun initRecyclerView(){
        // The app bar's offset is 0 when it is fully expanded and negative when it is collapsing,
        // so pull-to-refresh works only while the header is fully open.
        appBar.addOnOffsetChangedListener {
                _, i -> refreshLayout.isEnabled = i >= 0
        }

        // Students get OperationAdapter and everyone else gets OperationTeacherAdapter. Both
        // implement LoadMoreModule, which loadMoreModule below needs.
        operationAdapter = if (isStudent()){
            OperationAdapter()
        }else{
            OperationTeacherAdapter()
        }

        refreshLayout.setOnRefreshListener(this)
        appBar.addOnOffsetChangedListener {
                _, i -> refreshLayout.isEnabled = i >= 0
        }

        // Both avatar grids use six columns.
        teacherRecycler.layoutManager = GridLayoutManager(this,6)
        teacherRecycler.adapter = teacherAdapter

        studentRecycler.layoutManager = GridLayoutManager(this,6)
        studentRecycler.adapter  = studentAdapter

        speakRecycler.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        speakRecycler.adapter = speakAdapter

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = operationAdapter
        // Scrolling to the end of the list requests the next job page.
        operationAdapter.loadMoreModule.setOnLoadMoreListener {
            getJobList()
        }
        // Turns load-more off when the loaded rows do not fill the screen.
        operationAdapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    /**
     * Used for both the teacher and the student grid. Tapping an avatar opens that person's chat
     * home page, with the user id passed as a string.
     */
    private inner class HeadImageAdapter:BaseQuickAdapter<ClassPerson, BaseViewHolder>(R.layout.item_class_head_image_layout) {
        override fun convert(holder:BaseViewHolder,item:ClassPerson) {
            loadImage(item.headImage,holder.getView(R.id.head))
            holder.setText(R.id.name,item.nickname)
            holder.itemView.setOnClickListener {
                ChatHomePageActivity.start(this@ClassDetailsActivity,item.userId.toString())
            }
        }
    }

    /**
     * Horizontal cards for the class talk videos. Tapping a card opens its details by video id.
     */
    private inner class TeacherSpeakAdapter:BaseQuickAdapter<VideoEntity, BaseViewHolder>(R.layout.item_teacher_speak_layout) {
        override fun convert(holder:BaseViewHolder,item:VideoEntity) {
            loadImage(item.image,holder.getView(R.id.image))
            loadImage(item.publisherIcon,holder.getView(R.id.head))
            holder.setText(R.id.title,item.title)
                .setText(R.id.name,item.publisher)
            holder.itemView.setOnClickListener {
                ClassSpeakDetailsActivity.start(this@ClassDetailsActivity,item.id)
            }
        }
    }

    /**
     * Teacher-side job row. Each progress bar's maximum is the sum of its two counts: for example,
     * submit 12 and noSubmit 8 give a bar of 12 out of 20. The publisher shows as "我" in red when
     * the publisher is the current user.
     */
    private inner class OperationTeacherAdapter: BaseQuickAdapter<ClassJobDto, BaseViewHolder>(R.layout.item_operation_layout),LoadMoreModule {

        override fun convert(holder:BaseViewHolder,item:ClassJobDto) {
            val submitPb = holder.getView<ZzHorizontalProgressBar>(R.id.submitPb)
            submitPb.setMax(item.submit + item.noSubmit)
            submitPb.setProgress(item.submit)

            val correctPb = holder.getView<ZzHorizontalProgressBar>(R.id.correctPb)
            correctPb.setMax(item.correctNum + item.noCorrectNum)
            correctPb.setProgress(item.correctNum)

            loadImage(item.pusherImage,holder.getView(R.id.head))
            holder.getView<ImageView>(R.id.head).setOnClickListener {
                ChatHomePageActivity.start(this@ClassDetailsActivity,item.pusherId.toString())
            }
            holder.setText(R.id.subject,item.subjectName)
                .setText(R.id.title,item.jobName)
                .setText(R.id.name,if (App.USER_ID == item.pusherId) "我" else item.pusherName)
                .setText(R.id.accuracy,"${item.accuracy}%")
                .setText(R.id.submit,"已提交（${item.submit}）")
                .setText(R.id.correct,"全   对（${item.correctNum}）")

            holder.getView<TextView>(R.id.name).setTextColorRes(if (App.USER_ID == item.pusherId) R.color.red else R.color.color222)
            val time = holder.getView<TextView>(R.id.time)
            val statusLayout = holder.getView<LinearLayout>(R.id.statusLayout)
            val operationLayout = holder.getView<LinearLayout>(R.id.operationLayout)
            val statusIcon = holder.getView<ImageView>(R.id.statusIcon)
            val submitStatus = holder.getView<TextView>(R.id.submitStatus)

            // Statuses -1 and 0 show only the time. For status 1, the publisher gets the operation
            // buttons and everyone else gets the pending-correction badge. Status 2 gets the
            // corrected badge. Any other status changes none of these views, so they keep whatever
            // state the recycled row had.
            when(item.status){
                -1,0 -> {
                    statusLayout.makeGone()
                    operationLayout.makeGone()
                    time.makeVisible()
                }
                1 -> {
                    if (App.USER_ID == item.pusherId){
                        statusLayout.makeGone()
                        operationLayout.makeVisible()
                    }else{
                        submitStatus.text = "待批改"
                        statusIcon.setBackgroundResource(R.mipmap.ic_dpg)
                        statusLayout.makeVisible()
                        operationLayout.makeGone()
                    }
                    time.makeVisible()
                }
                2 -> {
                    time.makeVisible()
                    statusLayout.makeVisible()
                    operationLayout.makeGone()
                    submitStatus.text = "已批改"
                    statusIcon.setBackgroundResource(R.mipmap.ic_ypg)
                }
            }

            // Runs after the status views are set, and the time text is then colored grey for jobs
            // past their deadline and dark for open ones.
            countdown(item, holder)

            time.setTextColor(
                time.context.color(
                    if (item.isDeadline)
                        R.color.color999
                    else R.color.color222
                )
            )

            // The operation buttons open the job details with the extra true flag. A tap anywhere
            // else on the row opens the same screen without it.
            operationLayout.setOnClickListener {
                OperationDetailsActivity.start(this@ClassDetailsActivity,classId,item.jobId,getActionBarTitle(),"${item.subjectName}-${item.jobName}",true)
            }

            holder.itemView.setOnClickListener {
                OperationDetailsActivity.start(this@ClassDetailsActivity,classId,item.jobId,getActionBarTitle(),"${item.subjectName}-${item.jobName}")
            }
        }
    }

    /**
     * Student-side job row. It shows an answer button before submission and a score with a review
     * badge after submission.
     */
    private inner class OperationAdapter: BaseQuickAdapter<ClassJobDto, BaseViewHolder>(R.layout.item_student_operation_layout),LoadMoreModule {

        override fun convert(holder:BaseViewHolder,item:ClassJobDto) {
            loadImage(item.pusherImage,holder.getView(R.id.head))
            holder.setText(R.id.subject,item.subjectName)
                .setText(R.id.title,item.jobName)
                .setText(R.id.name,item.pusherName)

            val answerQuestionsLayout = holder.getView<LinearLayout>(R.id.answerQuestionsLayout)
            val statusLayout = holder.getView<LinearLayout>(R.id.statusLayout)
            val statusIcon = holder.getView<ImageView>(R.id.statusIcon)
            val submitStatus = holder.getView<TextView>(R.id.submitStatus)
            val score = holder.getView<TextView>(R.id.score)
            val time = holder.getView<TextView>(R.id.time)
            val aqIcon = holder.getView<ImageView>(R.id.aqIcon)
            val aqText = holder.getView<TextView>(R.id.aqText)
            // Scores above 50 are green. 50 and below are red.
            if (item.score > 50){
                score.setTextColor(score.context.color(R.color.color_61C565))
            }else{
                score.setTextColor(score.context.color(R.color.red))
            }
            // Status -1 shows only the time. Status 0 shows the answer button, labelled for a late
            // submission in red once the deadline has passed. Statuses 1 and 2 hide the time and
            // show the score with the pending or the corrected badge.
            when(item.status){
                -1 -> {
                    time.makeVisible()
                    statusLayout.makeGone()
                    score.makeGone()
                    answerQuestionsLayout.makeGone()
                }
                0 -> {
                    statusLayout.makeGone()
                    score.makeGone()
                    answerQuestionsLayout.makeVisible()
                    time.makeVisible()

                    if (item.isDeadline){
                        aqText.text = "补交作业"
                        aqText.setTextColor(aqText.context.color(R.color.red))
                        aqIcon.setBackgroundResource(R.mipmap.ic_yjb_r)
                    }else{
                        aqText.text = "进入答题"
                        aqText.setTextColor(aqText.context.color(R.color.color_2e8df9))
                        aqIcon.setBackgroundResource(R.mipmap.ic_yjt_b)
                    }

                    time.setTextColor(time.context.color(if (item.isDeadline) R.color.color999 else R.color.color222))

                    answerQuestionsLayout.setOnClickListener {
                        //进入答题
                        StudentHomeworkActivity.start(this@ClassDetailsActivity,item.jobId,classId,item.jobName)
                    }
                }
                1 -> {
                    answerQuestionsLayout.makeGone()
                    time.makeGone()
                    statusLayout.makeVisible()
                    score.makeVisible()
                    score.text = "${item.score}分"
                    submitStatus.text = "待批改"
                    statusIcon.setBackgroundResource(R.mipmap.ic_dpg)
                }
                2 -> {
                    answerQuestionsLayout.makeGone()
                    time.makeGone()
                    statusLayout.makeVisible()
                    score.makeVisible()
                    score.text = "${item.score}分"
                    submitStatus.text = "已批改"
                    statusIcon.setBackgroundResource(R.mipmap.ic_ypg)
                }
            }

            // The countdown starts for every status, even when the time view is hidden.
            countdown(item, holder)

            // Only submitted jobs (status above 0) open the submission view from a row tap. For
            // status 0, the answer button is the entry point.
            holder.itemView.setOnClickListener {
                if (item.status > 0) {
                    //查看提交和批改详情
                    ClassStudentActivity.start(
                        this@ClassDetailsActivity, App.USER_ID, classId,
                        item.jobId, item.jobName
                    )
                }
            }
        }
    }

    /**
     * Callers pass the class id, which is stored under "id" and read back in init.
     */
    companion object{
        @JvmStatic
        fun start(context: Context, id: Int){
            val intent = Intent(context, ClassDetailsActivity::class.java)
                .putExtra("id",id)
            context.startActivity(intent)
        }
    }
}
