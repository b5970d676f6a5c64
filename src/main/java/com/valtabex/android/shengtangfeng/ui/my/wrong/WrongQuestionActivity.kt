/*
 * Runs a one-at-a-time quiz over a question list that is fetched with getIncorrectQuestion when
 * the "isWrong" extra is true, and with getFavoritesQuestion otherwise, while counting elapsed
 * seconds. getData creates a one-second ticker, loads the list, starts a coroutine that turns
 * ticks into hour, minute and second text, resets index and calls initQuestion. initQuestion fills
 * the header and hands the current options to the inner Adapter, which colours each row from the
 * question's answer and userAnswer. The click handlers, the adapter and the navigation all share
 * questionList, index and tickerChannel, and they index questionList[index] directly.
 */
package com.valtabex.android.shengtangfeng.ui.my.wrong

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager

import com.allen.library.shape.ShapeLinearLayout
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.WhiteActionBarActivity
import com.valtabex.android.common.getTimerList
import com.valtabex.android.common.numToLetter
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.QuestionEntity
import com.valtabex.android.shengtangfeng.api.QuestionOptionEntity
import com.valtabex.android.shengtangfeng.ui.learn.question.DiscussListActivity
import com.valtabex.android.shengtangfeng.ui.learn.question.QuestionViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import kotlinx.android.synthetic.main.activity_wrong_question.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch

import per.goweii.anylayer.AnyLayer

import splitties.resources.color
import splitties.toast.toast

class WrongQuestionActivity:WhiteActionBarActivity() {

    private val viewModel by viewModels<QuestionViewModel>()
    /**
     * Number of ticks counted since the last getData, which resets it to 0; getTimerList turns it
     * into the three timer strings.
     */
    private var currentTime=0
    /**
     * Position of the shown question in questionList; only the last/next buttons, next() and a
     * reload change it.
     */
    private var index=0

    private val adapter by lazy {
        Adapter()
    }

    /**
     * Assigned a new ticker on every getData; onDestroy cancels it only if it was ever assigned.
     */
    lateinit var tickerChannel: ReceiveChannel<Unit>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wrong_question)
        val title=intent.getStringExtra("title")
        setActionBarTitle(title)
        setConfirmButtonOnClickListener(R.mipmap.ic_share){

        }
        // Shows the current question's correct answer and its textExplain in a dialog that the
        // cancel view closes.
        parsing.setOnClickListener {
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_look_parsing_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData { view ->
                    view.getView<TextView>(R.id.correctAnswer).text=questionList[index].answer
                    view.getView<TextView>(R.id.parse).text=questionList[index].textExplain
                }
                .onClickToDismiss(R.id.cancel)
                .show()
        }
        // Flips the local collect flag and redraws first, then calls the server; collecting sends
        // the "id" extra together with the question id, while cancelling sends only the question
        // id.
        collectLayout.setOnClickListener{
            questionList[index].collect=!questionList[index].collect
            collectText.setTextColor(
                (collectText.context.color(if (questionList[index].collect) R.color.red else R.color.not_collect))
            )
            if (questionList[index].collect){
                collectIcon.setBackgroundResource(R.mipmap.ic_collected)
                viewModel.collect(intent.getIntExtra("id",0),questionList[index].id){
                    toast(it.message)
                }
            }else{
                collectIcon.setBackgroundResource(R.mipmap.ic_collect)
                viewModel.cancelCollect(questionList[index].id){
                    toast(it.message)
                }
            }
        }
        next.setOnClickListener {
            next()
        }
        last.setOnClickListener {
            // Stops at the first question; next() applies the matching bound at the end.
            if (index>0){
                index--
                initQuestion()
            }
        }

        discuss.setOnClickListener {
            Internals.internalStartActivity(this,DiscussListActivity::class.java,arrayOf("id" to questionList[index].id))
        }

        initRecyclerView()

        getData()
    }

    override fun onDestroy() {
        if (::tickerChannel.isInitialized){
            tickerChannel.cancel()
        }
        super.onDestroy()
    }

    private fun next(){
        // Advances while a later question exists; on the last one it cancels the ticker, freezing
        // the clock, and offers a restart whose ok button calls getData to reload the list and
        // start a fresh timer from zero.
        if (index<questionList.size-1){
            index++
            initQuestion()
        }else{
            tickerChannel.cancel()
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_simple_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData { view ->
                    view.getView<TextView>(R.id.hint2).text="当前试题已做完，是否从头开始做？"
                    view.getView<TextView>(R.id.ok).setOnClickListener {
                        getData()
                        view.dismiss()
                    }
                }
                .onClickToDismiss(R.id.cancel)
                .show()
        }
    }

    private fun initRecyclerView(){
        recyclerView.layoutManager=LinearLayoutManager(this)
        recyclerView.adapter=adapter
        // Only the first tap on a question counts, because userAnswer is set once and never
        // cleared here; the tapped position becomes a letter by numToLetter and is compared to the
        // answer string.
        adapter.setOnItemClickListener { _, _, position ->
            if (questionList[index].userAnswer.isNullOrBlank()){
                questionList[index].userAnswer=position.numToLetter()
                adapter.notifyDataSetChanged()
                // A correct answer moves on at once; a wrong one stays on screen so the adapter
                // can show both colours, and it is reported with the "id" extra.
                if (questionList[index].userAnswer==questionList[index].answer){
                    //如果答案正确跳下一题
                    next()
                }else{
                    viewModel.addIncorrectQuestion(intent.getIntExtra("id",0),questionList[index].id)
                }
            }
        }
    }

    val questionList= mutableListOf<QuestionEntity>()
    private fun getData(){
        // ticker(1000, 0) sends a tick every 1000 ms with no initial delay, so the first tick
        // arrives right away; the coroutine that reads it starts only once the data callback runs.
        tickerChannel=ticker(1000,0)
        currentTime=0
        if (intent.getBooleanExtra("isWrong",false)){
            viewModel.getIncorrectQuestion(intent.getIntExtra("id",0)){
                // GlobalScope.launch runs on a background dispatcher, so the labels are updated
                // through runOnUiThread; the loop ends when tickerChannel is cancelled.
                addJob(GlobalScope.launch {
                    for (e in tickerChannel){
                        currentTime++
                        val list=currentTime.getTimerList()
                        runOnUiThread { hour.text=list[0]
                        min.text=list[1]
                        second.text=list[2] }
                    }
                })
                // Replaces the list instead of appending, so a restart begins again at question 1.
                questionList.clear()
                questionList.addAll(it)
                index=0
                initQuestion()
            }
        }else{
            //初始化收藏题库
            viewModel.getFavoritesQuestion(intent.getIntExtra("id",0)){
                // Same timer coroutine and list reset as the other branch, for the favorites list.
                addJob(GlobalScope.launch {
                    for (e in tickerChannel){
                        currentTime++
                        val list=currentTime.getTimerList()
                        runOnUiThread { hour.text=list[0]
                        min.text=list[1]
                        second.text=list[2] }
                    }
                })
                questionList.clear()
                questionList.addAll(it)
                index=0
                initQuestion()
            }
        }

    }

    /**
     * Example: with index 2 and 10 questions the counter reads "3/10"; the collect icon and colour
     * are taken from the stored flag, so a toggle survives navigation.
     */
    private fun initQuestion(){
        val question=questionList[index]
        content.text=question.title
        score.text="${question.score}分"
        indexText.text="${index+1}/${questionList.size}"
        collectIcon.setBackgroundResource(if (question.collect) R.mipmap.ic_collected else R.mipmap.ic_collect)
        collectText.setTextColor(
            (collectText.context.color(if (question.collect) R.color.red else R.color.not_collect))
        )
        // Replacing the option list rebinds every row, which repaints the colours for this
        // question's userAnswer.
        adapter.setNewInstance(question.optionList)
    }

    inner class Adapter:BaseQuickAdapter<QuestionOptionEntity,BaseViewHolder>(R.layout.item_question_option_layout){
        /**
         * The row's letter comes from layoutPosition; each branch sets all three colours because
         * recycled rows would otherwise keep the last question's colours.
         */
        override fun convert(holder: BaseViewHolder, item: QuestionOptionEntity) {
            holder.setText(R.id.index,holder.layoutPosition.numToLetter())
                .setText(R.id.content,item.content)
            val container=holder.getView<ShapeLinearLayout>(R.id.container)
            val label=holder.getView<TextView>(R.id.index)
            val content=holder.getView<TextView>(R.id.content)
            // Once answered, the row whose letter equals the answer gets the right-answer colours;
            // if the user chose it, this branch also marks their own row as right.
            if (!questionList[index].userAnswer.isNullOrBlank()&&questionList[index].answer==holder.layoutPosition.numToLetter()){
                container.shapeBuilder?.setShapeSolidColor(resources.getColor(R.color.right_answer_bg))?.into(container)
                label.setTextColor(label.context.color(R.color.right_answer_text))
                content.setTextColor(content.context.color(R.color.right_answer_text))
            }else if (questionList[index].answer != questionList[index].userAnswer&&questionList[index].userAnswer==holder.layoutPosition.numToLetter()){
                container.shapeBuilder?.setShapeSolidColor(resources.getColor(R.color.wrong_answer_bg))?.into(container)
                label.setTextColor(label.context.color(R.color.wrong_answer_text))
                content.setTextColor(content.context.color(R.color.wrong_answer_text))
            }else{
                container.shapeBuilder?.setShapeSolidColor(resources.getColor(R.color.normal_answer_bg))?.into(container)
                label.setTextColor(label.context.color(R.color.normal_answer_text))
                content.setTextColor(content.context.color(R.color.normal_answer_text))
            }
        }
    }
}
