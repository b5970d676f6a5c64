/*
 * Lets a student browse the classes of a school chosen earlier and apply to join one. The start
 * method passes the school, a level label and a year, which init reads back before fetching the
 * year lists that drive the level and grade pickers. Each filter change restarts paging through
 * onRefresh, and getData loads one page at a time, discarding any response whose page no longer
 * matches pageNo. Each class row has an apply button; a successful apply posts CREATE_CLASS_OK,
 * and receiving that event reloads the list.
 */
package com.valtabex.android.shengtangfeng.ui.sclass.student

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.BaseDoubleResultEntity
import com.valtabex.android.shengtangfeng.api.SchoolEntity
import com.valtabex.android.shengtangfeng.api.StudentClassEntity
import com.valtabex.android.shengtangfeng.api.YearEntity
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.showSingleIndexSelector
import com.valtabex.android.shengtangfeng.showSingleSelector
import com.valtabex.android.shengtangfeng.ui.sclass.ClassViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import splitties.resources.color
import splitties.toast.createToast

class StudentSelectSchool2Activity : BaseActionBarActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Last requested page: onRefresh resets it to 0 and getData increments it before each request,
     * so the first request asks for page 1.
     */
    private var pageNo = 0
    private lateinit var schoolEntity: SchoolEntity
    private lateinit var year: YearEntity
    /**
     * Holds primary-school years in data and junior-high years in data1. It is assigned only in
     * the getSchoolYear callback.
     */
    private lateinit var yearEntity: BaseDoubleResultEntity<List<YearEntity>, List<YearEntity>>
    private val viewModel by viewModels<ClassViewModel>()

    private val schoolLevelList = mutableListOf("小学", "初中")
    // 1: primary school (data), 2: junior high (data1)
    private var schoolType = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_select_school2)
        setActionBarTitle("班级")
        initRecyclerView()
        init()
    }

    private fun init() {
        schoolEntity = intent.getSerializableExtra("school") as SchoolEntity
        findViewById<TextView>(R.id.school).text = schoolEntity.name
        findViewById<TextView>(R.id.schoolLevel).text =
            intent.getStringExtra("school_level")
        // Any other value, including a missing extra, falls back to type 1.
        schoolType = if (intent.getStringExtra("school_level") == "初中") 2 else 1
        year = intent.getSerializableExtra("class_level") as YearEntity
        findViewById<TextView>(R.id.classLevel).text = year.name
        // Both row click listeners are attached only inside this callback, so taps before the year
        // lists arrive do nothing and the lateinit yearEntity is never read uninitialized.
        viewModel.getSchoolYear {
            yearEntity = it
            findViewById<LinearLayout>(R.id.schoolLevelLayout).setOnClickListener {
                showSingleSelector(this, schoolLevelList) {
                    findViewById<TextView>(R.id.schoolLevel).text = it
                    schoolType = if (it == "小学") 1 else 2
                    // Changing the level resets the grade to the first year of the matching list;
                    // first() throws if that list is empty.
                    year = (if (schoolType == 1) yearEntity.data else yearEntity.data1).first()
                    findViewById<TextView>(R.id.classLevel).text = year.name
                    onRefresh()
                }
            }
            findViewById<LinearLayout>(R.id.classLevelLayout).setOnClickListener {
                showSingleIndexSelector(
                    this,
                    (if (schoolType == 1) yearEntity.data else yearEntity.data1).map { it.name }
                        .toMutableList()
                ) {
                    // The index picked refers to the list whose names were shown, and schoolType
                    // is read again at click time, so both use the same list.
                    year = (if (schoolType == 1) yearEntity.data else yearEntity.data1).get(it)
                    findViewById<TextView>(R.id.classLevel).text = year.name
                    onRefresh()
                }
            }

        }
        // The first load does not wait for the year lists; it uses the year passed in the intent.
        onRefresh()
    }

    override fun onEventMessage(message: EventMessage) {
        if (message.state == EventMessage.EventState.CREATE_CLASS_OK) {
            onRefresh()
        }
    }

    private fun initRecyclerView() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()

    }


    override fun onRefresh() {
        pageNo = 0
        getData()
    }

    private fun getData() {
        pageNo++
        val page = pageNo
        viewModel.getClassAnd(
            "",
            findViewById<TextView>(R.id.schoolLevel).text.toString(),
            "",
            page,
            schoolEntity.id,
            year.year
        ) {
            // Ignores replies that a newer refresh or page request has superseded.
            if (page != pageNo) return@getClassAnd
            stopRefresh()
            // Page 1 replaces the list; later pages are appended.
            if (page == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // Loading ends only on exact equality. With totalPage 3, the end is marked after page
            // 3 arrives.
            if (it.totalPage == page) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        }
    }

    /**
     * The spinner is hidden 800 ms later. Load-more is re-enabled and marked complete here, before
     * getData may mark the end.
     */
    private fun stopRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let {
            it.postDelayed({
                it.isRefreshing = false
            }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    /**
     * The server message is always shown; only code 1000 posts the event that triggers a reload.
     */
    private fun apply(classId: Int) {
        viewModel.joinClassAnd(classId) {
            createToast(it.message, Toast.LENGTH_SHORT).show()
            if (it.code == 1000) {
                postEvent(EventMessage.EventState.CREATE_CLASS_OK, "")
            }
        }
    }

    /**
     * Lazy, so initRecyclerView and the paging callbacks share one instance.
     */
    private val adapter: Adapter by lazy {
        Adapter()
    }

    private inner class Adapter :
        BaseQuickAdapter<StudentClassEntity, BaseViewHolder>(R.layout.item_student_apply_class_layout),
        LoadMoreModule {
        /**
         * Rows with classStatus 0 get the green tag, and every other status gets the orange tag.
         * The title joins the school year, the class name and the member count.
         */
        override fun convert(holder: BaseViewHolder, item: StudentClassEntity) {
            item.createImage.loadImage(holder.getView<ImageView>(R.id.icon))
            val apply = holder.getView<ShapeTextView>(R.id.apply)
            // The listener is reassigned on each bind, so recycled rows apply with the current
            // item's classId.
            apply.setOnClickListener {
                this@StudentSelectSchool2Activity.apply(item.classId)
            }
            holder.setText(com.valtabex.android.common.R.id.name, item.createName)
                .setText(R.id.title, "${item.schoolYear}${item.className}(${item.memberNum})人")
            val textView = holder.getView<ShapeTextView>(R.id.tag)
            if (item.classStatus == 0) {
                textView.shapeBuilder?.setShapeSolidColor(
                    getColorCompat(
                        this@StudentSelectSchool2Activity,
                        R.color.color_dbfddc
                    )
                )
                    ?.into(textView)
                textView.setTextColor(textView.context.color(R.color.color_61c565))
                textView.setText("学籍中")
            } else {
                textView.shapeBuilder?.setShapeSolidColor(
                    getColorCompat(
                        this@StudentSelectSchool2Activity,
                        R.color.color_fbe0d1
                    )
                )
                    ?.into(textView)
                textView.setTextColor(textView.context.color(R.color.color_fb7120))
                textView.setText("已毕业")
            }
        }
    }

    companion object {
        private const val SCHOOL = "school"
        private const val SCHOOL_LEVEL = "school_level"
        private const val CLASS_LEVEL = "class_level"

        /**
         * The extra keys match those init reads. The school and the year go in as Serializable
         * extras, and init casts them back to the same types.
         */
        fun start(
            context: Context,
            schoolEntity: SchoolEntity,
            schoolLevel: String,
            year: YearEntity
        ) {
            val starter = Intent(context, StudentSelectSchool2Activity::class.java)
                .putExtra(SCHOOL, schoolEntity)
                .putExtra(SCHOOL_LEVEL, schoolLevel)
                .putExtra(CLASS_LEVEL, year)
            context.startActivity(starter)
        }
    }
}
