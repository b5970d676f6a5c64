/*
 * Shows a leaderboard: the top three places, the current user's own rank, and everyone else in a
 * scrolling list. A caller builds the fragment through newInstance, which stores a type and an id
 * in its arguments. When the view is created, the type decides which QuestionViewModel request
 * fetches a RankEntity. The callback fills the podium and own-rank views and then installs a
 * RecyclerView adapter for the remaining entries. Both types run identical view-filling steps;
 * only the request differs.
 */
package com.valtabex.android.shengtangfeng.ui.learn.question

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.RankDetailEntity
import com.valtabex.android.shengtangfeng.api.RankEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import de.hdodenhof.circleimageview.CircleImageView

class RankFragment : BaseFragment() {

    companion object {

        /**
         * Argument keys shared by newInstance, which writes them, and onViewCreated, which reads
         * them.
         */
        private const val TYPE = "type"
        private const val ID = "id"
        /**
         * Type 1 loads the ranking for the given id; type 2 loads the overall ranking and never
         * reads id. Passing these values through arguments lets them survive when the system
         * recreates the fragment.
         */
        fun newInstance(type: Int, id: Int): RankFragment {
            val bundle = bundleOf(
                TYPE to type,
                ID to id
            )
            val fragment = RankFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Scoped to this fragment, so each RankFragment instance issues its own request.
     */
    private val viewModel by viewModels<QuestionViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rank_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Any type other than 1 or 2 starts no request and leaves the layout as inflated. A
        // missing TYPE also falls here, because getInt returns 0 for an absent key.
        when (requireArguments().getInt(TYPE)) {
            1 -> viewModel.getRankList(requireArguments().getInt(ID)) { entity: RankEntity ->
                // onViewCreated's view parameter shadows getView(): the fragment's own view is
                // checked, since it is gone when an answer arrives after the view was destroyed.
                if (this@RankFragment.view == null) return@getRankList
                // second and third are nullable, and when one is absent its views keep their
                // layout defaults. For example, a ranking with a single entry fills only the
                // first-place slot. first and myRank are filled unconditionally.
                entity.second?.let {
                    it.userIcon.loadImage(requireView().findViewById<CircleImageView>(R.id.no2Image))
                    requireView().findViewById<TextView>(R.id.no2Name).text = it.userName
                    requireView().findViewById<TextView>(R.id.no2Score).text = "${it.userScore}分"
                }
                entity.third?.let {
                    it.userIcon.loadImage(requireView().findViewById<CircleImageView>(R.id.no3Image))
                    requireView().findViewById<TextView>(R.id.no3Name).text = it.userName
                    requireView().findViewById<TextView>(R.id.no3Score).text = "${it.userScore}分"
                }
                entity.first.userIcon.loadImage(requireView().findViewById<CircleImageView>(R.id.no1Image))
                entity.myRank.userIcon.loadImage(requireView().findViewById<CircleImageView>(R.id.headImage))
                requireView().findViewById<TextView>(R.id.no1Name).text = entity.first.userName
                requireView().findViewById<TextView>(R.id.no1Score).text = "${entity.first.userScore}分"
                // toString is required here, because TextView.setText with an Int would look the
                // number up as a string resource id.
                requireView().findViewById<TextView>(R.id.myRank).text = entity.myRank.userRank.toString()
                requireView().findViewById<TextView>(R.id.myName).text = entity.myRank.userName
                requireView().findViewById<TextView>(R.id.myScore).text = "${entity.myRank.userScore}分"
                // The details list is handed straight to the adapter, which renders its rows in
                // order beneath the podium.
                initRecyclerView(entity.details as MutableList<RankDetailEntity>)
            }
            2 -> {
                // Same steps as type 1, but this request ignores the ID argument.
                viewModel.getRankAll { entity: RankEntity ->
                    if (this@RankFragment.view == null) return@getRankAll
                    entity.second?.let {
                        it.userIcon.loadImage(requireView().findViewById<CircleImageView>(R.id.no2Image))
                        requireView().findViewById<TextView>(R.id.no2Name).text = it.userName
                        requireView().findViewById<TextView>(R.id.no2Score).text = "${it.userScore}分"
                    }
                    entity.third?.let {
                        it.userIcon.loadImage(requireView().findViewById<CircleImageView>(R.id.no3Image))
                        requireView().findViewById<TextView>(R.id.no3Name).text = it.userName
                        requireView().findViewById<TextView>(R.id.no3Score).text = "${it.userScore}分"
                    }
                    entity.first.userIcon.loadImage(requireView().findViewById<CircleImageView>(R.id.no1Image))
                    entity.myRank.userIcon.loadImage(requireView().findViewById<CircleImageView>(R.id.headImage))
                    requireView().findViewById<TextView>(R.id.no1Name).text = entity.first.userName
                    requireView().findViewById<TextView>(R.id.no1Score).text = "${entity.first.userScore}分"
                    requireView().findViewById<TextView>(R.id.myRank).text = entity.myRank.userRank.toString()
                    requireView().findViewById<TextView>(R.id.myName).text = entity.myRank.userName
                    requireView().findViewById<TextView>(R.id.myScore).text = "${entity.myRank.userScore}分"
                    initRecyclerView(entity.details as MutableList<RankDetailEntity>)
                }
            }
        }
    }

    private fun initRecyclerView(list: MutableList<RankDetailEntity>) {
        // Each call installs a new layout manager and adapter, so a repeated callback replaces the
        // shown list rather than appending to it.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = Adapter(list)
    }

    inner class Adapter(list: MutableList<RankDetailEntity>) :
        BaseQuickAdapter<RankDetailEntity, BaseViewHolder>(R.layout.item_rank_layout, list) {
        /**
         * convert runs once per visible row. The row number comes from the adapter position, not
         * from a rank field on the item: position 0 shows 4, and position 5 shows 9.
         */
        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: RankDetailEntity) {
            // the top three are shown separately, so list entries start at rank 4
            holder.setText(R.id.index, (holder.layoutPosition + 4).toString())
                .setText(R.id.name, item.userName)
                .setText(R.id.score, "${item.userScore}分")
            // userIcon loads itself into the row's avatar through the loadImage extension, as the
            // podium slots do.
            item.userIcon.loadImage(holder.getView<CircleImageView>(R.id.headImage))
        }
    }
}
