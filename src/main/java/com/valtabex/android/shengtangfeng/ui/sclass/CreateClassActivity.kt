/*
 * Collects the choices needed to create a class at a given school: a school level from two preset
 * chips, a school year loaded from the view model, and a class from twenty preset chips or a typed
 * name. The activity must be opened through start(), which passes the school that init() reads
 * back. The current choices live in the fields levelStr, classStr and year. Both adapters read
 * these fields while binding to decide which chip is highlighted, so each click handler updates
 * the field first and then calls notifyDataSetChanged(). Submitting sends the choices to
 * ClassViewModel, then opens CreateClassResultActivity and posts CREATE_CLASS_OK, which
 * onEventMessage answers by finishing this screen.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.BaseDoubleResultEntity
import com.valtabex.android.shengtangfeng.api.SchoolEntity
import com.valtabex.android.shengtangfeng.api.YearEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import splitties.resources.color
import splitties.toast.createToast

class CreateClassActivity : BaseActionBarActivity() {

    /**
     * The two level labels are primary school and junior high. Their position decides which year
     * list is shown: 0 picks data, and 1 picks data1.
     */
    private val levelAdapter by lazy { Adapter(mutableListOf("小学", "初中"), R.layout.item_create_class_min_layout) }
    private val yearAdapter by lazy { YearsAdapter() }
    private val classAdapter by lazy {
        Adapter(
            mutableListOf(
                "1班", "2班", "3班", "4班", "5班", "6班",
                "7班", "8班", "9班", "10班", "11班", "12班", "13班", "14班", "15班", "16班", "17班", "18班", "19班", "20班"
            ), R.layout.item_create_class_min_layout
        )
    }

    /**
     * Set to the first level in initRecyclerView. It is compared by text in Adapter.convert, which
     * works because no level label equals any class label.
     */
    private var levelStr = ""

    /**
     * Holds either a preset chip label or typed text with the class suffix appended, so typing "7"
     * gives "7班", the same text as the seventh preset chip.
     */
    private var classStr = ""

    /**
     * Holds two year lists from the view model: data belongs to level 0 and data1 to level 1. It
     * stays uninitialized until getSchoolYear calls back.
     */
    private lateinit var yearEntity: BaseDoubleResultEntity<List<YearEntity>, List<YearEntity>>
    /**
     * The selected year. YearsAdapter highlights the row equal to it.
     */
    private lateinit var year: YearEntity

    private val viewModel: ClassViewModel by viewModels()

    private fun createClass() {
        closeSoftKeyInput(this)

        if (classStr.isBlank()) {
            createToast("请选择班级", Toast.LENGTH_SHORT).show()
            return
        }

        // Submitting before the years have loaded does nothing and shows no message.
        if (!::year.isInitialized) return

        viewModel.createClass(levelStr, classStr, schoolEntity.id, year.name) {
            createToast(it.message, Toast.LENGTH_SHORT).show()
            postEvent(EventMessage.EventState.CREATE_CLASS_OK, "")
            // A reply whose message equals the "class already created" text opens the result
            // screen with type 2; any other reply opens it with type 1. Both pass the returned
            // data under "class".
            if (it.message != "班级已被创建") {
                Internals.internalStartActivity(
                    this,
                    CreateClassResultActivity::class.java,
                    "type" to 1,
                    "class" to it.data
                )
            } else {
                Internals.internalStartActivity(
                    this,
                    CreateClassResultActivity::class.java,
                    "type" to 2,
                    "class" to it.data
                )
            }
        }
    }

    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventMessage.EventState.CREATE_CLASS_OK -> {
                finish()
            }
            else -> {}
        }
    }

    private lateinit var schoolEntity: SchoolEntity

    private fun init() {
        // Requires the "school" extra that start() puts in the intent. If the extra is absent or
        // of another type, the cast throws.
        schoolEntity = intent.getSerializableExtra("school") as SchoolEntity

        findViewById<TextView>(R.id.school).text =
            "${schoolEntity.province}·${schoolEntity.city}·${schoolEntity.county} ${schoolEntity.name}"

        viewModel.getSchoolYear {
            yearEntity = it
            // The year list for level 0 is shown first, because levelStr also starts at level 0.
            year = yearEntity.data.first()
            yearAdapter.setList(yearEntity.data)
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.levelRecycler).layoutManager =
            object : FlexboxLayoutManager(this) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        findViewById<RecyclerView>(R.id.levelRecycler).adapter = levelAdapter
        levelStr = levelAdapter.data.first()
        levelAdapter.setOnItemClickListener { _, _, position ->
            if (!::yearEntity.isInitialized) return@setOnItemClickListener
            levelStr = levelAdapter.data[position]
            if (position == 0) {
                yearAdapter.setList(yearEntity.data)
                // Switching level resets the year to the first entry of the new list, so a year
                // from the other level's list cannot stay selected.
                year = yearEntity.data.first()
            } else {
                yearAdapter.setList(yearEntity.data1)
                year = yearEntity.data1.first()
            }
            levelAdapter.notifyDataSetChanged()
        }

        findViewById<RecyclerView>(R.id.yearRecycler).layoutManager =
            object : FlexboxLayoutManager(this) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        findViewById<RecyclerView>(R.id.yearRecycler).adapter = yearAdapter
        yearAdapter.setOnItemClickListener { _, _, position ->
            year = yearAdapter.data[position]
            yearAdapter.notifyDataSetChanged()
        }


        findViewById<RecyclerView>(R.id.classRecycler).layoutManager =
            object : FlexboxLayoutManager(this) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        findViewById<RecyclerView>(R.id.classRecycler).adapter = classAdapter
        classStr = classAdapter.data.first()
        classAdapter.setOnItemClickListener { _, _, position ->
            classStr = classAdapter.data[position]
            // classStr is set before the text is cleared. Clearing fires afterTextChanged with
            // blank text, which leaves classStr alone, so the chip choice survives.
            findViewById<EditText>(R.id.classNameEdit).setText("")
            findViewById<EditText>(R.id.classNameEdit).clearFocus()
            classAdapter.notifyDataSetChanged()
            closeSoftKeyInput(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_class)
        setActionBarTitle("创建班级")

        init()
        initRecyclerView()

        findViewById<ShapeTextView>(R.id.last).setOnClickListener {
            onBackPressed()
        }
        findViewById<ShapeTextView>(R.id.submit).setOnClickListener {
            createClass()
        }

        findViewById<EditText>(R.id.classNameEdit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // 输入文本后调用该方法
                if (!findViewById<EditText>(R.id.classNameEdit).text.isBlank()) {
                    // Only non-blank text replaces classStr. Deleting the typed name therefore
                    // keeps the last value, for example "7班", rather than clearing it.
                    classStr = "${findViewById<EditText>(R.id.classNameEdit).text}班"
                    // Redraws the preset chips so that one no longer highlighted as selected loses
                    // its highlight. A chip whose label matches the typed text gains it.
                    classAdapter.notifyDataSetChanged()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Serves both the level and the class lists. A chip is highlighted when its text equals either
     * levelStr or classStr, so one adapter covers both selections.
     */
    private inner class Adapter(list: MutableList<String>, resLayout: Int) :
        BaseQuickAdapter<String, BaseViewHolder>(resLayout, list) {

        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getView<ShapeTextView>(R.id.text).apply {
                text = item
                when {
                    item == classStr || item == levelStr -> {
                        // The stroke color is applied only when the view has a shape builder; the
                        // text color is set either way.
                        shapeBuilder
                            ?.setShapeStrokeColor(resources.getColor(R.color.selected_class))
                            ?.into(this)
                        setTextColor(color(R.color.selected_class))
                    }
                    else -> {
                        shapeBuilder
                            ?.setShapeStrokeColor(resources.getColor(R.color.color_ec))
                            ?.into(this)
                        setTextColor(color(R.color.color333))
                    }
                }
            }
        }
    }

    /**
     * Starts with an empty list and is filled by setList once the years load or when the level
     * changes.
     */
    private inner class YearsAdapter :
        BaseQuickAdapter<YearEntity, BaseViewHolder>(R.layout.item_create_class_max_layout, null) {

        override fun convert(holder: BaseViewHolder, item: YearEntity) {
            holder.getView<ShapeTextView>(R.id.text).apply {
                text = item.name
                // Compared with the selected year by equals, so the highlight follows the year
                // object chosen in the click handlers.
                if (item == year) {
                    shapeBuilder?.setShapeStrokeColor(resources.getColor(R.color.selected_class))
                        ?.into(this)
                    setTextColor(color(R.color.selected_class))
                } else {
                    shapeBuilder?.setShapeStrokeColor(resources.getColor(R.color.color_ec))
                        ?.into(this)
                    setTextColor(color(R.color.color333))
                }
            }
        }
    }

    companion object {
        /**
         * start the activity of create class
         */
        @JvmStatic
        fun start(context: Context, school: SchoolEntity) {
            // The school travels as a Serializable extra under the key "school", the same key
            // init() reads back.
            val starter = Intent(context, CreateClassActivity::class.java)
                .putExtra("school", school)
            context.startActivity(starter)
        }
    }

}
