/*
 * Lets a user write a notice, pick target classes and attach up to nine images, then publish it
 * through ClassViewModel. The image grid's list holds the uploaded entries plus one blank entry,
 * which is drawn as an "add" tile. New entries are inserted just before that blank entry. The
 * blank entry is dropped once the list would exceed nine entries and comes back when an image is
 * removed. Picked photos return through onActivityResult: a single photo is cropped with UCrop
 * before upload, and several are uploaded directly. A successful submit posts a refresh event and
 * closes the screen.
 */
package com.valtabex.android.shengtangfeng.ui.sclass.notice

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtabex.android.common.Constant
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.engine.GlideEngine
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.imageloader.GlideImageEngine
import com.valtabex.android.common.widget.GridSpaceItemDecoration
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.dip2px
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.common.showPhotoSelector
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.SelectClassAdapter
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeVisible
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
import kotlinx.android.synthetic.main.activity_publish_notice.*
import java.io.File
import splitties.toast.createToast

class PublishNoticeActivity : BaseActivity() {
    // An empty item is the "add image" placeholder
    private val imageBoxAdapter by lazy {
        // The blank entry must stay last, because onActivityResult inserts at data.size - 1 and
        // the drag handler moves it back to the end.
        ImageBoxAdapter(
            mutableListOf("")
        )
    }
    /**
     * Its selectedList decides which class IDs submit sends, and getMyClass preselects the first
     * class.
     */
    private val classAdapter by lazy { SelectClassAdapter() }
    private val viewModel by viewModels<ClassViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the synthetic view references (toolbar, back_layout,
        // submit) are used.
        setContentView(R.layout.activity_publish_notice)
        initSystemBar(this, false, toolbar)
        back_layout.setOnClickListener {
            onBackPressed()
        }
        // Attaches both adapters before getMyClass fills the class list.
        initRecyclerView()
        getMyClass()
        submit.setOnClickListener {
            submit()
        }
    }

    private fun submit() {
        // Validation stops at the first failure with a toast. Nothing is sent unless the content
        // is non-blank and at least one class is selected.
        if (content.text.isBlank()) {
            createToast("请输入通知内容", Toast.LENGTH_SHORT).show()
            return
        }
        if (classAdapter.selectedList.isEmpty()) {
            createToast("请选择发布班级", Toast.LENGTH_SHORT).show()
            return
        }
        // Sends the selected class IDs, the text and the image adapter's list as it stands. The
        // callback always shows the server message, and only code 1000 counts as success.
        viewModel.pushInform(
            classAdapter.selectedList.map { it.classId }.toMutableList(),
            content.text.toString(),
            imageBoxAdapter.data
        ) {
            createToast(it.message, Toast.LENGTH_SHORT).show()
            if (it.code == 1000) {
                // Lets listeners for NOTICE_REFRESH reload before this screen closes.
                postEvent(EventMessage.EventState.NOTICE_REFRESH, "")
                finish()
            }
        }
    }

    private fun getMyClass() {
        viewModel.getMyClass {
            // Replaces the class list. With a non-empty result the first class starts selected;
            // with an empty one nothing is selected and submit refuses to send.
            classAdapter.setNewInstance(it.toMutableList())
            if (it.isNotEmpty()) {
                classAdapter.selectedList.add(it.first())
            }
        }
    }

    private fun initRecyclerView() {
        // Three tiles per row, so nine images fill three rows.
        imageBox.layoutManager = object : GridLayoutManager(this@PublishNoticeActivity, 3) {
            override fun canScrollVertically() = false
        }
        // The same 12.5dp, converted to pixels, is used for both gap arguments across the three
        // columns.
        imageBox.addItemDecoration(
            GridSpaceItemDecoration(
                3,
                dip2px(this, 12.5f),
                dip2px(this, 12.5f)
            )
        )
        imageBox.adapter = imageBoxAdapter
        // Dragging is enabled for the grid as a whole, so the blank tile can be moved too;
        // onItemDragEnd puts it back last.
        imageBoxAdapter.draggableModule.isDragEnabled = true
        imageBoxAdapter.draggableModule.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                // Rebinds every cell after a drop so tiles and their listeners match the reordered
                // list. The "" add tile is moved back to the end.
                if (imageBoxAdapter.data.remove("")) imageBoxAdapter.data.add("")
                imageBoxAdapter.notifyDataSetChanged()
            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder?,
                from: Int,
                target: RecyclerView.ViewHolder?,
                to: Int
            ) {
            }

            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            }
        })
        classRecycler.layoutManager = object : LinearLayoutManager(this@PublishNoticeActivity) {
            override fun canScrollVertically() = false
        }
        classRecycler.adapter = classAdapter
    }

    /**
     * Binds each entry either as the add tile (blank) or as an image tile with remove and preview
     * actions. Listeners read holder.layoutPosition at click time, so they follow the item's
     * current place.
     */
    private inner class ImageBoxAdapter(list: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_add_drag_image2_layout, list),
        DraggableModule {
        override fun convert(holder: BaseViewHolder, item: String) {
            val photo = holder.getView<FrameLayout>(R.id.add)
            val image = holder.getView<ImageView>(R.id.image)
            val removeIcon = holder.getView<ImageView>(R.id.remove)
            // Null, empty and whitespace-only entries all count as the add tile.
            if (item.isNullOrBlank()) {
                photo.makeVisible()
                photo.setOnClickListener {
                    closeSoftKeyInput(this@PublishNoticeActivity)
                    // The request is tied to the activity's disposables, and the selector opens
                    // only when the emitted result is true.
                    addDisposable(mRxPermissions.request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).subscribe {
                        if (it) {
                            // The first lambda opens the camera and the second opens the album;
                            // both use IMAGE_REQUEST_CODE, so both results land in the same branch
                            // of onActivityResult. 10 - data.size counts the blank entry: with
                            // four images the list has five entries, so five more may be picked.
                            showPhotoSelector(
                                this@PublishNoticeActivity,
                                {
                                     EasyPhotos.createCamera(this@PublishNoticeActivity)
                                        .setFileProviderAuthority("com.valtabex.android.shengtangfeng.fileprovider")
                                        .start(Constant.IMAGE_REQUEST_CODE)
                                },
                                {
                                     // The album allows only as many photos as free slots remain of the nine.
                                     EasyPhotos.createAlbum(
                                        this@PublishNoticeActivity,
                                        true,
                                         GlideEngine.getInstance()
                                    )
                                        .setPictureCount(10 - data.size)
                                        .setFileProviderAuthority("com.valtabex.android.shengtangfeng.fileprovider")
                                        .start(Constant.IMAGE_REQUEST_CODE)
                                }
                            )
                        }
                    })
                    // Runs on the click itself, outside the permission callback, and drops the add
                    // tile when the list holds more than nine entries.
                    if (this.data.size > 9){
                        this.remove("")
                    }
                }
            } else {
                // Image tiles hide the add frame, and their remove and preview listeners are set
                // here.
                item.loadImage(image)
                photo.makeGone()
                removeIcon.setOnClickListener {
                    // Removing an image from a full grid (nine images, no add tile) brings the
                    // blank entry back at the end.
                    remove(holder.layoutPosition)
                    if (!data.contains(""))
                        addData("")
                }
                image.setOnClickListener {
                    // The browser gets only non-blank entries. Since the add tile sits last, the
                    // tapped position matches the same image's index in that filtered list.
                    MNImageBrowser.with(this@PublishNoticeActivity)
                        .setCurrentPosition(holder.layoutPosition)
                        .setImageEngine(GlideImageEngine())
                        .setImageList(ArrayList(this.data.filter { it.isNotBlank() }))
                        .setFullScreenMode(true)
                        .show(image)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty picker and cropper results are ignored.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == Constant.IMAGE_REQUEST_CODE) {
            // The !! makes a missing result list throw.
            val photos = data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")!!
            // A single photo is cropped before upload; any other count is uploaded uncropped.
            if (photos.size == 1) {
                val destinationUri =
                    StringBuilder(System.nanoTime().toString()).append("_crop.jpg").toString()
                val options = UCrop.Options()
                options.setCompressionQuality(90)
                // Toolbar, status bar and active widget colors come from the theme, and a missing
                // attribute yields 0. recycle releases the TypedArray once both colors are read.
                val typedArray =
                    theme.obtainStyledAttributes(intArrayOf(R.attr.colorPrimary, R.attr.colorPrimaryDark))
                val toolbarColor = typedArray.getColor(0, 0)
                options.setToolbarColor(toolbarColor)
                val statusBarColor = typedArray.getColor(1, 0)
                options.setStatusBarColor(statusBarColor)
                options.setActiveWidgetColor(toolbarColor)
                typedArray.recycle()
                val crop = UCrop.of(
                    photos.get(0).uri,
                    Uri.fromFile(File(cacheDir, destinationUri)),
                )
                    .withAspectRatio(16F, 8F)
                    .withOptions(options)
                // The result returns with UCrop.REQUEST_CROP and is handled in the branch below.
                crop.start(this)
            } else {
                viewModel.uploadPhotos(photos) {
                    it.forEach {
                        // Each uploaded entry goes just before the blank tile, so ["a", ""]
                        // becomes ["a", "b", ""].
                        imageBoxAdapter.addData(imageBoxAdapter.data.size - 1, it)
                    }
                    // With nine images plus the blank entry the size is 10, so the add tile is
                    // removed and the grid ends with nine images.
                    if (imageBoxAdapter.data.size > 9) {
                        imageBoxAdapter.remove("")
                    }
                }
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // Reads the cropped file URI and turns it into a path for uploadImage.
            val resultUri = UCrop.getOutput(data)
            val imagePath = FileUtils.getPath(this, resultUri)
            viewModel.uploadImage(imagePath) {
                // Uses the same insertion before the add tile and the same nine-image cap as the
                // multi-photo path.
                imageBoxAdapter.addData(imageBoxAdapter.data.size - 1, it)
                if (imageBoxAdapter.data.size > 9) {
                    imageBoxAdapter.remove("")
                }
            }
        }
    }
}
