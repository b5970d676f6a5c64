/*
 * Home screen of the learn section: a search box, a message button gated on login, and a
 * three-column grid of nine fixed subject images. The grid's data is a local list of drawable
 * resource ids, so nothing is fetched, and every cell opens ClassSelectorActivity with no extras.
 * All view lookups go through requireView, so they run in onViewCreated, after onCreateView has
 * returned the inflated layout.
 */
package com.valtabex.android.shengtangfeng.ui.learn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.ui.learn.message.MessageActivity
import com.valtabex.android.shengtangfeng.ui.learn.search.LearnSearchActivity
import com.valtabex.android.shengtangfeng.ui.login.LoginActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import splitties.toast.toast

class HomePageFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_home_page_layout, container, false)
    }

    /**
     * requireView is valid here because onCreateView has already returned the layout. Calling
     * initRecyclerView earlier, for example from onCreate, would throw IllegalStateException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
        requireView().findViewById<FrameLayout>(R.id.searchQuestion)
            .setOnClickListener {
                startActivity(LearnSearchActivity::class.java)
            }

        requireView().findViewById<FrameLayout>(R.id.message)
            .setOnClickListener {
                // Constant.IS_LOGIN is read when the click happens, so a login completed in the
                // meantime takes effect on the next tap. Logged-out users see a toast and are sent
                // to LoginActivity instead.
                if (Constant.IS_LOGIN) {
                    // activity!! throws NullPointerException if the fragment is detached when the
                    // click is delivered.
                    Internals.internalStartActivity(activity!!, MessageActivity::class.java, emptyArray())
                } else {
                    toast("请先登录")
                    Internals.internalStartActivity(activity!!, LoginActivity::class.java, emptyArray())
                }
            }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            GridLayoutManager(requireContext(), 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * Nine drawable ids in display order, which fill exactly three rows of the three-column grid.
     * The list is built when the fragment is constructed, before the lazy adapter first reads it.
     */
    private val list = mutableListOf<Int>().apply {
        add(R.mipmap.ic_subject_1)
        add(R.mipmap.ic_subject_2)
        add(R.mipmap.ic_subject_3)
        add(R.mipmap.ic_subject_4)
        add(R.mipmap.ic_subject_5)
        add(R.mipmap.ic_subject_6)
        add(R.mipmap.ic_subject_7)
        add(R.mipmap.ic_subject_8)
        add(R.mipmap.ic_subject_9)
    }

    private val adapter by lazy {
        Adapter(list)
    }


    inner class Adapter(list: MutableList<Int>) :
        BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_subject_layout, list) {
        override fun convert(holder: BaseViewHolder, item: Int) {
            loadImage(item, holder.getView<ImageView>(R.id.image))
            // The handler ignores which image was tapped. Every cell launches
            // ClassSelectorActivity without extras, so that activity reads its "id" extra as the
            // default 0.
            holder.itemView.setOnClickListener {
                Internals.internalStartActivity(
                    this@HomePageFragment.activity!!,
                    ClassSelectorActivity::class.java,
                    emptyArray()
                )
            }
        }
    }
}
