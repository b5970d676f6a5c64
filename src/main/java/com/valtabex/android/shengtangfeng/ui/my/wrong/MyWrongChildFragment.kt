/*
 * Lists the wrong questions of one type, with pull-to-refresh, a delete button per question, and a
 * start button. The type is read from arguments, which only newInstance sets; without it,
 * arguments!! throws. onViewCreated wires the list, then loads it through onRefresh and getData.
 * getData asks WrongViewModel for questions, then stops the spinner and replaces the adapter data.
 * Deleting a question calls the view model and reloads the whole list. Start opens
 * WrongQuestionActivity for the same type, but only when the loaded list is non-empty.
 */
package com.valtabex.android.shengtangfeng.ui.my.wrong

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allen.library.shape.ShapeButton
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.numToLetter
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.QuestionEntity
import com.valtabex.android.shengtangfeng.api.QuestionOptionEntity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import splitties.toast.toast

class MyWrongChildFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    private val viewModel: WrongViewModel by viewModels()
    /**
     * One lazy instance is shared by the RecyclerView, the start-button check and the load
     * callback.
     */
    private val adapter: Adapter by lazy { Adapter() }

    inner class Adapter : BaseQuickAdapter<QuestionEntity, BaseViewHolder>(
        R.layout.item_simple_question_layout
    ) {
        override fun convert(holder: BaseViewHolder, item: QuestionEntity) {
            // layoutPosition is 0-based, so the first row shows "1".
            holder.setText(R.id.index, (holder.layoutPosition + 1).toString())
                .setText(R.id.title, item.title)
            // Vertical scrolling is disabled so the nested option list does not scroll inside the
            // outer one. A new manager is created on every bind.
            holder.getView<RecyclerView>(R.id.recyclerView).layoutManager =
                object : LinearLayoutManager(requireContext()) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
            holder.getView<RecyclerView>(R.id.recyclerView).adapter =
                OptionAdapter(item.optionList!!)
            holder.getView<ImageView>(R.id.del).setOnClickListener {
                viewModel.delIncorrectQuestion(item.id) {
                    // After the delete callback, the list is reloaded from the view model rather
                    // than the single row being removed.
                    toast(it.message)
                    onRefresh()
                }
            }
        }
    }

    inner class OptionAdapter(list: MutableList<QuestionOptionEntity>) :
        BaseQuickAdapter<QuestionOptionEntity, BaseViewHolder>(
            R.layout.item_simple_question_option_layout,
            list
        ) {
        override fun convert(holder: BaseViewHolder, item: QuestionOptionEntity) {
            // numToLetter receives the 0-based option position; the spaces separate the label from
            // the option text.
            holder.setText(R.id.text, "${numToLetter(holder.layoutPosition)}     ${item.content}")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_wrong_child_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The list is set up before the first load, so the result lands in an adapter that is
        // already attached.
        initRecyclerView()
        onRefresh()
        view.findViewById<ShapeButton>(R.id.start).setOnClickListener {
            // This checks the data already loaded, so tapping before the first load finishes
            // counts as empty.
            if (adapter.data.isNotEmpty()) {
                // The fragment's type is sent under the key "id".
                val type = arguments!!.getInt(TYPE)
                Internals.internalStartActivity(
                    requireActivity(),
                    WrongQuestionActivity::class.java,
                    arrayOf(
                        "id" to type,
                        "title" to "我的错题",
                        "isWrong" to true
                    )
                )
            } else {
                toast("暂无错题")
            }
        }
    }

    private fun initRecyclerView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            ?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The empty view appears whenever the adapter has no data.
        adapter.setEmptyView(getEmptyView(R.mipmap.ic_empty_wrong, "暂无错题"))
    }

    override fun onRefresh() {
        getData()
    }

    private fun getData() {
        viewModel.getIncorrectQuestion(arguments!!.getInt(TYPE)) {
            stopRefresh()
            // setNewInstance replaces the whole list; a refresh never appends to it.
            adapter.setNewInstance(it.toMutableList())
        }
    }

    private fun stopRefresh() {
        // If the view is already destroyed when data arrives, nothing happens. Otherwise the
        // spinner is hidden 800 ms later.
        view?.findViewById<SwipeRefreshLayout?>(R.id.refreshLayout)?.let {
            it.postDelayed({
                it.isRefreshing = false
            }, 800)
        }
    }

    companion object {
        private const val TYPE = "type"
        /**
         * The type stored here is what getData and the start button read back.
         */
        fun newInstance(type: Int): MyWrongChildFragment {
            val bundle = bundleOf(TYPE to type)
            val fragment = MyWrongChildFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
