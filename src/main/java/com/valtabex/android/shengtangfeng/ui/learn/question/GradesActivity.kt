/*
 * Shows the result screen for a finished question module. It counts correct answers and totals
 * their scores from the list passed in the intent, shows them with the elapsed time, and submits
 * the totals through QuestionViewModel. A five-column answer sheet colours each question by its
 * outcome. Its buttons post events and open other screens, and when sound is on a gift video plays
 * over the page, shown and hidden by the player callbacks.
 */
package com.valtabex.android.shengtangfeng.ui.learn.question

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.WhiteActionBarActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.getTimerList
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.common.widget.CircleTextView
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.QuestionEntity
import com.valtabex.android.shengtangfeng.ui.learn.question.player.VideoGiftView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ss.ugc.android.alpha_player.IMonitor
import com.ss.ugc.android.alpha_player.IPlayerAction
import com.ss.ugc.android.alpha_player.model.ScaleType
import kotlinx.android.synthetic.main.activity_grades.*

class GradesActivity : WhiteActionBarActivity() {

    private val viewModel by viewModels<QuestionViewModel>()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grades)
        val title = intent.getStringExtra("title")
        setActionBarTitle(title)
        // The intent must carry the answered questions under "list"; this one list feeds the
        // tally, the answer sheet and the choice of gift.
        val list = intent.getSerializableExtra("list") as MutableList<QuestionEntity>
        val moduleId = intent.getIntExtra("id", 0)
        val time = intent.getIntExtra("time", 0)
        var count = 0
        var grades = 0
        // A question counts only when userAnswer equals answer, and each one adds 1 to count and
        // its score to grades. For example, three correct questions worth 5, 5 and 10 give count 3
        // and grades 20.
        list.forEach {
            if (it.userAnswer == it.answer) {
                count++
                grades += it.score
            }
        }
        // An empty list also passes this check, because count and size are both 0.
        if (count == list.size) {
            this.text.text = "全部答对啦，真是太棒啦！"
        }
        val timeList = getTimerList(time)
        this.grades.text = grades.toString()
        this.integralText.text = count.toString()
        // Only the first three entries returned by getTimerList are used, joined with a prime, a
        // prime and a double prime.
        this.timeText.text = "${timeList[0]}′${timeList[1]}′${timeList[2]}″"
        // The same grades total is sent as both integral and score, along with the module id and
        // the elapsed time.
        viewModel.commitModule(
            mapOf("integral" to grades, "score" to grades, "moduleId" to moduleId, "time" to time)
                .toRequestBody()
        ) { result ->
            this.next.setOnClickListener {
                // The next button gets this listener only inside the commit callback, so tapping
                // it does nothing until the submission returns. result.data1 becomes the id that
                // QuestionDetailsActivity is opened with.
                postEvent(EventMessage.EventState.QUESTION_NEXT, "")
                finish()
                Internals.internalStartActivity(
                    this, QuestionDetailsActivity::class.java, arrayOf(
                        "id" to result.data1,
                        "title" to intent.getStringExtra("title")
                    )
                )
            }
        }
        initRecyclerView(list)
        this.again.setOnClickListener {
            postEvent(EventMessage.EventState.QUESTION_AGAIN, "")
            finish()
            Internals.internalStartActivity(
                this,
                QuestionDetailsActivity::class.java,
                arrayOf("id" to moduleId, "title" to intent.getStringExtra("title"))
            )
        }
        this.rank.setOnClickListener {
            Internals.internalStartActivity(
                this,
                RankActivity::class.java,
                arrayOf("id" to intent.getIntExtra("id", 0))
            )
        }
        // The threshold uses integer halving. With 10 questions, 4 correct gives 4 < 5 and type 2,
        // while 5 correct gives type 1. With 9 questions the threshold is 4, so 4 correct already
        // gives type 1.
        initVideoGift((if (count < list.size / 2) 2 else 1))
    }

    // The empty click listener makes the overlay clickable, so it takes taps meant for views under
    // it. Nothing is attached or played unless Constant.IS_SOUND is set. The gift starts one
    // second after attachView and uses the external files directory as its path.
    private fun initVideoGift(type: Int) {
        videoGiftView.setOnClickListener { }
        if (Constant.IS_SOUND) {
            videoGiftView.initPlayerController(this, this, mPlayerAction, mMonitor)
            videoGiftView.attachView()
            videoGiftView.postDelayed({
                videoGiftView.startVideoGift(type, getExternalFilesDir(null)!!.path)
            }, 1000)
        }
    }

    // The player is detached and released on every destroy, whether or not initVideoGift attached
    // it.
    override fun onDestroy() {
        super.onDestroy()
        videoGiftView.detachView()
        videoGiftView.releasePlayerController()
    }

    // Property initializers run during construction, so this and mMonitor already exist when
    // onCreate passes them to initPlayerController. startAction makes the gift view visible and
    // endAction sets it to GONE; size changes are only logged.
    private val mPlayerAction: IPlayerAction = object : IPlayerAction {
        override fun onVideoSizeChanged(videoWidth: Int, videoHeight: Int, scaleType: ScaleType) {
            loge(
                "call onVideoSizeChanged(), videoWidth = " + videoWidth
                        + ", videoHeight = " + videoHeight + ", scaleType = " + scaleType
            )
        }

        override fun startAction() {
            loge("call startAction()")
            val videoGiftView = findViewById<VideoGiftView>(R.id.videoGiftView)
            videoGiftView.visibility = View.VISIBLE
        }

        override fun endAction() {
            loge("call endAction")
            val videoGiftView = findViewById<VideoGiftView>(R.id.videoGiftView)
            videoGiftView.visibility = View.GONE
        }
    }

    private val mMonitor: IMonitor = object : IMonitor {
        override fun monitor(
            state: Boolean,
            playType: String,
            what: Int,
            extra: Int,
            errorInfo: String
        ) {
            loge(
                "call monitor(), state: " + state + ", playType = " + playType +
                        ", what = " + what + ", extra = " + extra + ", errorInfo = " + errorInfo
            )
        }
    }

    private fun initRecyclerView(list: MutableList<QuestionEntity>) {
        this.recyclerView.layoutManager = GridLayoutManager(this, 5)
        this.recyclerView.adapter = Adapter(list)
    }

    inner class Adapter(list: MutableList<QuestionEntity>) :
        BaseQuickAdapter<QuestionEntity, BaseViewHolder>(
            R.layout.item_answer_sheet_layout,
            list
        ) {
        /**
         * The label is the 1-based position, so the first cell shows 1. Tapping a cell posts
         * CHECK_QUESTION with its 0-based position and closes this screen. A null or blank
         * userAnswer gets the normal colours, a mismatch with answer gets the wrong colours, and a
         * match gets the right colours.
         */
        override fun convert(holder: BaseViewHolder, item: QuestionEntity) {
            val textView = holder.getView<CircleTextView>(R.id.text)
            textView.text = (holder.layoutPosition + 1).toString()
            holder.itemView.setOnClickListener {
                postEvent(EventMessage.EventState.CHECK_QUESTION, holder.layoutPosition)
                finish()
            }
            if (item.userAnswer.isNullOrBlank()) {
                textView.backColor = resources.getColor(R.color.normal_answer_sheet_bg)
                textView.myStorkColor = resources.getColor(R.color.normal_answer_sheet_stork)
                textView.myTextColor = resources.getColor(R.color.normal_answer_sheet_text)
            } else {
                if (item.userAnswer != item.answer) {//答错了
                    textView.backColor = resources.getColor(R.color.wrong_answer_sheet_bg)
                    textView.myStorkColor = resources.getColor(R.color.wrong_answer_sheet_bg)
                    textView.myTextColor = resources.getColor(R.color.white)
                } else {
                    textView.backColor = resources.getColor(R.color.right_answer_sheet_bg)
                    textView.myStorkColor = resources.getColor(R.color.right_answer_sheet_bg)
                    textView.myTextColor = resources.getColor(R.color.white)
                }
            }
        }
    }
}
