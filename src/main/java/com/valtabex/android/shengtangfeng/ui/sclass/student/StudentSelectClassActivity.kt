/*
 * Lets a student who has already chosen a school pick a level and a year, then passes the school,
 * level and year on to StudentSelectSchool2Activity. start() puts the SchoolEntity into the
 * Intent, and init() reads it back. init() also asks ClassViewModel for the year lists; its
 * callback keeps both lists, picks the first year and fills the year grid. Tapping a level
 * switches the grid between the two lists and picks that list's first year. Both adapters
 * highlight items by comparing them with the levelStr and year fields, so each click updates a
 * field and then redraws the list.
 */
package com.valtabex.android.shengtangfeng.ui.sclass.student

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.BaseDoubleResultEntity
import com.valtabex.android.shengtangfeng.api.SchoolEntity
import com.valtabex.android.shengtangfeng.api.YearEntity
import com.valtabex.android.shengtangfeng.ui.sclass.ClassViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import splitties.resources.color

/**
 * 选择学校并加入班级-班级
 */
class StudentSelectClassActivity : BaseActionBarActivity() {

    /**
     * Holds the two fixed levels. In initRecyclerView, position 0 maps to yearEntity.data and any
     * other position maps to yearEntity.data1.
     */
    private val levelAdapter by lazy {
        Adapter(
            mutableListOf(
                "小学", "初中"
            ), R.layout.item_create_class_min_layout
        )
    }
    private val yearAdapter by lazy { YearsAdapter() }
    private val viewModel: ClassViewModel by viewModels()

    private lateinit var schoolEntity: SchoolEntity

    /**
     * Holds the two year lists from getSchoolYear: data belongs to the first level and data1 to
     * the second.
     */
    private lateinit var yearEntity: BaseDoubleResultEntity<List<YearEntity>, List<YearEntity>>

    /**
     * Adapter.convert compares each level with this by value to decide which one to highlight.
     * initRecyclerView sets it to the first level before the list is first drawn.
     */
    private var levelStr = ""

    /**
     * YearsAdapter.convert compares each item with this using ==, so the matching item is drawn in
     * the selected colour.
     */
    private lateinit var year:YearEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = R.layout.activity_student_select_class
        setContentView(layoutId)
        setActionBarTitle("班级")
        init()
        initRecyclerView()
        // The "last" button goes back the same way the system back action does.
        findViewById<ShapeTextView>(R.id.last).setOnClickListener {
            onBackPressed()
        }
        findViewById<ShapeTextView>(R.id.next).setOnClickListener {
            // year is set only in the getSchoolYear callback or by a year click; a tap before
            // either has run is ignored.
            if (!::year.isInitialized) return@setOnClickListener
            StudentSelectSchool2Activity.start(this,schoolEntity,levelStr,year)
        }

    }

    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventMessage.EventState.CREATE_CLASS_OK -> {
            }
            else -> {
            }
        }
    }

    /** 初始化*/
    private fun init() {
        // Reads the SchoolEntity that start() put into the Intent under SCHOOL.
        schoolEntity = intent.getSerializableExtra(SCHOOL) as SchoolEntity
        // Builds a line such as "province·city·county name": the three place names joined by
        // middle dots, then a space and the school name.
        findViewById<TextView>(R.id.school).text = "${schoolEntity.province}·${schoolEntity.city}·${schoolEntity.county} ${schoolEntity.name}"
        viewModel.getSchoolYear {
            yearEntity = it
            year = yearEntity.data.first()
            yearAdapter.setList(yearEntity.data)
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.levelRecycler).apply {
            // Flexbox wraps the items into rows. Turning off vertical scrolling lets the grid show
            // every item at full height instead of scrolling inside itself.
            layoutManager = object : FlexboxLayoutManager(this@StudentSelectClassActivity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            adapter = levelAdapter
        }
        // Picks the first level by default, so "小学" shows as selected before any tap.
        levelStr = levelAdapter.data.first()
        levelAdapter.setOnItemClickListener { _, _, position ->
            if (!::yearEntity.isInitialized) return@setOnItemClickListener
            levelStr = levelAdapter.data[position]
            // For example, tapping "初中" (position 1) loads data1 into the year grid and selects
            // its first year, so the year shown always belongs to the chosen level.
            if (position == 0) {
                // yearEntity is assigned only once getSchoolYear returns, so a level click before
                // that is ignored.
                yearAdapter.setList(yearEntity.data)
                year = yearEntity.data.first()
            } else  {
                yearAdapter.setList(yearEntity.data1)
                year = yearEntity.data1.first()
            }
            // Redraws every item, because which level looks selected depends only on levelStr.
            levelAdapter.notifyDataSetChanged()
        }
        findViewById<RecyclerView>(R.id.yearRecycler).apply {
            layoutManager = object : FlexboxLayoutManager(this@StudentSelectClassActivity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            adapter = yearAdapter
        }
        // A year tap changes only the chosen year; the year list stays the same, and the full
        // redraw moves the highlight.
        yearAdapter.setOnItemClickListener { _, _, position ->
            year = yearAdapter.data[position]
            yearAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Copies the given list into a mutable list for BaseQuickAdapter, then draws each level with
     * the selected or the normal stroke and text colour.
     */
    private inner class Adapter(list: List<String>, resLayout: Int) :
        BaseQuickAdapter<String, BaseViewHolder>(resLayout, list.toMutableList()) {
        override fun convert(holder: BaseViewHolder, item: String) {
            val textView = holder.getView<ShapeTextView>(R.id.text)
            textView.text = item
            if (item == levelStr) {
                textView.shapeBuilder?.setShapeStrokeColor(resources.getColor(R.color.selected_class))?.into(textView)
                textView.setTextColor(textView.color(R.color.selected_class))
            } else {
                textView.shapeBuilder?.setShapeStrokeColor(resources.getColor(R.color.color_ec))?.into(textView)
                textView.setTextColor(textView.color(R.color.color333))
            }
        }
    }

    private inner class YearsAdapter() :
        BaseQuickAdapter<YearEntity, BaseViewHolder>(R.layout.item_create_class_max_layout) {
        override fun convert(holder: BaseViewHolder, item: YearEntity) {
            val textView = holder.getView<ShapeTextView>(R.id.text)
            textView.text = item.name
            if (item ==  year) {
                textView.shapeBuilder?.setShapeStrokeColor(resources.getColor(R.color.selected_class))?.into(textView)
                textView.setTextColor(textView.color(R.color.selected_class))
            } else {
                textView.shapeBuilder?.setShapeStrokeColor(resources.getColor(R.color.color_ec))?.into(textView)
                textView.setTextColor(textView.color(R.color.color333))
            }
        }
    }

    companion object {
        /**
         * 学校
         */
        private const val SCHOOL = "school"

        /**
         * Opens this screen with the chosen school, which init() needs as soon as the screen is
         * created.
         */
        fun start(
            context: Context,
            schoolEntity: SchoolEntity
        ) {
            val intent = Intent(context, StudentSelectClassActivity::class.java)
                .putExtra(SCHOOL, schoolEntity)
            context.startActivity(intent)
        }
    }
}
