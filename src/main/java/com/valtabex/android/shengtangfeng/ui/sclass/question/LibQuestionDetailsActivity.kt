/*
 * Shows one question's details, loaded by id through ClassViewModel. onCreate sets up the layout
 * and both lists. Each onResume reads the id from the intent, rewires the favorite, edit and
 * delete controls, and reloads the detail, so the screen refreshes after returning from the edit
 * screen. The detail callback fills the text fields, decides which controls to show from the bank
 * type and the creator, and feeds the image grid and the option list.
 */
package com.valtabex.android.shengtangfeng.ui.sclass.question

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.allen.library.shape.ShapeLinearLayout
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.dip2px
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.numToLetter
import com.valtabex.android.common.widget.GridSpaceItemDecoration
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.ImageQuestionAdapter
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.QuestionOptionEntity
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeVisible
import com.valtabex.android.shengtangfeng.ui.sclass.ClassViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtabex.android.common.event.EventMessage
import kotlinx.android.synthetic.main.activity_lib_question_details.*
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.resources.color
import splitties.toast.toast

class LibQuestionDetailsActivity : BaseActionBarActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, id: Int) {
            context.startActivity(Intent(context, LibQuestionDetailsActivity::class.java).putExtra("id", id))
        }
    }

    /**
     * Question id, re-read from the intent on every init and used for favorite, edit and detail
     * calls.
     */
    private var id = 0

    private val studentImageAnswerAdapter: ImageQuestionAdapter by lazy {
        ImageQuestionAdapter()
    }
    private val viewModel by viewModels<ClassViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lib_question_details)
        setActionBarTitle("题目详情")
        initRecyclerView()
    }

    /**
     * Reloading here rather than in onCreate picks up changes made in AddQuestionActivity; each
     * listener is replaced, not stacked, on every resume.
     */
    override fun onResume() {
        super.onResume()
        init()
    }

    private fun init() {
        id = intent.getIntExtra("id", 0)
        collection.setOnClickListener {
            // The checked state read below decides the request: checked sends 1 and the label
            // "已收藏", unchecked sends 0 and "收藏".
            var isFavorites = 0
            collection.apply {
                if (isChecked) {
                    isFavorites = 1
                    text = "已收藏"
                } else {
                    isFavorites = 0
                    text = "收藏"
                }
            }
            viewModel.addOrCancelFavorites(id, isFavorites) {
                toast(it.message)
            }
        }
        editLayout.setOnClickListener {
            Internals.internalStartActivity(this, AddQuestionActivity::class.java, arrayOf<Pair<String, Any?>>("id" to id))
        }
        getData()
    }

    inner class Adapter : BaseQuickAdapter<QuestionOptionEntity, BaseViewHolder>(
        R.layout.item_question_option_layout
    ) {

        /**
         * The label comes from layoutPosition, so the first row gets numToLetter of 0. Both
         * branches set the background and both text colors, so a recycled row never keeps the
         * colors of its previous item.
         */
        override fun convert(holder: BaseViewHolder, item: QuestionOptionEntity) {
            holder.setText(R.id.index, holder.layoutPosition.numToLetter())
                .setText(com.chad.library.R.id.content, item.content)
            val container = holder.getView<ShapeLinearLayout>(R.id.container)
            val index = holder.getView<TextView>(R.id.index)
            val content = holder.getView<TextView>(com.chad.library.R.id.content)
            if (item.isCorrect) {
                container?.shapeBuilder?.setShapeSolidColor(resources.getColor(R.color.right_answer_bg))
                    ?.into(container)
                index.setTextColor(index.context.color(R.color.right_answer_text))
                content.setTextColor(content.context.color(R.color.right_answer_text))
            } else {
                container?.shapeBuilder?.setShapeSolidColor(resources.getColor(R.color.normal_answer_bg))
                    ?.into(container)
                index.setTextColor(index.context.color(R.color.normal_answer_text))
                content.setTextColor(content.context.color(R.color.normal_answer_text))
            }

        }

    }

    private fun getData() {
        viewModel.getQuestionDetail(id) {

            collection.isChecked = it.isFavorites
            collection.text = if (it.isFavorites) "已收藏" else "收藏"
            questionGrade.text = "${it.subjectName}-${it.gradeName}"
            // warehouseType 0 gives one label. Otherwise shareType 1 gives the shared label, and
            // any other value gives the own-bank label and hides the favorite toggle.
            type.text = if (it.warehouseType == 0)
                "淘学题库"
            else {
                if (it.shareType == 1) {
                    "共享题库"
                } else {
                    collection.makeGone()
                    "我的题库"
                }
            }
            
            // The creator block is shown, with avatar and name loaded, only for shareType 1.
            infoLayout.visibility = if(it.shareType == 1){
                it.createImage.loadImage(headImage)
                name.text = it.createName
                View.VISIBLE
            }else{
                View.GONE
            }
            
            // This check runs after the steps above, so its visibility settings win. The creator
            // gets the more menu and loses the favorite toggle and creator block; anyone else has
            // the toggle shown again.
            if (App.USER_ID == (it.createId)){
                collection.makeGone()
                moreLayout.makeVisible()
                infoLayout.makeGone()
            }else{
                collection.makeVisible()
            }
            
            delLayout.setOnClickListener { _ ->
                val title = "是否确认删除${it.title}?"
                // Confirmation dialog whose text names the question title; the cancel view id
                // comes from the update library's resources.
                AnyLayer.dialog(this)
                    .contentView(R.layout.dialog_simple_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData(object : Layer.DataBinder {
                        override fun bindData(layer: Layer) {
                            layer.getView<TextView>(R.id.hint2).text = title
                            // The dialog closes as soon as the request is sent. Only a response
                            // code of 1000 closes this screen and posts QUESTION_BANK_REFRESH so
                            // list screens can reload.
                            layer.getView<TextView>(R.id.ok).setOnClickListener { _ ->
                                viewModel.deletedQuestion(it.id) { res ->
                                    toast(res.message)
                                    if(res.code==1000){
                                        finish()
                                        postEvent(EventMessage.EventState.QUESTION_BANK_REFRESH, "")
                                    }
                                }

                                layer.dismiss()
                            }
                        }
                    })
                    .onClickToDismiss(com.cretin.www.cretinautoupdatelibrary.R.id.cancel)
                    .show()
            }
            
            score.text = "${it.score}分"
            content2.text = it.title
            // When images is blank, the image adapter is cleared.
            if (it.images.isNotBlank()) {
                // Images arrive as one comma-separated string. For "a.jpg,b.jpg," the split gives
                // [a.jpg, b.jpg, ""], and remove drops only the first empty entry, leaving [a.jpg,
                // b.jpg].
                if (it.images?.contains(",")!!) {
                    val images = it.images.split(",").toMutableList()
                    images.remove("")
                    studentImageAnswerAdapter.setNewInstance(images)
                } else {
                    // A non-blank value with no comma is treated as a single image path.
                    studentImageAnswerAdapter.setNewInstance(mutableListOf(it.images))
                }
            } else {
                studentImageAnswerAdapter.setNewInstance(mutableListOf())
            }
            createTime.text = it.createTime
            textExplain.text = it.textExplain
            // When there are no options, the adapter is cleared.
            if (!it.contentDtos.isNullOrEmpty()) {
                adapter.setNewInstance(it.contentDtos.toMutableList())
            } else {
                adapter.setNewInstance(mutableListOf())
            }
        }
    }
    /**
     * Lazy, so the instance exists once initRecyclerView first reads it, before any detail
     * arrives.
     */
    private val adapter: Adapter by lazy {
        Adapter()
    }

    private fun initRecyclerView() {
        // Three-column image grid with 10dp horizontal and vertical spacing; the column count
        // matches the decoration's span of 3.
        imageQuestionRecycler.layoutManager = GridLayoutManager(this, 3)

        imageQuestionRecycler.addItemDecoration(
            GridSpaceItemDecoration(
                3,
                this.dip2px(10f),
                this.dip2px(10f)
            )
        )
        imageQuestionRecycler.adapter = studentImageAnswerAdapter

        // The option list turns off its own vertical scrolling, so it cannot scroll the options by
        // itself.
        optionsRecycler.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        optionsRecycler.adapter = adapter
    }

}
