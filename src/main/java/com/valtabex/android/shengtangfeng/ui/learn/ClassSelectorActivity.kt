/*
 * Shows the grades returned by LearnHomeViewModel.getGrade2 in a two-column grid, and a tap on one
 * opens ExercisesActivity. The incoming "id" extra is read twice: once as the query key for the
 * load, and again in each click handler, where it is passed on as "gradeId" together with the
 * tapped item's id as "subjectId". onCreate must call setContentView before initRecyclerView,
 * because initRecyclerView looks up R.id.recyclerView and then starts the load.
 */
package com.valtabex.android.shengtangfeng.ui.learn

import android.os.Bundle
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.WhiteActionBarActivity
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.Grade2Entity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ClassSelectorActivity : WhiteActionBarActivity() {

    private val viewModel: LearnHomeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_selector)
        setActionBarTitle("选择年级")
        initRecyclerView()
    }

    /**
     * Created on first use inside initRecyclerView, so the RecyclerView and the later getGrade2
     * callback share one instance.
     */
    private val adapter by lazy {
        Adapter()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        getData()
    }

    private fun getData() {
        // A missing "id" extra becomes 0 and is still sent to getGrade2. The callback replaces the
        // adapter's whole data set with a fresh mutable list built from the result.
        viewModel.getGrade2(intent.getIntExtra("id", 0)) {
            adapter.setNewInstance(it.toMutableList())
        }
    }


    inner class Adapter() :
        BaseQuickAdapter<Grade2Entity, BaseViewHolder>(
            R.layout.item_class_select_layout,
            null
        ) {
        override fun convert(holder: BaseViewHolder, item: Grade2Entity) {
            loadImage(item.icon, holder.getView<ImageView>(R.id.icon))
            holder.itemView.setOnClickListener {
                Internals.internalStartActivity(
                    this@ClassSelectorActivity,
                    ExercisesActivity::class.java,
                    arrayOf(
                        "gradeId" to intent.getIntExtra("id", 0),
                        "subjectId" to item.id
                    )
                )
            }
            holder.setText(R.id.text, item.name)
        }
    }
}
