/*
 * Lets the user compose an article with a title, a rich-text body from `editor`, a category and
 * uploaded images, then submit it through `ReleaseArticleViewModel`. Intent extras `typeId`,
 * `content`, `title` and `id` prefill an existing article. The category list goes into
 * `articleTypes`, which the bottom dialog's `Adapter` reads. `selectedChannelEntity` is shared
 * state: it is set when types load and when a grid cell is tapped, and read by `release`. Picked
 * photos come back through `onActivityResult`, are uploaded, and the returned paths are inserted
 * into the editor.
 */
package com.valtabex.android.shengtangfeng.ui.release

import android.Manifest
import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtabex.android.common.Constant
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.engine.GlideEngine
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.fix8Crash
import com.valtabex.android.common.isTranslucentOrFloating
import com.valtabex.android.common.postEvent
import com.valtabex.android.common.registerEvent
import com.valtabex.android.common.unregisterEvent
import com.valtabex.android.common.utils.SystemBarHelper
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ArticleTypeEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_write_article.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.resources.color
import splitties.toast.createToast

class WriteArticleActivity : AppCompatActivity() {
    private lateinit var mRxPermissions: RxPermissions
    /**
     * Lateinit. It stays unset until types load or a cell is tapped, so `release` and the dialog
     * check `isInitialized` first.
     */
    private lateinit var selectedChannelEntity: ArticleTypeEntity
    /**
     * Holds the latest permission subscription; `onDestroy` disposes it.
     */
    private var disposable: Disposable? = null
    /**
     * These flags only drive the toolbar button colours and flip on every tap; they are never read
     * back from the editor.
     */
    private var isItalics = false
    private var isUnderLine = false
    private val viewModel by viewModels<ReleaseArticleViewModel>()

    /**
     * On API 26 and above, the orientation request is dropped when `isTranslucentOrFloating()` is
     * true; otherwise it goes to the platform unchanged.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                return
            }
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before `super.onCreate` and `setContentView` so the inflated layout
        // uses it.
        setTheme(R.style.AppTheme)
        fix8Crash()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_article)
        SystemBarHelper.immersiveStatusBar(this, 0f)
        SystemBarHelper.setHeightAndPadding(this, toolbar)
        // Registered before `init()` so a later login can trigger a refetch; `onDestroy`
        // unregisters it.
        registerEvent()
        mRxPermissions = RxPermissions(this)

        cancel.setOnClickListener {
            onBackPressed()
        }
        selectChannel.setOnClickListener {
            showSelectChannel()
        }
        post.setOnClickListener {
            release()
        }
        initEditor()
        init()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 0)
    fun onEventMessage(message: EventMessage) {
        val state = message.state
        if (state === EventMessage.EventState.LOGIN_SUCCESS) {
            init()
        }
    }

    /**
     * Each callback replaces the contents of `articleTypes`. A `typeId` of 0 means no preset. A
     * nonzero id that is not in the list falls back to the first entry: typeId 7 against ids 3 and
     * 5 selects id 3.
     */
    private fun init() {
        //拉取文章类型
        viewModel.getArticleTypes { entities ->
            articleTypes.clear()
            articleTypes.addAll(entities)
            if (intent.getIntExtra("typeId", 0) != 0) {
                selectedChannelEntity = entities.find {
                    it.id == intent.getIntExtra("typeId", 0)
                } ?: entities[0]
                channel.text = selectedChannelEntity.name
            } else {
                selectedChannelEntity = entities[0]
                channel.text = entities[0].name
            }
        }
    }

    /**
     * Checks run in order: blank title, short title, empty body, no category. The first failure
     * shows a toast and stops, except the category check, which returns silently.
     */
    private fun release() {
        closeSoftKeyInput()
        val article = editor.html
        val title = titleEdit.text

        if (title.isBlank()) {
            createToast("请输入标题", Toast.LENGTH_SHORT).show()
            return
        }

        // Length counts every character, spaces included, so "abcd" is rejected and "ab cd"
        // passes.
        if (titleEdit.text.length < 5) {
            createToast("标题字数不可少于5个字", Toast.LENGTH_SHORT).show()
            return
        }

        if (article.isNullOrEmpty()) {
            createToast("请编辑内容才能发布", Toast.LENGTH_SHORT).show()
            return
        }

        if (!::selectedChannelEntity.isInitialized) {
            return
        }

        // The `id` extra defaults to 0 when absent. On success the callback shows the returned
        // message, broadcasts `RELEASE_ARTICLE_OK` and closes the screen.
        viewModel.saveArticle(
            selectedChannelEntity.id,
            titleEdit.text.toString(),
            article, intent.getIntExtra("id", 0)
        ) {
            createToast(it.message, Toast.LENGTH_SHORT).show()
            EventMessage.EventState.RELEASE_ARTICLE_OK.postEvent("")
            finish()
        }
    }

    override fun onDestroy() {
        disposable?.dispose()
        unregisterEvent()
        super.onDestroy()
    }

    private fun initEditor() {
        // The title is prefilled only when the content extra is non-blank.
        if (!intent.getStringExtra("content").isNullOrBlank()) {
            editor.html = intent.getStringExtra("content")
            titleEdit.setText(intent.getStringExtra("title"))
        }
        // The hint appears when focus leaves a title shorter than five characters, and is hidden
        // on gaining focus or at five or more.
        titleEdit.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus && titleEdit.text.length < 5) {
                hint.visibility = View.VISIBLE
            } else {
                hint.visibility = View.GONE
            }
        }
        hideKeyBord.setOnClickListener {
            closeSoftKeyInput()
        }
        editor.setEditorHeight(300)
        editor.setEditorFontSize(15)
        editor.setEditorFontColor(resources.getColor(R.color.color333))
        editor.setPlaceholder("请开始你的创作！")
        editor.setBackgroundColor(resources.getColor(R.color.transparent))
        editor.setPadding(15, 15, 15, 15)
        editor.setInputEnabled(true)

        addPicture.setOnClickListener {
            // The editor gets focus before the permission prompt and the album open.
            editor.focusEditor()

            // RxPermissions emits a single boolean, true only when all three permissions are
            // granted; only then does the album open. Its result returns through
            // `onActivityResult` with `IMAGE_REQUEST_CODE`.
            disposable = mRxPermissions.request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
                .subscribe {
                    if (it) {
                        EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                            .setFileProviderAuthority("com.valtabex.android.shengtangfeng.fileprovider")
                            .start(Constant.IMAGE_REQUEST_CODE)
                    }
                }
        }
        // Unlike italics and underline, bold neither focuses the editor nor changes the button
        // colour.
        bold.setOnClickListener {
            editor.setBold()
        }
        italics.setOnClickListener {
            editor.focusEditor()
            editor.setItalic()
            isItalics = !isItalics
            italics.setTextColor(
                italics.context.color(if (isItalics) R.color.colorPrimary else R.color.text_color)
            )
        }
        underscore.setOnClickListener {
            editor.focusEditor()
            editor.setUnderline()
            isUnderLine = !isUnderLine
            underscore.setTextColor(
                underscore.context.color(if (isUnderLine) R.color.colorPrimary else R.color.text_color)
            )
        }
    }

    /**
     * The same list instance backs every dialog `Adapter`, so the grid shows whatever `init` last
     * loaded.
     */
    private val articleTypes: MutableList<ArticleTypeEntity> = ArrayList()

    /**
     * 分类选择
     */
    private fun showSelectChannel() {
        // Builds a new bottom dialog on each tap, with a three-column grid of categories.
        AnyLayer.dialog(this)
            .contentView(R.layout.dialog_select_article_channel_layout)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.BOTTOM)
            .contentAnimator(object : Layer.AnimatorCreator {
                override fun createInAnimator(target: View): Animator =
                    AnimatorHelper.createBottomInAnim(target)

                override fun createOutAnimator(target: View): Animator =
                    AnimatorHelper.createBottomOutAnim(target)
            })
            .bindData { layer ->
                val ok = layer.getView<TextView>(R.id.ok)
                val recyclerView = layer.getView<RecyclerView>(R.id.recyclerView)
                recyclerView.layoutManager = GridLayoutManager(this, 3)
                recyclerView.adapter = Adapter(articleTypes)
                // Tapping a cell already changes `selectedChannelEntity`; `ok` only copies that
                // name into the `channel` label and dismisses.
                ok.setOnClickListener {
                    if (::selectedChannelEntity.isInitialized) {
                        channel.text = selectedChannelEntity.name
                    }
                    layer.dismiss()
                }
            }
            .show()
    }

    /**
     * Declared `inner` so it can read and assign the activity's `selectedChannelEntity` and use
     * its `resources`.
     */
    inner class Adapter(list: MutableList<ArticleTypeEntity>) :
        BaseQuickAdapter<ArticleTypeEntity, BaseViewHolder>(
            R.layout.item_select_article_channel_layout, list
        ) {
        override fun convert(holder: BaseViewHolder, item: ArticleTypeEntity) {
            val text = holder.getView<TextView>(R.id.text)
            text.text = item.name
            // The cell equal to the current selection gets the selected colours; every other cell
            // gets the unselected pair.
            if (selectedChannelEntity == item) {
                text.setBackgroundColor(resources.getColor(R.color.selected_class))
                text.setTextColor(text.context.color(R.color.white))
            } else {
                text.setBackgroundColor(resources.getColor(R.color.unselect_article_channel_bg))
                text.setTextColor(text.context.color(R.color.unselect_article_channel_text))
            }
            holder.itemView.setOnClickListener {
                selectedChannelEntity = item
                // Rebinds all cells so the previous highlight clears and the new one appears.
                notifyDataSetChanged()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores results with no data, cancelled results and other request codes.
        if (data == null || resultCode != Activity.RESULT_OK || requestCode != Constant.IMAGE_REQUEST_CODE) {
            return
        }
        val photos = data.getParcelableArrayListExtra<Photo>(EasyPhotos.RESULT_PHOTOS)
        if (photos.isEmpty()) {
            return
        }
        // The upload callback receives one path per photo. Each path is inserted at the editor's
        // cursor.
        viewModel.uploadPhotos(photos) {
            it.forEach { path ->
                editor ?: return@forEach
                // The second argument is the path followed by embedded quote characters and a
                // style declaration that caps width and height at 80%. For a path `a.jpg` it
                // becomes `a.jpg" style="max-width:80%;max-height:80%`.
                editor.insertImage(path, "${path}\" style=\"max-width:80%;max-height:80%")
            }
        }
    }
}
