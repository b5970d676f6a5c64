/*
 * Runs a timed practice session over one module's questions: the list is loaded through the view
 * model, shown one question at a time, and the option list is recoloured after each answer. The
 * shared state is questionList plus the index pointing into it; every button, event handler and
 * the adapter's convert read questionList[index], so initQuestion must run after any change to
 * index. A shared ticker channel drives an elapsed-seconds counter that is started on each data
 * load and cancelled on submit or destroy. Submitting hands the time and the answered list to
 * GradesActivity, and the share dialog sends the current question to WeChat, QQ or Qzone.
 */
package com.valtabex.android.shengtangfeng.ui.learn.question

import android.animation.Animator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.allen.library.shape.ShapeLinearLayout
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.WhiteActionBarActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.getTimerList
import com.valtabex.android.common.numToLetter
import com.valtabex.android.common.shareWxMessage
import com.valtabex.android.common.utils.AudioPlayer
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.QuestionEntity
import com.valtabex.android.shengtangfeng.api.QuestionOptionEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.connect.share.QQShare
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import kotlinx.android.synthetic.main.activity_question_details.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.resources.color
import splitties.toast.createToast

/**
 * Answers are stored on the QuestionEntity objects themselves (userAnswer, collect), so the list
 * passed on submit carries the user's choices.
 */
class QuestionDetailsActivity : WhiteActionBarActivity() {
    private val viewModel by viewModels<QuestionViewModel>()
    var index = 0//当前考试题目下标
    val questionList = arrayListOf<QuestionEntity>()//存放题目
    /**
     * Created lazily so its inner-class reference to this activity is resolved only when
     * initRecyclerView first attaches it.
     */
    private val adapter: Adapter by lazy {
        Adapter()
    }
    /**
     * Elapsed seconds, incremented once per ticker element and passed as "time" on submit.
     */
    var currentTime = 0
    /**
     * Set once any option is tapped; together with isChecked it decides whether back asks for
     * confirmation.
     */
    private var isAnswered = false
    /**
     * Set by submit so a later back press leaves without the confirmation dialog.
     */
    private var isChecked = false
    /**
     * Emits a Unit about every 1000 ms with no initial delay; it is shared by every timer
     * coroutine launched in getData and cancelled in both submit and onDestroy, which ends those
     * loops.
     */
    val tickerChannel = ticker(1000, 0)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_details)
        val title = intent.getStringExtra("title")
        setActionBarTitle(title)
        wxInit()
        // The share dialog is built on each tap, so description and shareUrl capture whichever
        // question is current at that moment.
        setConfirmButtonOnClickListener(R.mipmap.ic_share) {
            // Returns early while nothing has loaded, since questionList[index] would otherwise
            // throw.
            if (questionList.isEmpty()) return@setConfirmButtonOnClickListener
            val titles = "这道题你会做么"
            val description = questionList[index].title
            val imgUrl =
                "http://public.app.example/media/public/20200908/725533feb40045c48447f3a8b1c6afa5.png"
            val appName = "示例应用"
            // The question id is appended to the query string so the shared page opens this
            // question.
            val shareUrl = "https://api.app.example/h5/share/index.html?id=${questionList[index].id}&type=1"
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_share_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.BOTTOM)
                .contentAnimator(object : Layer.AnimatorCreator {
                    override fun createInAnimator(target: View): Animator {
                        return AnimatorHelper.createBottomInAnim(target)
                    }

                    override fun createOutAnimator(target: View): Animator {
                        return AnimatorHelper.createBottomOutAnim(target)
                    }
                })
                .onClick((object : Layer.OnClickListener {
                    // The two WeChat targets call shareWxMessage with the same data and differ
                    // only in the final argument (0 here, 1 for the circle button).
                    override fun onClick(layer: Layer, v: View) {
                        shareWxMessage(this@QuestionDetailsActivity, iwxapi,
                            titles, description, imgUrl,  shareUrl, 0)
                        layer.dismiss()
                    }
                }), R.id.wxShare)
                .onClick((object : Layer.OnClickListener {
                    override fun onClick(layer: Layer, v: View) {
                        shareWxMessage(this@QuestionDetailsActivity, iwxapi,
                            titles, description, imgUrl, shareUrl, 1)
                        layer.dismiss()
                    }
                }), R.id.wxCircleShare).onClick((object : Layer.OnClickListener {
                // QQ share: the title, target URL, summary, image and app name go into a Bundle
                // under the QQShare keys, and each result callback only shows a toast.
                override fun onClick(layer: Layer, v: View) {
                    val bundle = Bundle()
                    bundle.putString(QQShare.SHARE_TO_QQ_TITLE,
                        titles)
                    bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL,
                        shareUrl)
                    bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY,
                        description)
                    bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,
                        imgUrl)
                    bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName)
                    // A Tencent instance is created on every tap from Constant.QQ_APP_ID rather
                    // than kept as a field.
                    Tencent.createInstance(Constant.QQ_APP_ID,this@QuestionDetailsActivity)
                        .shareToQQ(
                            this@QuestionDetailsActivity, bundle, object : IUiListener {
                                override fun onComplete(p0: Any?) {
                                    this@QuestionDetailsActivity.createToast("QQ分享成功", Toast.LENGTH_SHORT).show()
                                }

                                override fun onCancel() {
                                    this@QuestionDetailsActivity.createToast("QQ分享取消", Toast.LENGTH_SHORT).show()
                                }

                                override fun onError(p0: UiError?) {
                                    this@QuestionDetailsActivity.createToast("QQ分享失败", Toast.LENGTH_SHORT).show()
                                }

                            })
                    layer.dismiss()
                }

            }),
                R.id.qqShare).onClick((object : Layer.OnClickListener {
                // Same bundle as the QQ button plus SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN under
                // SHARE_TO_QQ_EXT_INT, which asks the QQ SDK to open the Qzone share directly.
                override fun onClick(layer: Layer, v: View) {
                    val bundle = Bundle()
                    bundle.putString(QQShare.SHARE_TO_QQ_TITLE,
                        titles)
                    bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL,
                        shareUrl)
                    bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY,
                        description)
                    bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,
                        imgUrl)
                    bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName)
                    bundle.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN)
                    Tencent.createInstance(Constant.QQ_APP_ID,this@QuestionDetailsActivity)
                        .shareToQQ(
                            this@QuestionDetailsActivity, bundle, object : IUiListener {
                                override fun onComplete(p0: Any?) {
                                    this@QuestionDetailsActivity.createToast("QQ分享成功", Toast.LENGTH_SHORT).show()
                                }

                                override fun onCancel() {
                                    this@QuestionDetailsActivity.createToast("QQ分享取消", Toast.LENGTH_SHORT).show()
                                }

                                override fun onError(p0: UiError?) {
                                    this@QuestionDetailsActivity.createToast("QQ分享失败", Toast.LENGTH_SHORT).show()
                                }
                            })
                    layer.dismiss()
                }
            }), R.id.qzoneShare)
                .onClickToDismiss(R.id.cancel)
                .show()
        }
        parsing.setOnClickListener {
            if (questionList.isEmpty()) return@setOnClickListener
            // Shows the stored answer and textExplain of the current question whether or not it
            // has been answered yet.
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_look_parsing_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData { layer ->
                    layer.getView<TextView>(R.id.correctAnswer).text =
                        questionList[index].answer
                    layer.getView<TextView>(R.id.parse).text =
                        questionList[index].textExplain
                }
                .onClickToDismiss(R.id.ok)
                .show()
        }
        collectLayout.setOnClickListener {
            if (questionList.isEmpty()) return@setOnClickListener
            // The flag is flipped locally before the request, and the icon and label follow the new value.
            // The response is only shown as a toast.
            questionList[index].collect = !questionList[index].collect
            collectText.setTextColor(
                collectText.context.color(
                    if (questionList[index].collect) R.color.red else R.color.not_collect
                )
            )
            // collect sends the module id from the intent (0 if absent) with the question id,
            // while cancelCollect needs only the question id.
            if (questionList[index].collect) {
                collectIcon.setBackgroundResource(R.mipmap.ic_collected)
                //收藏
                viewModel.collect(intent.getIntExtra("id", 0), questionList[index].id) {
                    createToast(it.message, Toast.LENGTH_SHORT).show()
                }
            } else {
                collectIcon.setBackgroundResource(R.mipmap.ic_collect)
                //取消收藏
                viewModel.cancelCollect(questionList[index].id) {
                    createToast(it.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
        // On the last question this button submits instead of advancing, matching the label set in
        // initQuestion.
        next.setOnClickListener {
            nextQuestion()
        }
        last.setOnClickListener {
            // Going back stops at the first question; there is no wrap-around.
            if (index > 0) {
                index -= 1
                initQuestion()
            }
        }
        discuss.setOnClickListener {
            if (questionList.isEmpty()) return@setOnClickListener
            // Opens the discussion list for the current question's id.
            Internals.internalStartActivity(
                this, DiscussListActivity::class.java, arrayOf(
                    "id" to questionList[index].id
                )
            )
        }
        // The adapter must be attached before getData, because its callback calls initQuestion,
        // which feeds the adapter.
        initRecyclerView()
        getData()
    }

    override fun onDestroy() {
        // Cancelling the channel ends the for-loop in each timer coroutine, so none keeps updating
        // views after the activity is gone.
        tickerChannel.cancel()
        super.onDestroy()
    }

    /**
     * Advances while index is below size - 1; e.g. with 5 questions, indexes 0 to 3 move forward
     * and index 4 submits.
     */
    private fun nextQuestion() {
        if (index < questionList.size - 1) {
            index += 1
            initQuestion()
        } else {
            submit()
        }
    }

    fun submit() {
        // Set before navigating so a later back press skips the confirmation dialog.
        isChecked = true
        // Stops the clock so currentTime stays at the value handed to GradesActivity.
        tickerChannel.cancel()
        Internals.internalStartActivity(
            this, GradesActivity::class.java, arrayOf(
                "id" to intent.getIntExtra("id", 0),
                "time" to currentTime,
                "list" to questionList,
                "title" to intent.getStringExtra("title")
            )
        )
    }

    override fun onBackPressed() {
        // Asks only when at least one option was picked and nothing has been submitted; otherwise
        // back behaves normally.
        if (!isChecked && isAnswered) {
            AnyLayer.dialog(this).contentView(R.layout.dialog_simple_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .bindData { layer ->
                    layer.getView<TextView>(R.id.hint2).text = "是否提交并查看成绩?"
                    layer.getView<TextView>(R.id.cancel).setOnClickListener {
                        // Leaves without submitting; answers already chosen are not sent anywhere.
                        super.onBackPressed()
                        layer.dismiss()
                    }
                    layer.getView<TextView>(R.id.ok).setOnClickListener {
                        submit()
                        layer.dismiss()
                    }
                }
                .show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            // Reloads after login, which also restarts at question 0 and launches another timer
            // coroutine on the same channel.
            EventMessage.EventState.LOGIN_SUCCESS ->
                getData()
            EventMessage.EventState.CHECK_QUESTION -> {
                // The event payload is used directly as the new index, so the sender must pass an
                // Int within the list's range.
                index = message.`object` as Int
                initQuestion()
            }
            EventMessage.EventState.QUESTION_AGAIN,
            EventMessage.EventState.QUESTION_NEXT->{
                finish()
            }
            else -> {}
        }
    }

    private fun initRecyclerView() {
        // The option list never scrolls by itself, so all options are laid out in full.
        recyclerView.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            if (questionList[index].userAnswer.isNullOrBlank()) {//当前题未回答
                isAnswered = true
                // The tapped position is turned into a letter by numToLetter so it can be compared
                // with the answer string.
                questionList[index].userAnswer = numToLetter(position)
                // A full refresh is needed because convert colours every row, not only the tapped
                // one, from the new userAnswer.
                adapter.notifyDataSetChanged()
                // On a wrong answer the user stays on the question so the correct and wrong
                // highlights remain visible, and the question is recorded as incorrect for this
                // module.
                if (questionList[index].userAnswer != questionList[index].answer) {//错误
                    if (Constant.IS_SOUND) {
                        AudioPlayer.audioPlay(R.raw.question_error, 0)
                    }
                    viewModel.addIncorrectQuestion(
                        intent.getIntExtra("id", 0),
                        questionList[index].id
                    )
                } else {//正确
                    if (Constant.IS_SOUND) {
                        AudioPlayer.audioPlay(R.raw.question_correct, 0)
                    }
                    // A correct answer advances at once, and on the last question this submits.
                    nextQuestion()
                }
            }

        }
    }

    private fun getData() {
        // The module id comes from the intent with 0 as fallback, like every other use of "id"
        // here.
        viewModel.getModuleQuestion(intent.getIntExtra("id", 0)) {
            // Each successful load launches a new coroutine reading the shared ticker;
            // runOnUiThread is needed because the loop does not run on the main thread.
            addJob(GlobalScope.launch {
                for (unit in tickerChannel) {
                    currentTime += 1
                    // getTimerList splits the seconds into at least three display strings used as
                    // hour, minute and second.
                    val list = getTimerList(currentTime)
                    runOnUiThread {
                        hour.text = list[0]
                        min.text = list[1]
                        second.text = list[2]
                    }
                }
            })

            // The list is replaced and index reset before initQuestion, so stale answers and
            // positions from an earlier load are dropped.
            questionList.clear()
            questionList.addAll(it)
            index = 0
            // An empty result leaves the views untouched; the isEmpty guards on the buttons rely
            // on this.
            if (questionList.isNotEmpty()) initQuestion()
        }
    }

    private fun initQuestion() {
        // The next button reads as the grades action only when the last question is shown.
        if (index == questionList.size - 1) {
            next.text = "查看成绩"
        } else {
            next.text = "下一题"
        }
        val entity = questionList[index]
        this.content.text = entity.title
        score.text = "${entity.score}分"
        // Shown 1-based; e.g. index 2 of 5 questions gives "3/5".
        indexText.text = "${index + 1}/${questionList.size}"
        collectIcon.setBackgroundResource(if (entity.collect) R.mipmap.ic_collected else R.mipmap.ic_collect)
        collectText.setTextColor(
            collectText.context.color(
                if (entity.collect) R.color.red else R.color.not_collect
            )
        )
        // Giving the adapter this question's options makes it redraw every row through convert.
        adapter.setNewInstance(entity.optionList)
    }

    /**
     * Colours each option from the current question's answer and userAnswer, reading the
     * activity's index and questionList directly.
     */
    inner class Adapter :
        BaseQuickAdapter<QuestionOptionEntity, BaseViewHolder>(R.layout.item_question_option_layout) {
        @SuppressLint("ResourceAsColor")
        override fun convert(holder: BaseViewHolder, item: QuestionOptionEntity) {
            // The option label comes from its row position, the same mapping the click listener
            // uses, so label, stored answer and colour agree.
            holder.setText(R.id.index, numToLetter(holder.layoutPosition))
                .setText(R.id.content, item.content)

            val container = holder.getView<ShapeLinearLayout>(R.id.container)
            val index = holder.getView<TextView>(R.id.index)
            val content = holder.getView<TextView>(R.id.content)

            // Before an answer is chosen, every row takes the normal colours in the final else
            // branch.
            if (!questionList[this@QuestionDetailsActivity.index].userAnswer.isNullOrBlank()) {//该题已选择答案
                // The correct option is highlighted once any answer exists, whether or not the
                // user chose it.
                if (questionList[this@QuestionDetailsActivity.index].answer == numToLetter(holder.layoutPosition)) {
                    container.shapeBuilder?.setShapeSolidColor(resources.getColor(R.color.right_answer_bg))
                        ?.into(container)
                    index.setTextColor(
                        index.context.color(
                            R.color.right_answer_text
                        )
                    )
                    content.setTextColor(
                        content.context.color(
                            R.color.right_answer_text
                        )
                    )
                } else if (questionList[this@QuestionDetailsActivity.index].answer != questionList[this@QuestionDetailsActivity.index].userAnswer && questionList[this@QuestionDetailsActivity.index].userAnswer == numToLetter(
                        holder.layoutPosition
                    )
                ) {
                    // Only the chosen option, when it is wrong, gets the wrong colours; e.g.
                    // answer at position 1 and choice at position 0 give row 1 right, row 0 wrong
                    // and all other rows normal.
                    container.shapeBuilder?.setShapeSolidColor(resources.getColor(R.color.wrong_answer_bg))
                        ?.into(container)
                    index.setTextColor(
                        index.context.color(
                            R.color.wrong_answer_text
                        )
                    )
                    content.setTextColor(
                        content.context.color(
                            R.color.wrong_answer_text
                        )
                    )
                } else {
                    // Rows that are neither correct nor chosen go back to normal colours; this
                    // matters because recycled holders may still carry earlier highlight colours.
                    container.shapeBuilder?.setShapeSolidColor(resources.getColor(R.color.normal_answer_bg))
                        ?.into(container)
                    index.setTextColor(
                        index.context.color(
                            R.color.normal_answer_text
                        )
                    )
                    content.setTextColor(
                        content.context.color(
                            R.color.normal_answer_text
                        )
                    )
                }
            } else {
                // Same normal styling for unanswered questions, resetting any colour left on a
                // reused holder.
                container.shapeBuilder?.setShapeSolidColor(resources.getColor(R.color.normal_answer_bg))
                    ?.into(container)
                index.setTextColor(
                    index.context.color(
                        R.color.normal_answer_text
                    )
                )
                content.setTextColor(
                    content.context.color(
                        R.color.normal_answer_text
                    )
                )
            }
        }
    }
}
