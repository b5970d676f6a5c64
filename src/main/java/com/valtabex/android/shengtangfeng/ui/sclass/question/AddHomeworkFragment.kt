/*
 * Shows a paged list of bank questions for one subject and type, filtered by question kind through
 * a radio group and by search text, and lets the user tick questions into the shared selection
 * list on AddHomeworkActivity. onRefresh reloads the kind counts for the radio labels, starts a
 * new load generation, resets paging and fetches page 1. Load-more calls getData for the following
 * pages, and responses from older generations are dropped. Ticking a checkbox posts
 * HOME_WORK_REFRESH, which makes this fragment rebind its rows so that checkbox states match the
 * shared list.
 */
package com.valtabex.android.shengtangfeng.ui.sclass.question

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.postEvent
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.QuestionEntity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.ui.sclass.ClassViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AddHomeworkFragment :BaseFragment(R.layout.fragment_add_homework_layout), SwipeRefreshLayout.OnRefreshListener{
    private var type = 0

    private var subjectId = 0

    private var pageNo=0

    /**
     * Raised on every refresh. getData keeps the value it started with, so a late page from an
     * earlier filter or search is thrown away instead of being appended to the new results.
     */
    private var loadGeneration = 0

    // 3 = all question types
    private var status= 3

    private val viewModel:ClassViewModel by viewModels()

    private val adapter by lazy { Adapter() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        registerEvent()
        init()
        initRecyclerView()
        // Runs last because it needs the arguments read by init and the adapter that
        // initRecyclerView attached.
        onRefresh()
    }

    override fun onEventMessage(eventMessage: EventMessage) {
        if (eventMessage.state== EventMessage.EventState.HOME_WORK_REFRESH){
            adapter.notifyDataSetChanged()
        }
    }

    private fun init(){
        type= requireArguments().getInt(TYPE)
        subjectId= requireArguments().getInt(SUBJECT)
        // Checked before the listener is attached, so this initial selection does not start a
        // second refresh on top of the one in onViewCreated.
        requireView().findViewById<RadioButton>(R.id.allNum).isChecked=true
        // Maps the checked button to the status sent to getQuestionPage: 0 choice, 1 subjective, 2
        // offline, and 3 all or any unknown id. Each change reloads from page 1.
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener{  _, checkedId ->
            status = when(checkedId){
                R.id.allNum ->3
                R.id.choiceNum ->0
                R.id.subjectiveNum ->1
                R.id.offlineNum ->2
                else ->3
            }
            onRefresh()
        }
    }

    private fun initRecyclerView(){
        requireView().findViewById<EditText>(R.id.searchEdit).setOnEditorActionListener { _, actionID, _ ->
            if (actionID == EditorInfo.IME_ACTION_SEARCH) {
                closeSoftKeyInput(this)
                onRefresh()
            }
            // Returning false lets the editor's default action handling continue after the search.
            false
        }
        requireView().findViewById<EditText>(R.id.searchEdit).addTextChangedListener(
            object: TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence, start: Int, count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence, start: Int, before: Int,
                    count: Int
                ){
                }

                // Fires after every edit, but only an emptied field reloads, which brings back the
                // unfiltered list. Non-empty text is applied only by the IME search action.
                override fun afterTextChanged(s: Editable) {
                    if (requireView().findViewById<EditText>(R.id.searchEdit).text.isBlank()){
                        onRefresh()
                    }
                }
            }
        )

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager=LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter
        adapter.setEmptyView(getEmptyView(this,R.mipmap.ic_empty_wrong,"暂无试题"))
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEvent()
    }

    override fun onRefresh() {
        getCount()
        // Bumped before paging is reset, so any request still in flight fails the generation check
        // in getData.
        loadGeneration++
        pageNo=0
        getData()
    }

    private fun getCount(){
        // The counts are independent of the kind filter and the search text. The view check skips
        // the update when the reply comes back after the view is gone.
        viewModel.getQuestionCount("",subjectId,type){countEntity ->
            val root = view ?: return@getQuestionCount
            root.findViewById<RadioButton>(R.id.allNum).text = "全部(${countEntity.allNum})"
            root.findViewById<RadioButton>(R.id.choiceNum).text = "选择题(${countEntity.choiceNum})"
            root.findViewById<RadioButton>(R.id.subjectiveNum).text = "主观题(${countEntity.subjectiveNum})"
            root.findViewById<RadioButton>(R.id.offlineNum).text = "线下题(${countEntity.offlineNum})"
        }
    }

    private fun getData(){
        // Incremented before the request, so the first call after a refresh asks for page 1. The
        // local page copy keeps the number this reply belongs to even if pageNo moves on.
        pageNo++
        val page = pageNo
        val generation = loadGeneration
        viewModel.getQuestionPage("",pageNo,status,subjectId,requireView().findViewById<EditText>(R.id.searchEdit).text.toString(),type){
            if (generation != loadGeneration) return@getQuestionPage
            stopRefresh()
            // Page 1 replaces the list and later pages append. For example, refresh, then two
            // load-mores, gives pages 1, 2 and 3 in order.
            if (page==1){
                adapter.setNewInstance(it.list)
            }else{
                adapter.addData(it.list)
            }
            // With totalPage 3, the reply for page 3 ends load-more. This runs after stopRefresh,
            // so it overrides the loadMoreComplete called there.
            if (it.totalPage==page){
                adapter.loadMoreModule.loadMoreEnd()
            }
        }
    }

    private fun stopRefresh(){
        // The spinner is cleared 800 ms later, through the view's message queue.
        view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.run {
            postDelayed({
                isRefreshing = false
            },800)
        }
        adapter.loadMoreModule.isEnableLoadMore=true
        adapter.loadMoreModule.loadMoreComplete()
    }

    /**
     * Inner so that it can use the fragment's requireContext when a row is clicked.
     */
    inner class Adapter: BaseQuickAdapter<QuestionEntity, BaseViewHolder>(R.layout.item_add_homework_question_layout), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: QuestionEntity) {
            // Uses the same kind codes as the radio filter, and any value other than 1 or 2 is
            // shown as a choice question.
            val type = when(item.type.value){
                1->"主观题"
                2->"线下题"
                else -> "选择题"
            }
            holder.setText(R.id.type,type).setText(R.id.score,"${item.score}分").setText(R.id.title,item.title)
                .setText(R.id.time,item.createTime)
            holder.getView<LinearLayout>(R.id.isUse).visibility = if (item.isUse) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener {
                LibQuestionDetailsActivity.start(requireContext(),item.id)
            }
            val checkbox = holder.getView<CheckBox>(R.id.checkbox)
            // Recomputed on every bind because recycled rows reuse their checkbox. The check
            // relies on QuestionEntity equality, as does remove below.
            checkbox.isChecked = AddHomeworkActivity.questionList.contains(item)
            checkbox.setOnClickListener {
                // A click listener runs after the toggle, so isChecked is already the new state.
                if (checkbox.isChecked){
                    AddHomeworkActivity.questionList.add(item)
                }else{
                    AddHomeworkActivity.questionList.remove(item)
                }
                // Makes onEventMessage redraw the rows, so every visible checkbox reflects the
                // updated shared list.
                postEvent(EventMessage.EventState.HOME_WORK_REFRESH, "")
            }
        }

    }

    companion object{
        /**
         * Argument keys written by newInstance and read back in init.
         */
        private const val TYPE = "type"
        private const val SUBJECT = "subject"

        /**
         * Create instances here so arguments are always set (the system recreates the fragment
         * with them). init reads them with requireArguments.
         */
        fun newInstance(type:Int,subjectId:Int) = AddHomeworkFragment().apply {
            val bundle=Bundle()
            bundle.putInt(TYPE,type)
            bundle.putInt(SUBJECT,subjectId)
            arguments = bundle
        }
    }


}
