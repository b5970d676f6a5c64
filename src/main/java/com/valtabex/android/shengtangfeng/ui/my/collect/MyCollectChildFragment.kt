/*
 * Shows one category of the user's favourited questions as a pull-to-refresh list, where each row
 * has a number, a title, the question's options and a delete icon. The category number comes in
 * through the fragment arguments set by newInstance. It is used both to fetch the favourites from
 * CollectionViewModel and as the "id" passed to WrongQuestionActivity by the start button.
 * onViewCreated sets up the list before it triggers the first refresh. Each load replaces all the
 * adapter data, and removing a favourite triggers a full reload.
 */
package com.valtabex.android.shengtangfeng.ui.my.collect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.valtabex.android.shengtangfeng.ui.my.wrong.WrongQuestionActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import splitties.toast.toast

class MyCollectChildFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    private val viewModel by viewModels<CollectionViewModel>()

    companion object {
        private const val TYPE = "type"

        // The type is stored under TYPE, whose value matches the literal "type" that getData and
        // the start button read back. If the two keys drifted apart, requireArguments().getInt
        // would return 0 instead of the category.
        fun newInstance(type: Int): MyCollectChildFragment {
            val bundle = Bundle()
            bundle.putInt(TYPE, type)
            val fragment = MyCollectChildFragment()
            fragment.arguments = bundle
            return fragment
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
        // The adapter must be attached before onRefresh runs, because the load callback writes
        // straight into it.
        initRecyclerView()
        onRefresh()

        requireView().findViewById<ShapeButton>(R.id.start).setOnClickListener {
            // adapter.data holds the last loaded list. Before the first load returns, or when the
            // category has no favourites, it is empty, so the toast is shown instead of opening
            // the practice screen.
            if (adapter.data.isNotEmpty()) {
                Internals.internalStartActivity(
                    activity!!,
                    WrongQuestionActivity::class.java,
                    arrayOf(
                        Pair("id", requireArguments().getInt("type")),
                        Pair("title", "我的收藏")
                    )
                )
            } else {
                toast("暂无收藏试题")
            }
        }
    }

    /**
     * The adapter is created on first use in initRecyclerView, and the start button and the load
     * callback then reuse that same instance.
     */
    private val adapter by lazy {
        Adapter()
    }

    private fun initRecyclerView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(
            resources.getColor(
                R.color.colorPrimary
            )
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(
            getEmptyView(
                this,
                R.mipmap.ic_no_fans,
                "暂无收藏"
            )
        )
    }

    override fun onRefresh() {
        getData()
    }

    /**
     * Each call fetches the whole category again, stops the spinner and swaps in a mutable copy of
     * the result, because setNewInstance keeps and edits the list it is given.
     */
    private fun getData() {
        viewModel.getFavoritesQuestion(requireArguments().getInt("type")) { list ->
            stopRefresh()
            adapter.setNewInstance(list.toMutableList())
        }
    }

    /**
     * view may be null if the result arrives after the view is gone, and then nothing happens.
     * Otherwise the spinner is hidden 800 ms later rather than at once.
     */
    private fun stopRefresh() {
        view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let {
            it.postDelayed({ it.isRefreshing = false }, 800)
        }
    }

    inner class Adapter :
        BaseQuickAdapter<QuestionEntity, BaseViewHolder>(R.layout.item_simple_question_layout) {
        override fun convert(holder: BaseViewHolder, item: QuestionEntity) {
            // layoutPosition is zero-based, so the first row shows "1".
            holder.setText(R.id.index, (holder.layoutPosition + 1).toString())
                .setText(R.id.title, item.title)
            holder.getView<RecyclerView>(R.id.recyclerView).run {
                // options list is shown in full, without scrolling of its own
                layoutManager =
                    object : LinearLayoutManager(requireContext()) {
                        override fun canScrollVertically() = false
                    }
                adapter = OptionAdapter(item.optionList)
            }

            holder.getView<ImageView>(R.id.del).run {
                setOnClickListener {
                    // On success the server's message is toasted and the whole list is fetched
                    // again, which renumbers the remaining rows.
                    viewModel.cancelCollect(item.id) {
                        this@MyCollectChildFragment.toast(it.message)
                        onRefresh()
                    }
                }
            }

        }
    }


    inner class OptionAdapter(list: List<QuestionOptionEntity>) : BaseQuickAdapter<QuestionOptionEntity, BaseViewHolder>(
        R.layout.item_simple_question_option_layout,
        list.toMutableList()
    ) {
        override fun convert(holder: BaseViewHolder, item: QuestionOptionEntity) {
            // The label comes from numToLetter applied to the zero-based option position, followed
            // by fixed spacing and the option text.
            holder.setText(R.id.text, numToLetter(holder.layoutPosition) + "     " + item.content)

        }
    }
}
