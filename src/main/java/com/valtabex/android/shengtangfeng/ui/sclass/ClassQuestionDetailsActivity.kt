/*
 * Shows one question from an assignment: its text, score and images, its options when it has them,
 * and the class's students grouped by how they answered. The question list and start index come
 * from the launching intent. initQuestion fetches the detail through ClassViewModel for the
 * current index. Its callback then rebuilds the section adapters for the question type, fills
 * every section and sets the tab labels. The previous and next buttons step through the list. A
 * tab click expands one section and collapses the rest. For type 1 and 2 questions, picking a
 * score in the popup sends it and reloads the same question.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.fastjson.JSON
import com.allen.library.shape.ShapeFrameLayout
import com.allen.library.shape.ShapeLinearLayout
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.dip2px
import com.valtabex.android.common.imageloader.GlideImageEngine
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.numToLetter
import com.valtabex.android.common.widget.CircleTextView
import com.valtabex.android.common.widget.GridSpaceItemDecoration
import com.valtabex.android.shengtangfeng.QuestionTypeAdapter
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.StudentHeadImageAdapter
import com.valtabex.android.shengtangfeng.api.QuestionBankEntity
import com.valtabex.android.shengtangfeng.api.QuestionOptionEntity
import com.valtabex.android.shengtangfeng.api.Student
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.maning.imagebrowserlibrary.MNImageBrowser
import kotlinx.android.synthetic.main.activity_class_question_details.*
import per.goweii.anylayer.Align
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.resources.color
import splitties.toast.toast

/**
 * Any change to index, list or scoreVal affects the adapters, dialogs and callbacks below, because
 * they all read them directly.
 */
class ClassQuestionDetailsActivity : BaseActivity() {
    /**
     * Position of the current question in list. The navigation buttons keep it within
     * 0..list.size-1.
     */
    private var index = 0
    private var jobId = 0
    private var classId = 0
    /**
     * The three adapters from here to halfAdapter's neighbours (correct, wrong, empty) serve type
     * 0 sections. The rest serve type 1 and 2 sections. Each is replaced on every load of a
     * matching question type. An adapter from an earlier load of the other type stays assigned and
     * keeps receiving lists, but its layout is hidden.
     */
    private var correctAdapter: BaseQuickAdapter<Student, BaseViewHolder>? = null
    private var wrongAdapter: BaseQuickAdapter<Student, BaseViewHolder>? = null
    private var emptyAdapter: BaseQuickAdapter<Student, BaseViewHolder>? = null
    private var notScoreAdapter: BaseQuickAdapter<Student, BaseViewHolder>? = null
    private var halfAdapter: BaseQuickAdapter<Student, BaseViewHolder>? = null
    private var allAdapter: BaseQuickAdapter<Student, BaseViewHolder>? = null
    /**
     * The "2" variants back the duplicate wrong and empty sections shown only for type 1 and 2
     * questions.
     */
    private var wrong2Adapter: BaseQuickAdapter<Student, BaseViewHolder>? = null
    private var empty2Adapter: BaseQuickAdapter<Student, BaseViewHolder>? = null
    private val viewModel: ClassViewModel by viewModels()
    /**
     * Full score of the current question, taken from the detail response. Adapters use it to
     * colour students' scores, and the score popup uses it to reject scores above it.
     */
    private var scoreVal = 0.0

    /**
     * init() must run before initRecyclerView(), because the latter reads list[index] to pick the
     * tab spacing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_question_details)
        init()
        initSystemBar(this, false, toolbar)
        initRecyclerView()
    }

    /**
     * Reads the intent extras, wires navigation and the image grid, then starts the first load.
     */
    private fun init() {
        index = intent.getIntExtra("index", 0)
        // Requires the "list" extra, which start() always supplies. If it is absent, the cast of
        // null to a non-null list throws.
        list = intent.getSerializableExtra("list") as MutableList<QuestionBankEntity>
        classId = intent.getIntExtra("class_id", 0)
        jobId = intent.getIntExtra("job_id", 0)
        back_layout.setOnClickListener { onBackPressed() }
        // Tapping a picture opens the full URL list full screen, starting at the tapped position.
        nineGridView.setListener { _, position, _, urlList, imageView ->
            MNImageBrowser.with(this@ClassQuestionDetailsActivity)
                .setCurrentPosition(position)//当前位置
                .setImageEngine(GlideImageEngine())    //实现ImageEngine，项目里面一般都是用Glide或者fresco，
                .setImageList(urlList as ArrayList<String>)//图片地址的集合
                .setFullScreenMode(true)//是否全屏显示
                .show(imageView)
        }
        nineGridView.setItemPosition(0)
        // Next is ignored on the last question, so index never passes list.size - 1. The tab
        // spacing is reset before the reload because the new question may have a different number
        // of tabs.
        next.setOnClickListener {
            if (index < list.size - 1) {
                index++
                resetTabSpacing()
                initQuestion()
            }
        }
        // Previous is ignored at index 0.
        last.setOnClickListener {
            if (index > 0) {
                index--
                resetTabSpacing()
                initQuestion()
            }
        }
        initQuestion()
    }

    /**
     * The questions received from the intent. It starts empty and is replaced in init().
     */
    private var list: MutableList<QuestionBankEntity> = mutableListOf()

    /**
     * Loads the detail for list[index] using classId and jobId. All UI updates happen in the
     * callback. It is called again after navigation and after a score is submitted, so each step
     * here has to be repeatable without duplicating state.
     */
    fun initQuestion() {
        val entity = list[index]
        viewModel.getQuestionDetailFromJob(
            classId,
            jobId,
            entity.id
        ) {
            // The score is stored before any adapter is built, because StudentHeadImageAdapter
            // receives it at construction and the inner adapters read it when binding.
            scoreVal = it.score
            action_bar_title.text = "第${index + 1}题"
            // Type 0 shows three sections: correct, unanswered and wrong. Types 1 and 2 show five:
            // not scored, full, half, wrong and empty. Each branch makes its own layouts visible
            // and hides the other branch's.
            when (entity.type.value) {
                0 -> {
                    // New adapters are created on every load, so rows from the previous question
                    // are not kept.
                    wrongAdapter = StudentHeadImageAdapter(scoreVal)
                    emptyAdapter = StudentHeadImageAdapter(scoreVal)
                    correctAdapter = StudentHeadImageAdapter(scoreVal)
                    wrongExpandLayout.makeVisible()
                    emptyExpandLayout.makeVisible()
                    correctExpandLayout.makeVisible()
                    notScoreLayout.makeGone()
                    wrongExpandLayout2.makeGone()
                    emptyExpandLayout2.makeGone()
                    halfLayout.makeGone()
                    allLayout.makeGone()
                    //答错
                    wrongRecycler.layoutManager = LinearLayoutManager(this)
                    wrongRecycler.adapter = wrongAdapter
                    // A checked expand toggle means collapsed. isChecked true hides the list, and
                    // false shows it.
                    wrongExpand.setOnCheckedChangeListener { buttonView, isChecked ->
                        wrongRecycler.visibility = if (isChecked) View.GONE else View.VISIBLE
                    }
                    //未答
                    emptyRecycler.layoutManager = GridLayoutManager(this, 6)
                    emptyRecycler.adapter = emptyAdapter
                    emptyExpand.setOnCheckedChangeListener { buttonView, isChecked ->
                        emptyRecycler.visibility = if (isChecked) View.GONE else View.VISIBLE
                    }
                    //正确
                    correctRecycler.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
                    // This branch runs on every load that reaches it. Adding the decoration only
                    // when none exists stops the spacing from stacking up each time.
                    if (correctRecycler.itemDecorationCount == 0) {
                        correctRecycler.addItemDecoration(GridSpaceItemDecoration(5, dip2px(this, 10f), dip2px(this, 10f)))
                    }
                    correctRecycler.adapter = correctAdapter
                    correctExpand.setOnCheckedChangeListener { buttonView, isChecked ->
                        correctRecycler.visibility = if (isChecked) View.GONE else View.VISIBLE
                    }
                }
                // Type 1 uses SubStudentAnswerAdapter with a single-column list. Type 2 uses
                // StudentImageAnswerAdapter with a two-column staggered grid. The unanswered
                // section always uses head images, in a grid of 6 columns.
                1, 2 -> {
                    notScoreAdapter = if (entity.type.value == 1) SubStudentAnswerAdapter() else (StudentImageAnswerAdapter())
                    wrong2Adapter = if (entity.type.value == 1) SubStudentAnswerAdapter() else (StudentImageAnswerAdapter())
                    empty2Adapter = StudentHeadImageAdapter(scoreVal)
                    halfAdapter = if (entity.type.value == 1) SubStudentAnswerAdapter() else (StudentImageAnswerAdapter())
                    allAdapter = if (entity.type.value == 1) SubStudentAnswerAdapter() else (StudentImageAnswerAdapter())
                    wrongExpandLayout.makeGone()
                    emptyExpandLayout.makeGone()
                    correctExpandLayout.makeGone()
                    notScoreLayout.makeVisible()
                    wrongExpandLayout2.makeVisible()
                    emptyExpandLayout2.makeVisible()
                    halfLayout.makeVisible()
                    allLayout.makeVisible()
                    //未打分
                    notScoreRecycler.layoutManager =
                        if (entity.type.value == 1) LinearLayoutManager(this) else StaggeredGridLayoutManager(
                            2,
                            RecyclerView.VERTICAL
                        )
                    notScoreRecycler.adapter = notScoreAdapter
                    notScoreExpand.setOnCheckedChangeListener { buttonView, isChecked ->
                        notScoreRecycler.visibility = if (isChecked) View.GONE else View.VISIBLE
                    }
                    //未答
                    emptyRecycler2.layoutManager = GridLayoutManager(this, 6)
                    emptyRecycler2.adapter = empty2Adapter
                    emptyExpand2.setOnCheckedChangeListener { buttonView, isChecked ->
                        emptyRecycler2.visibility = if (isChecked) View.GONE else View.VISIBLE
                    }
                    //半对
                    halfRecycler.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
                    // Same guard as for correctRecycler: the decoration is added only once across
                    // reloads.
                    if (halfRecycler.itemDecorationCount == 0) {
                        halfRecycler.addItemDecoration(GridSpaceItemDecoration(5, dip2px(this, 10f), dip2px(this, 10f)))
                    }
                    halfRecycler.adapter = halfAdapter
                    halfExpand.setOnCheckedChangeListener { buttonView, isChecked ->
                        halfRecycler.visibility = if (isChecked) View.GONE else View.VISIBLE
                    }
                    //全对
                    allRecycler.layoutManager =
                        if (entity.type.value == 1) LinearLayoutManager(this) else StaggeredGridLayoutManager(
                            2,
                            RecyclerView.VERTICAL
                        )
                    allRecycler.adapter = allAdapter
                    allExpand.setOnCheckedChangeListener { buttonView, isChecked ->
                        allRecycler.visibility = if (isChecked) View.GONE else View.VISIBLE
                    }

                    //答错
                    wrongRecycler2.layoutManager =
                        if (entity.type.value == 1) LinearLayoutManager(this) else StaggeredGridLayoutManager(
                            2,
                            RecyclerView.VERTICAL
                        )
                    wrongRecycler2.adapter = wrong2Adapter
                    wrongExpand2.setOnCheckedChangeListener { buttonView, isChecked ->
                        wrongRecycler2.visibility = if (isChecked) View.GONE else View.VISIBLE
                    }
                }
            }
            // The tab labels embed their counts, for example "答对(3)". For that reason the click
            // handler matches tabs with contains rather than by equality. Type 0 gets three tabs
            // and other types get five, which matches the spacing chosen in resetTabSpacing.
            questionTypeAdapter.setNewInstance(
                if (entity.type.value == 0) {
                    mutableListOf(
                        "答对(${it.answerList.size})",
                        "未答(${it.unansweredList.size})",
                        "答错(${it.wrongList.size})"
                    )
                } else {
                    mutableListOf(
                        "未打分(${it.notScoreList.size})",
                        "全对(${it.answerList.size})",
                        "半对(${it.halfList.size})",
                        "错误(${it.wrongList.size})",
                        "空题(${it.unansweredList.size})"
                    )
                }
            )
            score.text = "${it.score}分"
            content2.text = it.title
            textExplain.text = it.textExplain
            // images is a comma-separated URL string. For example, "a.png,b.png," splits into
            // ["a.png","b.png",""], and the empty entry is removed. A value without a comma
            // becomes a single URL. A null or blank value clears the grid, so the previous
            // question's pictures never remain.
            if (!it.images.isNullOrBlank()) {
                val imageUrls = arrayListOf<String>()
                if (it.images.contains(",")) {
                    val urls = it.images.split(",").toMutableList()
                    urls.remove("")
                    imageUrls.addAll(
                        urls
                    )
                } else {
                    imageUrls.addAll(mutableListOf(it.images))
                }
                nineGridView.setUrlList(imageUrls)
            } else {
                nineGridView.setUrlList(mutableListOf())
            }
            // Every wrong answer gets a score of 0.0 before binding. In SubStudentAnswerAdapter
            // and StudentImageAnswerAdapter, a non-null score hides the evaluate button. With
            // scoreVal > 0, a score of 0 also fails the colour checks, so wrong rows show neither
            // a score nor a highlight.
            it.wrongList.forEach { student ->
                student.tails.score = 0.0
            }
            // The ?. calls skip adapters that have not been created yet. answerList feeds both the
            // type 0 correct section and the type 1/2 full-marks section.
            wrongAdapter?.setNewInstance(it.wrongList)
            wrong2Adapter?.setNewInstance(it.wrongList)
            emptyAdapter?.setNewInstance(it.unansweredList)
            empty2Adapter?.setNewInstance(it.unansweredList)
            correctAdapter?.setNewInstance(it.answerList)
            notScoreAdapter?.setNewInstance(it.notScoreList)
            halfAdapter?.setNewInstance(it.halfList)
            allAdapter?.setNewInstance(it.answerList)
            // Sections whose list is empty start collapsed, because checked means collapsed.
            if (entity.type.value == 0) {
                wrongExpand.isChecked = it.wrongList.isEmpty()
                emptyExpand.isChecked = it.unansweredList.isEmpty()
                correctExpand.isChecked = it.answerList.isEmpty()
                // For type 0, content is a JSON array of objects with "content" and "isCorrect".
                // Each becomes a QuestionOptionEntity shown in the option list. getBoolean on a
                // missing key gives no guarantee here, so the server must send both fields.
                val jsonArray = JSON.parseArray(it.content)
                val options = arrayListOf<QuestionOptionEntity>()
                for (i in 0 until jsonArray.size) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val content = jsonObject.getString("content")
                    val isCorrect = jsonObject.getBoolean("isCorrect")
                    options.add(
                        QuestionOptionEntity(
                            content = content,
                            isCorrect = isCorrect
                        )
                    )
                }
                adapter.setList(options)
            } else {
                notScoreExpand.isChecked = it.notScoreList.isEmpty()
                wrongExpand2.isChecked = it.wrongList.isEmpty()
                emptyExpand2.isChecked = it.unansweredList.isEmpty()
                halfExpand.isChecked = it.halfList.isEmpty()
                allExpand.isChecked = it.answerList.isEmpty()
            }
            // The section headers repeat the counts in full-width parentheses. Type 0 and type 1/2
            // headers share wrongList and unansweredList, so both sets are set regardless of type.
            wrongNum1.text = "答错（${it.wrongList.size}）"
            wrongNum2.text = "错误（${it.wrongList.size}）"
            emptyNum1.text = "未答（${it.unansweredList.size}）"
            emptyNum2.text = "空题（${it.unansweredList.size}）"
            correctNum.text = "正确（${it.answerList.size}）"
            notScoreNum.text = "未打分（${it.notScoreList.size}）"
            haltNum.text = "半对（${it.halfList.size}）"
            allNum.text = "全对（${it.answerList.size}）"
        }
    }

    /**
     * Lazy, so the option adapter exists before initRecyclerView attaches it, whatever order the
     * fields are declared in.
     */
    private val adapter by lazy { Adapter() }
    /**
     * Eleven score choices. Positions 0..9 stand for 1..10 points, and position 10 ("错误") stands
     * for 0 points. The popup's click handler relies on this layout.
     */
    private val scoreList = mutableListOf("1分", "2分", "3分", "4分", "5分", "6分", "7分", "8分", "9分", "10分", "错误")
    /**
     * Only the decoration at index 0 is removed and replaced, so the tab row always holds a single
     * spacing decoration. Its count is 3 for type 0 and 5 otherwise, matching the tab labels.
     */
    private fun resetTabSpacing() {
        if (questionTypeRecycler.itemDecorationCount > 0) questionTypeRecycler.removeItemDecorationAt(0)
        questionTypeRecycler.addItemDecoration(
            GridSpaceItemDecoration(if (list[index].type.value == 0) 3 else 5, dip2px(this, 5f), dip2px(this, 5f))
        )
    }

    /**
     * Must run after init(), because it indexes list[index] for the initial tab spacing.
     */
    private fun initRecyclerView() {
        // The option list does not scroll on its own.
        recyclerView.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean = false
        }
        recyclerView.adapter = adapter
        questionTypeRecycler.layoutManager = object : LinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean = false
        }
        // Initial spacing for the first question. Later questions get theirs from resetTabSpacing.
        questionTypeRecycler.addItemDecoration(
            if (list[index].type.value == 0) {
                GridSpaceItemDecoration(3, dip2px(this, 5f), dip2px(this, 5f))
            } else {
                GridSpaceItemDecoration(5, dip2px(this, 5f), dip2px(this, 5f))
            }
        )
        questionTypeRecycler.adapter = questionTypeAdapter
        // A tab click marks the tab as selected, redraws the tabs, then expands only the matching
        // section (isChecked = false) and collapses every other. Toggles for sections hidden by
        // the current type are also set, which is harmless because their layouts are gone. The
        // branches are tried in order, and each label matches only its own text.
        questionTypeAdapter.setOnItemClickListener { _, _, position ->
            questionTypeAdapter.selectedItem = (questionTypeAdapter.data[position])
            questionTypeAdapter.notifyDataSetChanged()
            if (questionTypeAdapter.selectedItem.contains("答对")) {
                wrongExpand.isChecked = true
                emptyExpand.isChecked = true
                correctExpand.isChecked = false
                notScoreExpand.isChecked = true
                wrongExpand2.isChecked = true
                emptyExpand2.isChecked = true
                halfExpand.isChecked = true
                allExpand.isChecked = true
            } else if (questionTypeAdapter.selectedItem.contains("未答")) {
                wrongExpand.isChecked = true
                emptyExpand.isChecked = false
                correctExpand.isChecked = true
                notScoreExpand.isChecked = true
                wrongExpand2.isChecked = true
                emptyExpand2.isChecked = true
                halfExpand.isChecked = true
                allExpand.isChecked = true
            } else if (questionTypeAdapter.selectedItem.contains("答错")) {
                wrongExpand.isChecked = false
                emptyExpand.isChecked = true
                correctExpand.isChecked = true
                notScoreExpand.isChecked = true
                wrongExpand2.isChecked = true
                emptyExpand2.isChecked = true
                halfExpand.isChecked = true
                allExpand.isChecked = true
            } else if (questionTypeAdapter.selectedItem.contains("未打分")) {
                wrongExpand.isChecked = true
                emptyExpand.isChecked = true
                correctExpand.isChecked = true
                notScoreExpand.isChecked = false
                wrongExpand2.isChecked = true
                emptyExpand2.isChecked = true
                halfExpand.isChecked = true
                allExpand.isChecked = true
            } else if (questionTypeAdapter.selectedItem.contains("全对")) {
                wrongExpand.isChecked = true
                emptyExpand.isChecked = true
                correctExpand.isChecked = true
                notScoreExpand.isChecked = true
                wrongExpand2.isChecked = true
                emptyExpand2.isChecked = true
                halfExpand.isChecked = true
                allExpand.isChecked = false
            } else if (questionTypeAdapter.selectedItem.contains("半对")) {
                wrongExpand.isChecked = true
                emptyExpand.isChecked = true
                correctExpand.isChecked = true
                notScoreExpand.isChecked = true
                wrongExpand2.isChecked = true
                emptyExpand2.isChecked = true
                halfExpand.isChecked = false
                allExpand.isChecked = true
            } else if (questionTypeAdapter.selectedItem.contains("错误")) {
                wrongExpand.isChecked = true
                emptyExpand.isChecked = true
                correctExpand.isChecked = true
                notScoreExpand.isChecked = true
                wrongExpand2.isChecked = false
                emptyExpand2.isChecked = true
                halfExpand.isChecked = true
                allExpand.isChecked = true
            } else if (questionTypeAdapter.selectedItem.contains("空题")) {
                wrongExpand.isChecked = true
                emptyExpand.isChecked = true
                correctExpand.isChecked = true
                notScoreExpand.isChecked = true
                wrongExpand2.isChecked = true
                emptyExpand2.isChecked = false
                halfExpand.isChecked = true
                allExpand.isChecked = true
            }
        }
    }

    /**
     * Lists a type 0 question's options. Each row is lettered from its layout position, and
     * correct options get the right-answer colours.
     */
    private inner class Adapter :
        BaseQuickAdapter<QuestionOptionEntity, BaseViewHolder>(R.layout.item_question_option_layout) {
        override fun convert(holder: BaseViewHolder, item: QuestionOptionEntity) {
            // The letter comes from numToLetter applied to the row position, so the order of the
            // JSON array determines the labels.
            holder.setText(R.id.index, numToLetter(holder.layoutPosition))
                .setText(com.chad.library.R.id.content, item.content)
            val container = holder.getView<ShapeLinearLayout>(R.id.container)
            val index = holder.getView<TextView>(R.id.index)
            val content = holder.getView<TextView>(com.chad.library.R.id.content)
            // Both branches set background and text colours. This matters because recycled rows
            // would otherwise keep the previous item's colours.
            if (item.isCorrect) {
                container.shapeBuilder?.setShapeSolidColor(resources.getColor(R.color.right_answer_bg))?.into(container)
                index.setTextColor(index.color(R.color.right_answer_text))
                content.setTextColor(content.color(R.color.right_answer_text))
            } else {
                container.shapeBuilder?.setShapeSolidColor(resources.getColor(R.color.normal_answer_bg))?.into(container)
                index.setTextColor(index.color(R.color.normal_answer_text))
                content.setTextColor(content.color(R.color.normal_answer_text))
            }
        }
    }

    /**
     * Grid cells of the score popup. The "错误" cell is drawn in red, and numeric scores in the
     * default text colour.
     */
    private inner class EvaluationStudentAdapter(list: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_evaluation_student_layout, list) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.text, item)
            val text = holder.getView<TextView>(R.id.text)
            text.setTextColor(getColorCompat(if (item == "错误") R.color.red else R.color.color222))
        }
    }

    /**
     * Opens a popup anchored to a student's evaluate button. The popup lists scoreList in 4
     * columns. A pick sends the score for userId on the current question and reloads the question
     * when the call returns.
     */
    private fun showEvaluationStudentDialog(eva: ShapeTextView, userId: Int) {
        AnyLayer.popup(eva)
            .direction(Align.Direction.VERTICAL)
            .horizontal(Align.Horizontal.TO_LEFT)
            .vertical(Align.Vertical.ALIGN_TOP)
            .offsetYdp(-5f)
            .contentView(R.layout.dialog_evaluation_student_layout)
            .contentAnimator(object : Layer.AnimatorCreator {
                override fun createInAnimator(target: View): Animator =
                    ObjectAnimator.ofFloat(target, View.ALPHA, 0f, 1f)

                override fun createOutAnimator(target: View): Animator =
                    ObjectAnimator.ofFloat(target, View.ALPHA, 1f, 0f)
            })
            .onVisibleChangeListener(object : Layer.OnVisibleChangeListener {
                // The grid and adapter are built each time the popup shows, so it always reflects
                // the current scoreVal.
                override fun onShow(layer: Layer) {
                    val recyclerView = layer.getView<RecyclerView>(R.id.recyclerView)
                    recyclerView.layoutManager = GridLayoutManager(this@ClassQuestionDetailsActivity, 4)
                    val adapter = EvaluationStudentAdapter(scoreList)
                    recyclerView.adapter = adapter
                    // Only the numeric choices are checked against the question's score. For
                    // example, with scoreVal 5.0, position 5 (6 points) gives 6 > 5, which shows a
                    // toast and keeps the popup open, while position 4 (5 points) is accepted.
                    adapter.setOnItemClickListener { _, _, position ->
                        if (position < scoreList.size - 1) {
                            if (position + 1 > scoreVal) {
                                toast("打分分数不能超过题目分数")
                                return@setOnItemClickListener
                            }
                        }
                        // the last entry ("错误") scores 0, the others score position + 1
                        viewModel.pullStudentscore(
                            classId, jobId, list[index].id, if (position == scoreList.size - 1) 0 else position + 1, userId
                        ) {
                            // The reload refetches everything, so the student moves to the section
                            // matching the new score.
                            initQuestion()
                        }
                        // Dismisses right after sending, without waiting for the result.
                        layer.dismiss()
                    }
                }

                override fun onDismiss(layer: Layer) {
                }

            })
            .show()
    }

    /**
     * Used for type 2 questions. tails.userAnswer is loaded as an image, and tapping it opens that
     * single image full screen.
     */
    private inner class StudentImageAnswerAdapter : BaseQuickAdapter<Student, BaseViewHolder>(R.layout.item_student_answer_head_layout) {
        override fun convert(holder: BaseViewHolder, item: Student) {
            loadImage(item.headImage, holder.getView<ImageView>(R.id.head))
            loadImage(item.tails.userAnswer, holder.getView<ImageView>(com.chad.library.R.id.image))
            holder
                .setText(R.id.name, item.name)
            val eva = holder.getView<ShapeTextView>(R.id.eva)
            eva.setOnClickListener {
                showEvaluationStudentDialog(eva, item.id)
            }
            val score = holder.getView<TextView>(R.id.score)
            val headColor = holder.getView<CircleTextView>(R.id.headColor)
            val headFrameLayout = holder.getView<ShapeFrameLayout>(R.id.headFrameLayout)
            holder.getView<ImageView>(com.chad.library.R.id.image).setOnClickListener {
                MNImageBrowser.with(holder.itemView.context)
                    .setCurrentPosition(0)//当前位置
                    .setImageEngine(GlideImageEngine())    //实现ImageEngine，项目里面一般都是用Glide或者fresco，
                    .setImageList(arrayListOf(item.tails.userAnswer))//图片地址的集合
                    .setFullScreenMode(true)//是否全屏显示
                    .show(holder.getView(com.chad.library.R.id.image))
            }
            // A null score means the student has not been scored yet, so the evaluate button is
            // shown instead. Every branch sets the score text, the circle colour and the frame
            // stroke, so recycled rows carry nothing over.
            val score1 = item.tails.score
            if (score1 != null) {
                eva.makeGone()
                score.text = "+${score1.toInt()}分"
                score.makeVisible()
                // An exact match with the full score gets the 61C565 colour. Otherwise, half marks
                // or more get the 2e8df9 colour. For example, with scoreVal 10.0 a score of 5 is
                // coloured, while 4 hides the score and clears the highlight.
                if (item.tails.score == scoreVal) {
                    score.setTextColor(score.color(R.color.color_61C565))
                    headColor.setBackColor(getColorCompat(R.color.color_61C565))
                    headFrameLayout?.shapeBuilder?.setShapeStrokeColor(getColorCompat(R.color.color_61C565))?.into(headFrameLayout)
                } else {
                    if (score1 >= scoreVal / 2) {
                        score.setTextColor(score.color(R.color.color_2e8df9))
                        headColor.setBackColor(getColorCompat(R.color.color_2e8df9))
                        headFrameLayout?.shapeBuilder?.setShapeStrokeColor(getColorCompat(R.color.color_2e8df9))?.into(headFrameLayout)
                    } else {
                        score.makeGone()
                        headColor.setBackColor(getColorCompat(R.color.transparent))
                        headFrameLayout?.shapeBuilder?.setShapeStrokeColor(getColorCompat(R.color.transparent))?.into(headFrameLayout)
                    }
                }
            } else {
                eva.makeVisible()
                score.makeGone()
                headColor.setBackColor(getColorCompat(R.color.transparent))
                headFrameLayout?.shapeBuilder?.setShapeStrokeColor(getColorCompat(R.color.transparent))?.into(headFrameLayout)
            }
        }

    }

    /**
     * Used for type 1 questions. It shows the student's answer as text after "答: " and follows the
     * same score rules as StudentImageAnswerAdapter, except that it has no frame stroke.
     */
    private inner class SubStudentAnswerAdapter : BaseQuickAdapter<Student, BaseViewHolder>(R.layout.item_sub_student_answer_layout) {
        override fun convert(holder: BaseViewHolder, item: Student) {
            loadImage(item.headImage, holder.getView<ImageView>(R.id.head))
            holder.setText(R.id.name, item.name)
                .setText(R.id.answer, "答: ${item.tails?.userAnswer}")
            val eva = holder.getView<ShapeTextView>(R.id.eva)
            eva.setOnClickListener {
                showEvaluationStudentDialog(eva, item.id)
            }
            val score = holder.getView<TextView>(R.id.score)
            val headColor = holder.getView<CircleTextView>(R.id.headColor)
            val score1 = item.tails.score
            if (score1 != null) {
                eva.makeGone()
                score.text = "+${score1.toInt()}分"
                score.makeVisible()
                loge("item.tails.score: ${item.tails.score}, scoreVal: ${scoreVal}")
                if (item.tails.score == scoreVal) {
                    score.setTextColor(score.color(R.color.color_61C565))
                    headColor.setBackColor(getColorCompat(R.color.color_61C565))
                } else {
                    // Any positive score below full marks is coloured here. For example, with
                    // scoreVal 10.0, even 1 point shows in 2e8df9. Only 0 hides the score.
                    if (score1 >= scoreVal / 2 || score1 > 0.0) {
                        score.setTextColor(score.color(R.color.color_2e8df9))
                        headColor.setBackColor(getColorCompat(R.color.color_2e8df9))
                    } else {
                        score.makeGone()
                        headColor.setBackColor(getColorCompat(R.color.transparent))
                    }
                }
            } else {
                eva.makeVisible()
                score.makeGone()
                headColor.setBackColor(getColorCompat(R.color.transparent))
            }
        }
    }

    /**
     * The key values match the literal strings read in init(), so the two must change together.
     */
    companion object {
        private const val INDEX = "index"
        private const val LIST = "list"
        private const val CLASS_ID = "class_id"
        private const val JOB_ID = "job_id"

        /**
         * Puts the whole question list and the starting index in the intent. The receiver then
         * navigates within that list without refetching it.
         */
        @JvmStatic
        fun start(context: Context, classId: Int, jobId: Int, list: ArrayList<QuestionBankEntity>, index: Int) {
            val intent = Intent(context, ClassQuestionDetailsActivity::class.java)
                .putExtra(LIST, list)
                .putExtra(INDEX, index)
                .putExtra(CLASS_ID, classId)
                .putExtra(JOB_ID, jobId)
            context.startActivity(intent)
        }
    }

    /**
     * Lazy, so it is usable both from initRecyclerView and from the load callback, even though it
     * is declared last.
     */
    private val questionTypeAdapter by lazy {
        QuestionTypeAdapter()
    }
}
