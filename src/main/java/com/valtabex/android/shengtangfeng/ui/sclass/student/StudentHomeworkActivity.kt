/*
 * Runs a student's homework session. It loads the job's questions through ClassViewModel, shows
 * one at a time, and records answers by question type: an option tap, typed text, or a cropped and
 * uploaded image. The shared index field picks the current question for the click handlers,
 * initQuestion and the option adapter, so index must change before initQuestion redraws. Outside
 * look mode, a once-per-second ticker counts currentTime, which is sent with each answer and with
 * the final submit. In look mode, stored answers are shown and the last step just closes the
 * screen.
 */
package com.valtabex.android.shengtangfeng.ui.sclass.student

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager

import com.allen.library.shape.ShapeLinearLayout
import com.valtabex.android.common.Constant
import com.valtabex.android.common.base.WhiteActionBarActivity
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.engine.GlideEngine
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.getTimerList
import com.valtabex.android.common.imageloader.GlideImageEngine
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.numToLetter
import com.valtabex.android.common.utils.AudioPlayer
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.QuestionEntity
import com.valtabex.android.shengtangfeng.api.QuestionOptionEntity
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeVisible
import com.valtabex.android.shengtangfeng.ui.sclass.ClassStudentActivity
import com.valtabex.android.shengtangfeng.ui.sclass.ClassViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.maning.imagebrowserlibrary.MNImageBrowser
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.util.FileUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_student_homework.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch

import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer

import splitties.resources.color
import splitties.toast.toast

class StudentHomeworkActivity : WhiteActionBarActivity() {
    companion object {
        private const val JOB_ID = "job_id"
        private const val JOB_NAME = "job_name"
        private const val CLASS_ID = "class_id"
        private const val INDEX = "index"
        private const val LOOK = "look"

        @JvmStatic
        fun start(context: Context, jobId: Int, classId: Int, jobName: String, index: Int = 0, look: Boolean = false) {
            context.startActivity(
                Intent(context, StudentHomeworkActivity::class.java)
                    .putExtra(JOB_ID, jobId)
                    .putExtra(CLASS_ID, classId)
                    .putExtra(JOB_NAME, jobName)
                    .putExtra(INDEX, index)
                    .putExtra(LOOK, look)
            )
        }
    }

    private var jobId = 0
    private var classId = 0
    private val viewModel by viewModels<ClassViewModel>()
    /**
     * Set only by an option tap. onBackPressed uses it to decide whether to offer submitting;
     * typed or image answers sent from nextQuestion leave it false.
     */
    private var isAnswered = false
    /**
     * Becomes true once submit starts, so the back key then leaves without the confirm dialog.
     */
    private var isChecked = false
    private var look = false
    /**
     * Filled by getData. Every handler reads questionList[index], so index must stay within its
     * bounds.
     */
    internal val questionList = mutableListOf<QuestionEntity>()
    private val adapter by lazy {
        Adapter()
    }
    private var index = 0
    /**
     * Pending image answer for a type 2 question. initQuestion resets it from the question's
     * stored answer, imageDel clears it, and a finished upload sets it.
     */
    private var imageUrl = ""
    /**
     * Seconds counted by the ticker loop in getData. It is passed to every answerQuestion call and
     * to subJob.
     */
    internal var currentTime = 0

    /**
     * Emits every 1000 ms with no initial delay. It is consumed only outside look mode, and
     * cancelling it in submit or onDestroy ends the loop in getData.
     */
    val tickerChannel = ticker(1000, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_homework)
        setActionBarTitle(intent.getStringExtra(JOB_NAME))
        jobId = intent.getIntExtra(JOB_ID, 0)
        classId = intent.getIntExtra(CLASS_ID, 0)
        index = intent.getIntExtra(INDEX, 0)
        look = intent.getBooleanExtra(LOOK, false)
        loge("INDEX -> $index, LOOK -> $look")
        // The explanation opens only once the current question has a non-blank userAnswer. In look
        // mode that answer comes from the stored tails, so questions left unanswered stay locked
        // there too.
        parsing.setOnClickListener {
            if (questionList[index].userAnswer.isNullOrBlank()) {
                toast("做题后可看解析")
            } else {
                AnyLayer.dialog(this)
                    .contentView(R.layout.dialog_look_parsing_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData(object : Layer.DataBinder {
                        override fun bindData(layer: Layer) {
                            layer.getView<TextView>(R.id.correctAnswer)
                                .text = questionList[index].answer
                            layer.getView<TextView>(R.id.parse)
                                .text = questionList[index].textExplain
                        }
                    })
                    .onClickToDismiss(R.id.cancel)
                    .show()
            }
        }
        next.setOnClickListener {
            // The keyboard is hidden first because nextQuestion reads the edit field for type 1
            // questions.
            closeSoftKeyInput()
            nextQuestion()
        }
        last.setOnClickListener {
            closeSoftKeyInput()
            // Going back stops at the first question. No answer is sent on this path, so text
            // typed on the current question is not stored when moving back.
            if (index > 0) {
                index -= 1
                initQuestion()
            }
        }
        photo.setOnClickListener {
            // Album and camera both start with IMAGE_REQUEST_CODE, so onActivityResult treats
            // their results alike and sends both to cropping.
            EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                .setFileProviderAuthority("com.valtabex.android.shengtangfeng.fileprovider")
                .start(Constant.IMAGE_REQUEST_CODE)
        }
        camera.setOnClickListener {
            EasyPhotos.createCamera(this)
                .setFileProviderAuthority("com.valtabex.android.shengtangfeng.fileprovider")
                .start(Constant.IMAGE_REQUEST_CODE)
        }
        imageDel.setOnClickListener {
            // Only the pending imageUrl is cleared. The question's stored userAnswer keeps its old
            // value until nextQuestion overwrites it.
            imageUrl = ""
            makeGone(imageLayout)
            makeVisible(uploadLayout)
        }
        initRecyclerView()
        getData()
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = object : LinearLayoutManager(this) {
            // Vertical scrolling is turned off for the option list.
            override fun canScrollVertically() = false
        }
        recyclerView.adapter = adapter
        // Only the first tap on a question counts: once userAnswer is non-blank, later taps do
        // nothing.
        adapter.setOnItemClickListener { _, _, position ->
            if (questionList[index].userAnswer.isNullOrBlank()) {
                isAnswered = true
                questionList[index].userAnswer = position.numToLetter()
                // Every row is redrawn so convert can colour both the chosen option and the
                // correct one.
                adapter.notifyDataSetChanged()
                // The answer is sent before it is checked, and the empty callback ignores the
                // server's reply.
                viewModel.answerQuestion(
                    classId,
                    jobId,
                    questionList[index].id,
                    currentTime,
                    questionList[index].userAnswer
                ) {

                }
                // A wrong choice stays on the question so its colouring stays visible. A right
                // choice plays its sound and moves on, and nextQuestion does not resend type 0
                // answers.
                if (questionList[index].userAnswer != questionList[index].answer) {
                    if (Constant.IS_SOUND) {
                        AudioPlayer.audioPlay(R.raw.question_error, 0L)
                    }
                } else {
                    if (Constant.IS_SOUND) {
                        AudioPlayer.audioPlay(R.raw.question_correct, 0L)
                    }
                    nextQuestion()
                }
            }
        }
    }

    /**
     * Marks the session as checked and stops the timer before sending, so currentTime is final. On
     * code 1000 it closes this screen, opens ClassStudentActivity for the current user, and posts
     * JOB_OK; any other code only shows the message.
     */
    internal fun submit() {
        isChecked = true
        tickerChannel.cancel()
        viewModel.subJob(classId, jobId, currentTime) {
            toast(it.message)
            if (it.code == 1000) {
                finish()
                ClassStudentActivity.start(
                    this,
                    App.USER_ID,
                    classId,
                    jobId,
                    intent.getStringExtra(JOB_NAME)
                )
                postEvent(EventMessage.EventState.JOB_OK, "")
            }
        }
    }

    /**
     * Saves the current answer unless in look mode, then advances or ends the session. Example:
     * with 5 questions and index 4, there is no advance, and submit runs (or finish, in look
     * mode).
     */
    private fun nextQuestion() {
        if (!look) {
            // Type 1 is free text and type 2 is an uploaded image; type 0 was already sent on tap.
            // Blank text returns early and keeps the user on the question. Type 2 stores imageUrl
            // on the question and sends it as it stands.
            when (questionList[index].type.value) {
                1 -> {
                    if (edit.text.isBlank()) {
                        toast("请填写答案内容")
                        return
                    }
                    questionList[index].userAnswer = edit.text.toString()
                    viewModel.answerQuestion(
                        classId,
                        jobId,
                        questionList[index].id,
                        currentTime,
                        questionList[index].userAnswer
                    ) {

                    }
                }
                2 -> {
                    questionList[index].userAnswer = imageUrl
                    viewModel.answerQuestion(
                        classId,
                        jobId,
                        questionList[index].id,
                        currentTime,
                        imageUrl
                    ) {

                    }
                }
            }
        }
        // The early return for blank type 1 text skips this step, so index does not move.
        if (index < questionList.size - 1) {
            index += 1
            initQuestion()
        } else {
            if (look) {
                finish()
            } else {
                submit()
            }
        }
    }

    /**
     * Three cases. Review mode or an already submitted job leaves at once. A session with an
     * option tap asks whether to submit. Anything else leaves without asking.
     */
    override fun onBackPressed() {
        if (look || isChecked) {
            super.onBackPressed()
        } else if (isAnswered) {
            // Neither an outside touch nor the back key can close this dialog, so one of its two
            // buttons must be chosen.
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_simple_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .bindData(object : Layer.DataBinder {
                    override fun bindData(layer: Layer) {
                        layer.getView<TextView>(R.id.hint2)
                            .text = "是否提交并查看成绩?"
                        layer.getView<TextView>(R.id.cancel).setOnClickListener {
                            // Calls the Activity's own back handling directly, skipping this
                            // override, so the dialog does not open again.
                            super@StudentHomeworkActivity.onBackPressed()
                            layer.dismiss()
                        }
                        layer.getView<TextView>(R.id.ok).setOnClickListener {
                            submit()
                            layer.dismiss()
                        }
                    }
                })
                .show()
        } else {
            super.onBackPressed()
        }
    }

    private fun getData() {
        // Everything runs once the questions arrive, so the timer starts only after loading and
        // never in look mode.
        viewModel.getJobQuestion(jobId) {
            if (!look) {
                // GlobalScope.launch with no dispatcher runs off the main thread, so the labels
                // are updated through runOnUiThread.
                addJob(GlobalScope.launch {
                    for (unit in tickerChannel) {
                        currentTime += 1
                        // The first three entries of the list fill the hour, minute and second
                        // fields.
                        val list = currentTime.getTimerList()
                        runOnUiThread {
                            hour.text = list[0]
                            min.text = list[1]
                            second.text = list[2]
                        }
                    }
                })
            }
            questionList.clear()
            if (look) {
                for (item in it) {
                    // In review mode the stored answer is copied onto userAnswer, or an empty
                    // string when none exists, so blank checks treat it as unanswered.
                    item.userAnswer = item.tails.userAnswer?.userAnswer ?: ""
                    questionList.add(item)
                }
            } else {
                questionList.addAll(it)
            }
            // The first question drawn is the index passed in the intent.
            initQuestion()
        }
    }

    /**
     * Redraws every view for questionList[index]. Example: with 3 questions, index 2 labels the
     * button as submit (or return in look mode), while index 0 shows the next-question label.
     */
    private fun initQuestion() {
        if (index == questionList.size - 1) {
            next.text = if (look) {
                "返回"
            } else {
                "提交"
            }
        } else {
            next.text = "下一题"
        }
        val question = questionList[index]
        content.text = question.title
        score.text = "${question.score}分"
        indexText.text = "${index + 1}/${questionList.size}"
        // The listener is set again on each redraw. The list is cast to ArrayList for the image
        // browser.
        nineGridView.setListener { _, position, _, list, view ->
            MNImageBrowser.with(this)
                .setCurrentPosition(position)
                .setImageEngine(GlideImageEngine())
                .setImageList(list as ArrayList<String>)
                .setFullScreenMode(true)
                .show(view)
        }
        nineGridView.setItemPosition(0)
        val images = questionList[index].images
        // images is a comma-separated string. Example: "a.jpg,b.jpg," splits into "a.jpg", "b.jpg"
        // and "", and remove drops that one empty entry, leaving two URLs.
        if (images.isNullOrBlank()) {
            nineGridView.setUrlList(ArrayList())
        } else {
            val list = mutableListOf<String>()
            if (images.contains(",")) {
                val imagesList = images.split(",").toMutableList()
                imagesList.remove("")
                list.addAll(imagesList)
            } else {
                list.addAll(mutableListOf(images))
            }
            nineGridView.setUrlList(list)
        }
        // Each type shows one input area: the option list for 0, the edit field for 1, and the
        // image or upload area for 2.
        when (questionList[index].type.value) {
            0 -> {
                makeVisible(recyclerView)
                makeGone(imageLayout)
                makeGone(uploadLayout)
                makeGone(editLayout)
                // Type 0 options go to the adapter, which colours them from this question's
                // userAnswer and answer.
                adapter.setList(question.tails.optionList)
            }
            1 -> {
                makeGone(recyclerView)
                makeGone(imageLayout)
                makeGone(uploadLayout)
                makeVisible(editLayout)
                // The field is cleared when there is no answer, so text from another question does
                // not carry over.
                if (!questionList[index].userAnswer.isNullOrBlank()) {
                    edit.setText(questionList[index].userAnswer)
                } else {
                    edit.setText("")
                }
            }
            2 -> {
                makeGone(recyclerView)
                // imageUrl is taken from this question's stored answer, so only its own upload shows.
                imageUrl = questionList[index].userAnswer ?: ""
                if (imageUrl.isBlank()) {
                    makeGone(imageLayout)
                    makeVisible(uploadLayout)
                } else {
                    makeVisible(imageLayout)
                    makeGone(uploadLayout)
                    imageUrl.loadImage(image)
                }
                makeGone(editLayout)
            }
        }
    }

    override fun onDestroy() {
        // Cancelling the ticker ends the timer loop started in getData.
        tickerChannel.cancel()
        super.onDestroy()
    }

    /**
     * Handles two steps in order. A picker result starts UCrop, and the crop result is uploaded.
     * Both steps need RESULT_OK and non-null data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == Constant.IMAGE_REQUEST_CODE) {
                val resPhotoList =
                    data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")!!
                // Only the first selected photo is used.
                val uri = resPhotoList[0].uri
                // nanoTime gives each crop a distinct file name in cacheDir.
                val destinationFileName = System.nanoTime().toString() + "_crop.jpg"
                val options = UCrop.Options()
                options.setCompressionQuality(90)
                /**
                 * 通过主题样式控制UCrop的样式
                 */
                val typedArray = theme.obtainStyledAttributes(
                    intArrayOf(
                        R.attr.colorPrimary,
                        R.attr.colorPrimaryDark
                    )
                )
                val primaryColor = typedArray.getColor(0, Color.TRANSPARENT) //获取colorPrimary
                options.setToolbarColor(primaryColor) //ActionBar颜色
                options.setStatusBarColor(typedArray.getColor(1, Color.TRANSPARENT)) //状态栏颜色
                options.setActiveWidgetColor(primaryColor) //动态效果颜色
                typedArray.recycle()
                val outFile = File(cacheDir, destinationFileName)
                // A 16:8 ratio means the crop box is twice as wide as it is tall.
                UCrop.of(uri, Uri.fromFile(outFile))
                    .withAspectRatio(16f, 8f)
                    .withOptions(options)
                    .start(this)
            } else if (requestCode == UCrop.REQUEST_CROP) { //裁剪结果
                val output = UCrop.getOutput(data)
                val realFilePath = FileUtils.getPath(this@StudentHomeworkActivity, output)
                // The callback sets imageUrl and shows the preview. The URL is stored on the
                // question and sent only when nextQuestion runs.
                viewModel.uploadImage(realFilePath) {
                    imageUrl = it
                    imageUrl.loadImage(image)
                    makeVisible(imageLayout)
                    makeGone(uploadLayout)
                }
            }
        }
    }

    /**
     * An inner class, so it reads the activity's questionList and index. Rows stay neutral until
     * the current question is answered. After that, the option whose letter equals answer gets the
     * right-answer colours, and the chosen option, if it differs, gets the wrong-answer colours.
     * Example: with answer "C" and a chosen "A", row A is marked wrong, row C right, and the
     * others neutral.
     */
    inner class Adapter :
        BaseQuickAdapter<QuestionOptionEntity, BaseViewHolder>(R.layout.item_question_option_layout) {

        override fun convert(holder: BaseViewHolder, item: QuestionOptionEntity) {
            // The letter comes from layoutPosition through numToLetter, the same conversion the
            // tap handler stores. This keeps the comparisons below consistent.
            holder.setText(com.valtabex.android.shengtangfeng.R.id.index, holder.layoutPosition.numToLetter())
                .setText(R.id.content, item.content)
            val container = holder.getView<ShapeLinearLayout>(R.id.container)
            // This local index hides the activity's index, which is why the question lookups use
            // the this@StudentHomeworkActivity qualifier.
            val index = holder.getView<TextView>(R.id.index)
            val content = holder.getView<TextView>(R.id.content)
            if (!questionList[this@StudentHomeworkActivity.index].userAnswer.isNullOrBlank()) {
                if (questionList[this@StudentHomeworkActivity.index].answer == holder.layoutPosition.numToLetter()) { // 设置之后为正确答案的内容颜色以及样式
                    container.shapeBuilder?.setShapeSolidColor(
                        getColorCompat(
                            this@StudentHomeworkActivity,
                            R.color.right_answer_bg
                        )
                    )?.into(container)
                    index.setTextColor(index .context.color(R.color.right_answer_text))
                    content.setTextColor(content .context.color(R.color.right_answer_text))
                } else if (questionList[this@StudentHomeworkActivity.index].answer != questionList[this@StudentHomeworkActivity.index].userAnswer
                    && questionList[this@StudentHomeworkActivity.index].userAnswer == holder.layoutPosition.numToLetter()
                ) { // 设置之后为错误答案的内容颜色以及样式
                    container.shapeBuilder?.setShapeSolidColor(
                        getColorCompat(
                            this@StudentHomeworkActivity,
                            R.color.wrong_answer_bg
                        )
                    )?.into(container)
                    index.setTextColor(index.context.color(R.color.wrong_answer_text))
                    content.setTextColor(content.context.color(R.color.wrong_answer_text))
                } else { // 设置普通答案的内容颜色以及样式
                    container.shapeBuilder?.setShapeSolidColor(
                        getColorCompat(
                            this@StudentHomeworkActivity,
                            R.color.normal_answer_bg
                        )
                    )?.into(container)
                    index.setTextColor(index.context.color(R.color.normal_answer_text))
                    content.setTextColor(content.context.color(R.color.normal_answer_text))
                }
            } else {  // 设置普通答案的内容颜色以及样式
                container.shapeBuilder?.setShapeSolidColor(
                    getColorCompat(
                        this@StudentHomeworkActivity,
                        R.color.normal_answer_bg
                    )
                )?.into(container)
                index.setTextColor(index.context.color(R.color.normal_answer_text))
                content.setTextColor(content.context.color(R.color.normal_answer_text))
            }
        }

    }
}
