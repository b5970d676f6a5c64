/*
 * Lets the user file a new wrong-answer entry for a cover image whose Uri arrives in the launching
 * intent under "cover", choosing one subject and one grade from two grids. onCreate shows the
 * image, sets up both grids and asks AddWrongViewModel for the subject and grade lists, and each
 * result preselects its first entry. The chosen entries live in classEntity and gradeEntity, which
 * the adapter reads on every bind to decide which cell is highlighted. The confirm button uploads
 * the image file first, then submits the question with the upload result, the grade id and the
 * subject id.
 */
package com.valtabex.android.shengtangfeng.ui.my.wrong

import android.net.Uri
import android.os.Bundle
import android.widget.ImageView

import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allen.library.shape.ShapeButton
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.dip2px
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.loading
import com.valtabex.android.common.widget.GridSpaceItemDecoration
import com.valtabex.android.shengtangfeng.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yalantis.ucrop.util.FileUtils

import splitties.resources.color
import splitties.toast.toast

class NewWrongActivity : BaseActionBarActivity() {

    private val viewModel: AddWrongViewModel by viewModels()
    /**
     * Both grids share one adapter class and differ only in item layout, so highlighting in either
     * grid is decided by comparing each item against both selection fields.
     */
    private val classAdapter by lazy { ClassAdapter(R.layout.item_select_class_layout) }
    private val gradeAdapter by lazy { ClassAdapter(R.layout.item_select_grade_layout) }

    /**
     * Filled with the first subject once the list loads, then replaced by each tapped subject; its
     * id is sent with the upload.
     */
    private var classEntity: NameEntity? = null
    private var gradeEntity: NameEntity? = null

    private inner class ClassAdapter(layoutRes: Int) :
        BaseQuickAdapter<NameEntity, BaseViewHolder>(layoutRes) {

        /**
         * Runs for each visible cell on bind, so after a selection changes, notifyDataSetChanged
         * must rebind every cell to move the highlight off the old one.
         */
        override fun convert(holder: BaseViewHolder, item: NameEntity) {
            val tv = holder.getView<ShapeTextView>(R.id.text)
            tv.text = item.name

            // Highlight the currently selected subject or grade
            if (item == classEntity || item == gradeEntity) {
                tv.shapeBuilder?.setShapeStrokeColor(
                    resources.getColor(R.color.selected_class)
                )
                    ?.into(tv)
                tv.setTextColor(tv.color(R.color.selected_class))
            } else {
                tv.shapeBuilder?.setShapeStrokeColor(
                    resources.getColor(R.color.color_ec)
                )
                    ?.into(tv)
                tv.setTextColor(tv.color(R.color.color333))
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_wrong)
        setActionBarTitle("新增错题")
        // The launching intent must carry a Uri under "cover", since the !! throws when it is
        // absent.
        val uri: Uri = intent.getParcelableExtra("cover")!!
        loadImage(uri, findViewById<ImageView>(R.id.coverImage))

        initRecyclerView()
        getData()

        findViewById<ShapeButton>(R.id.okBtn).setOnClickListener {
            addWrongQuestion()
        }
    }

    private fun addWrongQuestion() {
        loading(this, true, "正在上传")
        val uri: Uri = intent.getParcelableExtra("cover")!!
        // The content Uri is resolved to a file path before upload, and the upload callback's
        // value becomes the first argument of upWrongQuestion.
        viewModel.uploadImage(FileUtils.getPath(this, uri)) {
            viewModel.upWrongQuestion(it, gradeEntity!!.id, classEntity!!.id) {
                toast(it.message)
                // The loading dialog is dismissed on any response, but only code 1000 closes the
                // screen; any other code leaves the user here with the toasted message.
                loading(this, false)
                if (it.code == 1000) {
                    finish()
                }
            }
        }
    }

    private fun getData() {
        viewModel.getSubject {
            // The returned list must be non-empty, since first() throws on an empty list.
            classEntity = it.first()
            classAdapter.setNewInstance(it.toMutableList())
        }

        viewModel.getGrade {
            gradeEntity = it.first()
            gradeAdapter.setNewInstance(it.toMutableList())
        }
    }

    private fun initRecyclerView() {
        // Five columns with vertical scrolling turned off, so the grid lays out all its rows
        // inside the page instead of scrolling on its own; the decoration below repeats the column
        // count.
        findViewById<RecyclerView>(R.id.classRecycler).layoutManager =
            object : GridLayoutManager(this@NewWrongActivity, 5) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        findViewById<RecyclerView>(R.id.classRecycler).addItemDecoration(
            GridSpaceItemDecoration(
                5,
                dip2px(this, 12f),
                dip2px(this, 11.5f)
            )
        )
        findViewById<RecyclerView>(R.id.classRecycler).adapter = classAdapter
        // Tapping stores the entity as the subject choice, then rebinds the whole grid.
        classAdapter.setOnItemClickListener { _, _, position ->
            classEntity = classAdapter.data[position]
            classAdapter.notifyDataSetChanged()
        }

        // Four columns; like the subject grid, it cannot scroll vertically.
        findViewById<RecyclerView>(R.id.gradeRecycler).layoutManager =
            object : GridLayoutManager(this@NewWrongActivity, 4) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        findViewById<RecyclerView>(R.id.gradeRecycler).addItemDecoration(
            GridSpaceItemDecoration(
                4,
                dip2px(this, 12f),
                dip2px(this, 8.5f)
            )
        )
        findViewById<RecyclerView>(R.id.gradeRecycler).adapter = gradeAdapter
        gradeAdapter.setOnItemClickListener { _, _, position ->
            gradeEntity = gradeAdapter.data[position]
            gradeAdapter.notifyDataSetChanged()
        }
    }
}
