/*
 * Builds a form that creates a new question or, when started with a non-zero "id" extra, edits an
 * existing one, and sends it through ClassViewModel.addQuestion. onCreate first loads the subject,
 * grade and score lists and any existing question via init, then sets up the image grid and option
 * list in initRecyclerView, then wires the radio buttons, selectors and submit button. Two
 * draggable adapters hold the editable state: ImageBoxAdapter keeps image strings with an empty
 * string as the trailing add tile, and OptionAdapter keeps option texts that its EditText watchers
 * write back. Picked photos return through onActivityResult, a single one via a UCrop step, and
 * are uploaded before entering the grid. submit validates the form and encodes the type as 0 for
 * online choice, 1 for online subjective and 2 for offline.
 */
package com.valtabex.android.shengtangfeng.ui.sclass.question

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allen.library.shape.ShapeButton
import com.allen.library.shape.ShapeLinearLayout
import com.valtabex.android.common.Constant
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.dip2px
import com.valtabex.android.common.engine.GlideEngine
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.imageloader.GlideImageEngine
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.numToLetter
import com.valtabex.android.common.showPhotoSelector
import com.valtabex.android.common.widget.GridSpaceItemDecoration
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeVisible
import com.valtabex.android.shengtangfeng.showSingleIndexSelector
import com.valtabex.android.shengtangfeng.showSingleSelector
import com.valtabex.android.shengtangfeng.ui.sclass.ClassViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.maning.imagebrowserlibrary.MNImageBrowser
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.util.FileUtils

import java.io.File

import per.goweii.anylayer.AnyLayer

import splitties.toast.toast

class AddQuestionActivity : BaseActionBarActivity() {

    /**
     * Starts holding only the empty add tile. Uploads are inserted at index size - 1 so the tile
     * stays last, e.g. [""] plus "a" gives ["a", ""].
     */
    val imageBoxAdapter by lazy { ImageBoxAdapter(mutableListOf("")) }
    /**
     * Starts with four blank options. The add button grows it to at most six, and submit sends
     * this list as the options in its current order.
     */
    private val optionAdapter by lazy {
        OptionAdapter(mutableListOf("", "", "", ""))
    }
    private val viewModel by viewModels<ClassViewModel>()

    /**
     * Replaced by the lists that init requests from viewModel. The selectors read whatever these
     * hold at click time.
     */
    var subjectList = listOf<NameEntity>()
    var gradeList = listOf<NameEntity>()
    /**
     * Holds 1 through the maximum score reported by viewModel.getScore. Entries are only appended,
     * never cleared, so it is filled once per init call.
     */
    private var scoreList = mutableListOf<Int>()
    /**
     * Set by the selectors, or by name lookup in edit mode. submit refuses to send while either is
     * null and otherwise reads their ids.
     */
    var subjectEntity: NameEntity? = null
    var gradeEntity: NameEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_question)
        setActionBarTitle("添加题目")
        init()
        initRecyclerView()

        findViewById<ImageView>(R.id.typeHint).setOnClickListener {
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_rich_text_hint_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData { layer -> layer.getView<TextView>(R.id.title).text = "题目类型说明" }
                .onClickToDismiss(R.id.tv_ok) // 这里相当于设置onClick监听
                .show()
        }
        findViewById<ImageView>(R.id.typeHint2).setOnClickListener {
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_rich_text_hint_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData { layer -> layer.getView<TextView>(R.id.title).text = "题目属性说明" }
                .onClickToDismiss(R.id.tv_ok) // 这里相当于设置onClick监听
                .show()
        }
        // These defaults are set before the change listeners below are attached, so the listener
        // logic does not run for them and the starting visibility comes from the layout.
        findViewById<RadioButton>(R.id.online).isChecked = true
        findViewById<RadioButton>(R.id.choice).isChecked = true
        findViewById<CheckBox>(R.id.shareChoice).isChecked = true
        //添加选项
        findViewById<ShapeLinearLayout>(R.id.addOption).setOnClickListener {
            // Options are capped at six, so a click at six adds nothing.
            if (optionAdapter.data.size < 6) {
                optionAdapter.addData("")
            }
            // Checked after adding, so the click that reaches six also hides the button. Options
            // loaded in edit mode do not hide it until its next click.
            if (optionAdapter.data.size >= 6) {
                findViewById<ShapeLinearLayout>(R.id.addOption).makeGone()
            }
        }
        // Fires on any change of the online button's checked state. Going online restores the type
        // row and the reference answer, and shows options only for a choice question. Going
        // offline hides all three and shows the offline grading note instead.
        findViewById<RadioButton>(R.id.online).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (findViewById<RadioButton>(R.id.choice).isChecked) {
                    findViewById<LinearLayout>(R.id.choiceOption).makeVisible()

                } else {
                    findViewById<LinearLayout>(R.id.choiceOption).makeGone()

                }
                findViewById<TextView>(R.id.subHint).makeGone()
                findViewById<LinearLayout>(R.id.questionType).makeVisible()
                findViewById<ConstraintLayout>(R.id.referenceAnswerLayout).makeVisible()
            } else {
                findViewById<ConstraintLayout>(R.id.referenceAnswerLayout).makeGone()
                findViewById<LinearLayout>(R.id.choiceOption).makeGone()
                findViewById<LinearLayout>(R.id.questionType).makeGone()
                findViewById<TextView>(R.id.subHint).text = "请注意，线下题需要教师进行批改评分"
                findViewById<TextView>(R.id.subHint).makeVisible()
            }

        }
        // Shows options and the reference answer for choice questions; otherwise hides them and
        // shows the subjective grading note. This runs whether or not online is checked.
        findViewById<RadioButton>(R.id.choice).setOnCheckedChangeListener { _, isChecked ->

            if (isChecked) {
                findViewById<LinearLayout>(R.id.choiceOption).makeVisible()
                findViewById<TextView>(R.id.subHint).makeGone()
                findViewById<ConstraintLayout>(R.id.referenceAnswerLayout).makeVisible()
            } else {
                findViewById<LinearLayout>(R.id.choiceOption).makeGone()
                findViewById<ConstraintLayout>(R.id.referenceAnswerLayout).makeGone()
                findViewById<TextView>(R.id.subHint).text = "请注意，主观题需要教师进行批改评分"
                findViewById<TextView>(R.id.subHint).makeVisible()
            }

        }
        findViewById<TextView>(R.id.subjectName).setOnClickListener {
            // The selector reports an index into the name list, which maps back to the same
            // position in subjectList.
            showSingleIndexSelector(this, subjectList.map { it.name }.toMutableList()) { index ->
                subjectEntity = subjectList[index]
                findViewById<TextView>(R.id.subjectName).text = subjectList[index].name
            }
        }
        findViewById<TextView>(R.id.gradeName).setOnClickListener {
            showSingleIndexSelector(this, gradeList.map { it.name }.toMutableList()) { index ->
                gradeEntity = gradeList[index]
                findViewById<TextView>(R.id.gradeName).text = gradeList[index].name
            }
        }
        findViewById<TextView>(R.id.score).setOnClickListener {
            // The chosen score string goes straight into the score text, which submit sends
            // unchanged.
            showSingleSelector(this, scoreList.map { it.toString() }.toMutableList()) {
                findViewById<TextView>(R.id.score).text = it
            }
        }
        findViewById<TextView>(R.id.answer).setOnClickListener {
            // Offers one letter per current option, built by numToLetter from the index just as
            // OptionAdapter labels each row, e.g. four options give the labels for 0 to 3. Options
            // added later appear here on the next click.
            showSingleSelector(this, (0 until optionAdapter.data.size).map { numToLetter(it) }.toMutableList()) {
                findViewById<TextView>(R.id.answer).text = it
            }
        }
        findViewById<ShapeButton>(R.id.submit).setOnClickListener {
            submit()
        }
    }

    private fun init() {
        // Each list replaces its field when its callback runs. The score callback receives the
        // maximum score, and the range 1 until it + 1 adds 1..max, e.g. 5 gives 1, 2, 3, 4, 5.
        viewModel.getQuestionSubject { subjectList = it }
        viewModel.getQuestionGrade { gradeList = it }
        viewModel.getScore { (1 until (it + 1)).forEach { scoreList.add(it) } }
        // A non-zero "id" extra means edit mode. The default is 0, so a missing extra means a new
        // question, and submit then passes null as the id.
        if (intent.getIntExtra("id", 0) != 0) {
            viewModel.getQuestionDetail(intent.getIntExtra("id", 0)) {
                // Type 2 is offline. Otherwise 0 is a choice question and any other value is
                // subjective, matching the encoding submit sends. The listeners from onCreate only
                // update visibility if they are registered by the time this callback runs.
                if (it.type.value != 2) {
                    findViewById<RadioButton>(R.id.online).isChecked = true
                    findViewById<RadioButton>(R.id.offline).isChecked = false
                    if (it.type.value == 0) {
                        findViewById<RadioButton>(R.id.choice).isChecked = true
                        findViewById<RadioButton>(R.id.subjective).isChecked = false
                    } else {
                        findViewById<RadioButton>(R.id.choice).isChecked = false
                        findViewById<RadioButton>(R.id.subjective).isChecked = true
                    }
                } else {
                    findViewById<RadioButton>(R.id.online).isChecked = false
                    findViewById<RadioButton>(R.id.offline).isChecked = true
                }
                // The names are shown, and subjectEntity and gradeEntity are looked up by them.
                findViewById<TextView>(R.id.subjectName).text = it.subjectName
                findViewById<TextView>(R.id.gradeName).text = it.gradeName
                // If no entry matches the shown name, find returns null, and submit keeps asking
                // for a subject or grade until one is picked.
                viewModel.getQuestionSubject { l -> subjectEntity = l.find { s -> s.name == it.subjectName } }
                viewModel.getQuestionGrade { l -> gradeEntity = l.find { g -> g.name == it.gradeName } }
                findViewById<EditText>(R.id.questionTitle).setText(it.title)
                // Images arrive as one string, and comma-separated values become several entries,
                // all inserted before the add tile, e.g. "a,b" turns [""] into ["a", "b", ""].
                // This path does not check the nine-entry limit used after uploads.
                if (!it.images.isNullOrBlank()) {
                    if (it.images.contains(",")) {
                        imageBoxAdapter.addData(imageBoxAdapter.data.size - 1, it.images.split(","))
                    } else {
                        imageBoxAdapter.addData(imageBoxAdapter.data.size - 1, it.images)
                    }
                }
                if (!it.contentDtos.isNullOrEmpty()) {
                    // setList replaces the four default blanks with the stored option texts, in
                    // their stored order.
                    optionAdapter.setList(it.contentDtos.map { it.content })
                }
                findViewById<TextView>(R.id.score).text = it.score.toString()
                findViewById<EditText>(R.id.textExplain).setText(it.textExplain)
            }
        }
    }

    private fun submit() {
        // Checks run in this order and stop at the first failure, so only one toast is shown per
        // tap.
        if( findViewById<EditText>(R.id.questionTitle).text.isNullOrBlank()){
            toast("请输入题干内容")
            return
        }
        if(findViewById<TextView>(R.id.score).text.isNullOrBlank()){
            toast("请设置分数")
            return
        }
        if( gradeEntity==null){
            toast("请选择年级")
            return
        }
        if( subjectEntity==null){
            toast("请选择学科")
            return
        }
        // Options and an answer are only required for an online choice question. Any blank option
        // row stops the whole submit.
        if (findViewById<RadioButton>(R.id.online).isChecked && findViewById<RadioButton>(R.id.choice).isChecked) {
           var flag=false
           optionAdapter.data.forEach {
               if(it.isNullOrBlank()){
                   flag=true
               }
           }
            if( flag){
                toast("请设置选项")
                return
            }
            if( findViewById<TextView>(R.id.answer).text.isNullOrBlank()){
                toast("请设置参考答案")
                return
            }
        }

        // The arguments are: answer letter, options, grade id, image list, score text, share flag
        // 1 or 0, subject id, explanation, title, type, and the edit id or null. Both non-null
        // assertions hold because the checks above return early on null. Type is 2 when offline, 1
        // when online but not choice, and 0 otherwise.
        viewModel.addQuestion(
            findViewById<TextView>(R.id.answer).text.toString(),
            optionAdapter.data,
            gradeEntity!!.id,
            imageBoxAdapter.data,
            findViewById<TextView>(R.id.score).text.toString(),
            if (findViewById<CheckBox>(R.id.shareChoice).isChecked) 1 else 0,
            subjectEntity!!.id,
            findViewById<EditText>(R.id.textExplain).text.toString(),
            findViewById<EditText>(R.id.questionTitle).text.toString(),
            if (!findViewById<RadioButton>(R.id.online).isChecked) 2 else if (findViewById<RadioButton>(R.id.online).isChecked && !findViewById<RadioButton>(
                    R.id.choice
                ).isChecked
            ) 1 else 0,
            if (intent.getIntExtra("id", 0) != 0) intent.getIntExtra("id", 0) else {
                null
            }
        ) {
            // The returned message is toasted either way. Only code 1000 counts as success: it
            // posts CREATE_QUESTION_OK and closes the screen. On any other code the form stays
            // open for another try.
            toast(it.message)
            if (it.code == 1000) {
                postEvent(EventMessage.EventState.CREATE_QUESTION_OK,"")
                finish()
            }
        }
    }

    private fun initRecyclerView() {
        // Three columns that never scroll vertically, so the grid lays out all of its rows. The
        // decoration uses the same column count with 12.5 dp spacing.
        findViewById<RecyclerView>(R.id.imageBox).layoutManager = object : GridLayoutManager(this, 3) {
            override fun canScrollVertically() = false
        }
        findViewById<RecyclerView>(R.id.imageBox).addItemDecoration(
            GridSpaceItemDecoration(
                3,
                dip2px(12.5f),
                dip2px(12.5f)
            )
        )
        findViewById<RecyclerView>(R.id.imageBox).adapter = imageBoxAdapter
        // Dragging reorders the adapter's entries, so the image order that submit sends follows
        // the drag.
        imageBoxAdapter.draggableModule.isDragEnabled = true
        imageBoxAdapter.draggableModule.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder,
                from: Int,
                target: RecyclerView.ViewHolder,
                to: Int
            ) {
            }

            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                // The "图N" labels come from layoutPosition at bind time. A full rebind after a
                // drag renumbers them in their new order. The add tile is moved back to the end.
                if (imageBoxAdapter.data.remove("")) imageBoxAdapter.data.add("")
                imageBoxAdapter.notifyDataSetChanged()
            }
        })
        findViewById<RecyclerView>(R.id.optionRecycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.optionRecycler).adapter = optionAdapter
        optionAdapter.draggableModule.isDragEnabled = true
        optionAdapter.draggableModule.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder,
                from: Int,
                target: RecyclerView.ViewHolder,
                to: Int
            ) {
            }

            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            }

            // A full rebind redraws the letter labels from the new layout positions and rebinds
            // each row's watcher.
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                optionAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == Constant.IMAGE_REQUEST_CODE) {
                // Album and camera picks both return EasyPhotos results under this key.
                val resultPhotos = data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")!!
                // nanoTime gives each crop its own file name in the cache directory.
                val cropName = "${System.nanoTime()}_crop.jpg"
                val options = UCrop.Options()
                options.setCompressionQuality(90)
                // The crop screen colours come from the theme, and a missing attribute falls back
                // to 0. The TypedArray is recycled once both colours are read.
                val typedArray =
                    theme.obtainStyledAttributes(intArrayOf(R.attr.colorPrimary, R.attr.colorPrimaryDark))
                val color = typedArray.getColor(0, 0)
                val color2 = typedArray.getColor(1, 0)
                //活动栏的背景色
                options.setToolbarColor(color)
                //状态栏的颜色
                options.setStatusBarColor(color2)
                //设置选定的小部件的颜色
                options.setActiveWidgetColor(color)
                typedArray.recycle()
                val cropFile = File(cacheDir, cropName)
                // Several photos skip cropping and go straight to upload, with the drag hint shown
                // for 3000 ms. A single photo is cropped first and comes back as
                // UCrop.REQUEST_CROP.
                if (resultPhotos.size > 1) {
                    findViewById<TextView>(R.id.dragHint).makeVisible()
                    findViewById<TextView>(R.id.dragHint).postDelayed({
                        findViewById<TextView>(R.id.dragHint).makeGone()
                    }, 3000)
                    viewModel.uploadPhotos(
                        resultPhotos
                    ) {
                        // Whatever the upload callback returns is inserted before the add tile.
                        // This path checks no entry limit.
                        imageBoxAdapter.addData(imageBoxAdapter.data.size - 1, it)
                    }

                } else {
                    // The crop is locked to a 16:8 aspect ratio, saved at compression quality 90
                    // and written to cropFile.
                    UCrop.of(resultPhotos[0].uri, Uri.fromFile(cropFile))
                        .withAspectRatio(16f, 8f)
                        .withOptions(options)
                        .start(this)
                }

            } else if (requestCode == UCrop.REQUEST_CROP) {
                // The path of the cropped file is uploaded, and the returned string is inserted
                // before the add tile.
                val resultUri = UCrop.getOutput(data)
                val path = FileUtils.getPath(this, resultUri)
                viewModel.uploadImage(path) {
                    // The count includes the add tile, so the insert happens only below nine
                    // entries. For example, 8 entries (7 images plus the tile) become 9, and at 9
                    // the upload result is dropped.
                    if (!(imageBoxAdapter.data.size >= 9)) {
                        imageBoxAdapter.addData(imageBoxAdapter.data.size - 1, it)
                        // More than two entries means at least two images, the first point at
                        // which dragging can reorder them.
                        if (imageBoxAdapter.data.size > 2) {
                            findViewById<TextView>(R.id.dragHint).makeVisible()
                            findViewById<TextView>(R.id.dragHint).postDelayed({
                                findViewById<TextView>(R.id.dragHint).makeGone()
                            }, 3000)
                        }

                    }


                }
            }
        }
    }


    /**
     * Each row is an EditText whose edits are written back into data, so data holds the typed
     * texts that submit reads.
     */
    inner class OptionAdapter(list: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_add_question_option_layout, list), DraggableModule {
        override fun convert(holder: BaseViewHolder, item: String) {
            // The label follows the row's position, so moving or adding rows relabels them on
            // rebind.
            holder.setText(R.id.index, numToLetter(holder.layoutPosition))
            // A recycled EditText may still carry the watcher from its previous binding in its
            // tag. That watcher is removed before setText; otherwise setting this item's text
            // would write it into the earlier row's slot.
            var text = holder.getView<EditText>(R.id.option)
            (text.tag as? TextWatcher)?.let { text.removeTextChangedListener(it) }
            text.setText(item)
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun afterTextChanged(p0: Editable?) {
                    // The position is read when the edit happens, not at bind time, so after a
                    // move the text goes to the row's current slot.
                    data[holder.layoutPosition] = text.text.toString()
                }

            }
            // The tag stores this watcher so the next bind of the same view can detach it.
            text.tag = watcher
            text.addTextChangedListener(watcher)
        }

    }

    /**
     * Each entry is an image string, or the empty string for the add tile that opens the photo
     * picker.
     */
    inner class ImageBoxAdapter(list: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_add_drag_image_layout, list),
        DraggableModule {
        override fun convert(holder: BaseViewHolder, item: String) {
            var layout = holder.getView<FrameLayout>(R.id.layout)
            var image = holder.getView<ImageView>(R.id.image)
            var remove = holder.getView<ImageView>(R.id.remove)
            var text = holder.getView<TextView>(R.id.text)
            // Non-blank entries show the image, hide the add overlay and get a 1-based label.
            if (!item.isNullOrBlank()) {
                item.loadImage(image)
                layout.makeGone()
                text.text = "图" + (holder.layoutPosition + 1).toString()
                remove.setOnClickListener {
                    remove(holder.layoutPosition)
                    // When removing an image leaves no add tile, e.g. after a full grid, one is
                    // appended so more images can be added.
                    if (!data.contains("")) {
                        addData("")
                    }
                }
                image.setOnClickListener {
                    // The browser is given the images without the add tile, at the tapped position.
                    MNImageBrowser.with(this@AddQuestionActivity)
                        .setCurrentPosition(holder.layoutPosition)
                        .setImageEngine(GlideImageEngine())
                        .setImageList(ArrayList(data.filter { it.isNotBlank() }))
                        .setFullScreenMode(true)//是否全屏显示
                        .show(image)//点击的ImageView开启大图浏览

                }
            } else {
                // The add tile shows its overlay. A tap asks for storage and camera permissions
                // and opens the chooser only when all of them are granted.
                layout.makeVisible()
                text.text = "添加图片"
                layout.setOnClickListener {
                    addDisposable(
                        mRxPermissions.request(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).subscribe {
                            if (it) {
                                // The camera returns one photo and so goes through the crop step.
                                // The album allows up to 10 - size photos: 1 entry (the tile only)
                                // allows 9, 5 entries allow 5, and nine or more entries allow 0.
                                showPhotoSelector(this@AddQuestionActivity, {
                                    EasyPhotos
                                        .createCamera(this@AddQuestionActivity)
                                        .setFileProviderAuthority("com.valtabex.android.shengtangfeng.fileprovider")
                                        .start(Constant.IMAGE_REQUEST_CODE);
                                }, {
                                    EasyPhotos
                                        .createAlbum(this@AddQuestionActivity, true, GlideEngine.getInstance())
                                        .setFileProviderAuthority("com.valtabex.android.shengtangfeng.fileprovider")
                                        .setPictureCount(if (imageBoxAdapter.data.size < 9) 10 - imageBoxAdapter.data.size else 0)
                                        .start(Constant.IMAGE_REQUEST_CODE);
                                })
                            }
                        })
                    // Runs right after the permission request is made, not after a photo returns.
                    // It drops the add tile when the list holds more than nine entries.
                    if (data.size > 9) {
                        remove("")
                    }

                }
            }
        }


    }


}
