/*
 * Shows the members of one class, whose id comes from the launching intent, as a teacher list and
 * a student list with an index bar beside the students. getData asks the view model for the
 * members, replaces the teacher list and flattens the student sections into one list tagged with
 * each section's letter. The activity's isDelete flag and selectList are read by the shared
 * adapter on every bind. In delete mode, tapping a row toggles its selection instead of opening a
 * chat page, and the confirm button sends the selected user ids for deletion. On code 1000 the
 * screen reloads.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.shape.ShapeButton
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.showBottomDialog
import com.valtabex.android.common.widget.index.IndexBar
import com.valtabex.android.common.widget.index.TitleItemDecoration
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ClassPersonSectionEntity
import com.valtabex.android.shengtangfeng.isStudent
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeVisible
import com.valtabex.android.shengtangfeng.showClassAdminDialog
import com.valtabex.android.shengtangfeng.ui.chat.ChatHomePageActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.toast.toast

class ClassPersonActivity : BaseActionBarActivity() {


    /**
     * Kept between loads so getData can remove the previous decoration before adding a new one;
     * otherwise the section headers would be drawn once per load.
     */
    private var decoration: TitleItemDecoration?= null
    private val viewModel: ClassViewModel by viewModels()
    private var teacherList = mutableListOf<ClassPersonSectionEntity>()
    /**
     * Only cleared and refilled, never reassigned, because the IndexBar and each new
     * TitleItemDecoration hold this same list object.
     */
    private var studentList = mutableListOf<ClassPersonSectionEntity>()

    private val teacherAdapter by lazy {
        ClassPersonAdapter()
    }
    private val studentAdapter by lazy {
        ClassPersonAdapter()
    }

    companion object {
        /**
         * Intent extra key for the class id; a missing extra reads as 0 everywhere it is used.
         */
        private const val ID = "id"

        @JvmStatic
        fun start(context: Context, id: Int) {
            context.startActivity(Intent(context, ClassPersonActivity::class.java).putExtra(ID, id))
        }
    }

    /**
     * Switched on by the management dialog's option 3; nothing in this class sets it back to
     * false.
     */
    var isDelete = false
    /**
     * Entities picked for deletion; toggling relies on the entity's equality for contains and
     * remove.
     */
    var selectList = arrayListOf<ClassPersonSectionEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_person)
        setActionBarTitle("班级成员")
        initRecyclerView()
        // The management button is added only for non-student users. Dialog result 1 opens friend
        // selection for this class, 2 shows the share sheet and 3 enters delete mode.
        if (!isStudent()) {
            setConfirmButtonOnClickListener("管理") {
                showClassAdminDialog(this, getRightText()) {
                    when (it) {
                        1 -> ClassFriendSelectActivity.start(
                            this,
                            this.intent.getIntExtra(ID, 0)
                        )
                        2 -> {
                            this.showBottomDialog(R.layout.dialog_share_class_layout) { layer ->
                                layer.getView<ImageView>(R.id.shareClose).setOnClickListener { layer.dismiss() }
                            }
                        }
                        3 -> {
                            setActionBarTitle("删除成员")
                            isDelete = true
                            this.setRightTextVisibility(false)
                            // Both adapters rebind so every row picks up the new isDelete value,
                            // which shows the checkboxes and changes what a row tap does.
                            teacherAdapter.notifyDataSetChanged()
                            studentAdapter.notifyDataSetChanged()
                            findViewById<ShapeButton>(R.id.okBtn).makeVisible()
                        }
                        else -> {
                        }
                    }
                }

            }
        }

        // Stops with a toast when nothing is selected, so the confirmation dialog only opens with
        // at least one member chosen.
        findViewById<ShapeButton>(R.id.okBtn).setOnClickListener{
            if (selectList.isEmpty()) {
                toast("请选择至少一名班级成员")
                return@setOnClickListener
            }
           AnyLayer.dialog(this)
                .contentView(R.layout.dialog_simple_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData(object : Layer.DataBinder {
                    override fun bindData(layer: Layer) {
                        layer.getView<TextView>(R.id.hint2).text = "确认要删除吗?"
                        layer.getView<TextView>(R.id.ok).setOnClickListener {
                            val id = intent.getIntExtra(ID,0)
                            // Only user ids are sent. For example, two selected entities with
                            // userId 5 and 9 send [5, 9] along with the class id.
                            val ids = selectList.map { it.userId }.toMutableList()
                            viewModel.deletedClassMembers(id, ids) { r ->
                                toast(r.message)
                                // The message is toasted for every result, but only code 1000
                                // posts the refresh event, empties the selection, restores the
                                // button label and reloads the members.
                                if (r.code == 1000){
                                    postEvent(EventMessage.EventState.CLASS_REFRESH,"")
                                    selectList.clear()
                                    findViewById<ShapeButton>(R.id.okBtn).text = "确定"
                                    getData()
                                }
                            }
                            // Runs right after the request is issued, so the dialog closes before
                            // the result arrives.
                            layer.dismiss()
                        }
                    }
                })
                .onClickToDismiss(R.id.cancel)
                .show()
        }

        findViewById<EditText>(R.id.searchEdit).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                this.closeSoftKeyInput()
                getData()
            }
            // Returning false leaves the editor action unconsumed, so the default handling still
            // runs after the reload.
            return@setOnEditorActionListener false
        }

        // Every text change reloads the whole member list, in addition to the search action above.
        findViewById<EditText>(R.id.searchEdit).doAfterTextChanged {
            getData()
        }

        getData()
    }

    /**
     * The callback replaces both adapters' data and rebuilds the student headers. Calls can
     * overlap because typing and deletion both trigger it.
     */
    internal fun getData() {
        viewModel.classTeacherAndStudent(this.intent.getIntExtra(ID,0)){
            studentList.clear()
            //数据重写一遍
            decoration?.let { d ->
                findViewById<RecyclerView>(R.id.studentRecycler).removeItemDecoration(d)
            }
            // Teachers come from data1 as a fresh copy, so the teacher list is replaced rather
            // than refilled.
            teacherList = it.data1.toMutableList()
            findViewById<TextView>(R.id.teacherCount).text = "教师（${teacherList.size}）"
            teacherAdapter.setNewInstance(teacherList)
            // Sections lettered "教师" are skipped. For example, section A with two entries and
            // section B with one give three students tagged A, A, B, and the count reads "学生（3）".
            it.data.filter { section ->
                section.letter !="教师"
            }.forEach { section ->
                section.list.forEach { e ->
                    studentList.add(ClassPersonSectionEntity().apply {
                        nickname =e.nickname
                        headImage = e.headImage
                        id =e.id
                        userId =e.userId
                        isFriend =e.isFriend
                        mobile =e.mobile
                        account =e.account
                        type =e.type
                        baseIndexTag = section.letter
                    })
                }
            }
            findViewById<TextView>(R.id.studentCount).text = "学生（${studentList.size}）"
            studentAdapter.setNewInstance(studentList)
            //重新加载头部
            decoration = TitleItemDecoration(this, studentList)
            // Uses the same studentList object the index bar was given, so headers and index stay
            // in step after each refill.
            findViewById<RecyclerView>(R.id.studentRecycler).addItemDecoration(decoration!!)
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.teacherRecycler).layoutManager =
            object : LinearLayoutManager(this) {
                // Neither list scrolls vertically itself; both lay out all their rows.
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        findViewById<RecyclerView>(R.id.teacherRecycler).adapter = teacherAdapter

        // Held in a local so the index bar can drive this same manager when a letter is pressed.
        val studentManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.studentRecycler).layoutManager = studentManager
        findViewById<RecyclerView>(R.id.studentRecycler).adapter = studentAdapter

        findViewById<IndexBar>(R.id.indexBar)
            .setmPressedShowTextView(findViewById(R.id.tvSideBarHint))
            .setNeedRealIndex(false)
            .setmLayoutManager(studentManager)
            .setmSourceDatas(studentList)


    }

    fun addFriend(remark: String, userId: Int) {
        // The third argument is passed as 0 unchanged; the result message is toasted whatever the
        // outcome.
        viewModel.addFriendOrGroup(userId, remark, 0) {
            toast(it.message)
        }

    }

    /**
     * One adapter class serves both lists and reads the activity's isDelete and selectList
     * directly.
     */
    private inner class ClassPersonAdapter : BaseQuickAdapter<ClassPersonSectionEntity, BaseViewHolder>(R.layout.item_class_person_list_layout) {


        override fun convert(holder: BaseViewHolder, item: ClassPersonSectionEntity) {
            loadImage(item.headImage, holder.getView<ImageView>(R.id.headImage))
            holder
                .setText(R.id.name, item.nickname)
                .setText(R.id.creator, "创建人")
            // The listener is set again on every bind because holders are reused and the mode can
            // change between binds.
            if (isDelete){
                holder.itemView.setOnClickListener {
                    clickCheck(item)
                }
            }else{
                holder.itemView.setOnClickListener {
                    ChatHomePageActivity.start(this@ClassPersonActivity,item.userId.toString())
                }
            }
            holder.getView<ShapeTextView>(R.id.addFriend).apply {
                // Hidden for existing friends and for the signed-in user's own entry, so nobody
                // can add themselves.
                visibility = if (!item.isFriend && item.userId != App.USER_ID) View.VISIBLE else View.GONE
                setOnClickListener {
                    AnyLayer.dialog(this@ClassPersonActivity)
                        .contentView(R.layout.dialog_add_verification_layout)
                        .backgroundColorRes(R.color.dialog_bg)
                        .gravity(Gravity.CENTER)
                        .cancelableOnTouchOutside(false)
                        .cancelableOnClickKeyBack(false)
                        .bindData(object : Layer.DataBinder {
                            override fun bindData(layer: Layer) {
                                loadImage(item.headImage, layer.getView<ImageView>(R.id.headImage))
                                layer.getView<TextView>(R.id.name).text = item.nickname
                                layer.getView<TextView>(R.id.account).text = item.account
                                layer.getView<TextView>(R.id.cancel).setOnClickListener {
                                    layer.dismiss()
                                }
                                layer.getView<TextView>(R.id.add).setOnClickListener {
                                    // Whatever is typed in the remark field is sent as is,
                                    // including an empty string.
                                    addFriend(
                                        layer.getView<EditText>(R.id.remark).text.toString(),
                                        item.userId
                                    )
                                    layer.dismiss()
                                }
                            }
                        })
                        .show()
                }
            }

            //设置多选框
            holder.getView<CheckBox>(R.id.checkbox).apply {
                // Outside delete mode every checkbox is gone; inside it, type 3 entries still show
                // none.
                if (isDelete ){
                    if(item.type == 3){
                        makeGone()
                    }else{
                        makeVisible()
                    }
                }else{
                    makeGone()
                }
                // The checked state is recomputed from selectList on each bind, so a reused holder
                // never keeps a stale check.
                isChecked = selectList.contains(item)
                setOnClickListener {
                    clickCheck(item)
                }
            }



            // The creator label shows only for type 3 entries, the same entries that cannot be
            // selected.
            holder.getView<ShapeTextView>(R.id.creator).visibility = if(item.type ==3 ) View.VISIBLE else View.GONE

        }

        private fun clickCheck(item: ClassPersonSectionEntity){
            // Type 3 entries are ignored, so a tap on such a row in delete mode does nothing.
            if (item.type ==3){
                return
            }
            if (selectList.contains(item)){
                selectList.remove(item)
            }else{
                selectList.add(item)
            }
            // The label shows the running count; with two selected it reads "确定删除(2)". Only this
            // adapter's list is rebound.
            findViewById<ShapeButton>(R.id.okBtn).text = "确定删除(${selectList.size})"
            notifyDataSetChanged()
        }
    }



}
