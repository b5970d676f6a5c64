/*
 * Shows one article under audit. It loads the article's details by the intent's id through the
 * view model, renders the HTML body in a web view, lists the comments, and offers pass, refuse and
 * delete actions behind confirmation dialogs. initData fills the lateinit entity in its callback,
 * and each action button checks that entity is set before it opens a dialog. After a result code
 * of 1000, each action posts AUDIT_ARTICLE_REFRESH. Pull-to-refresh and comment deletion both
 * rerun initData.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit.article

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.webkit.WebSettings
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.fix8Crash
import com.valtabex.android.common.isTranslucentOrFloating
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.getShortTime
import com.valtabex.android.common.widget.NoScrollWebView
import com.valtabex.android.shengtangfeng.AuditCommentAdapter
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ArticleCommentEntity
import com.valtabex.android.shengtangfeng.api.ArticleEntity
import com.valtabex.android.shengtangfeng.getEmptyView
import de.hdodenhof.circleimageview.CircleImageView
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.toast.toast

class AuditArticleDetailsActivity : BaseActionBarActivity() {

    private val adapter by lazy { AuditCommentAdapter() }

    /**
     * Obtained through viewModels(), so the instance is scoped to this activity and survives
     * configuration changes.
     */
    val viewModel: AuditArticleViewModel by viewModels()

    /**
     * Assigned only inside the initData callback, so any read before details arrive would throw;
     * the click handlers guard with isInitialized.
     */
    lateinit var entity:ArticleEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so the inflated views use it.
        this.setTheme(R.style.AppTheme)
        fix8Crash(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audit_article_details)
        setActionBarTitle("查看文章")
        initRecyclerView()
        initData()
        setDefaultWebSettings()

        // The "comment" flag hides the whole bottom bar, including delete.
        if(intent.getBooleanExtra("comment",false)){
            findViewById<LinearLayout>(R.id.bottomLayout).visibility=View.GONE
        }
        // The "delete" flag hides only pass and refuse, so delete stays available.
        if(intent.getBooleanExtra("delete",false)){
            findViewById<ShapeTextView>(R.id.pass).visibility=View.GONE
            findViewById<ShapeTextView>(R.id.refuse).visibility=View.GONE
        }

        findViewById<ShapeTextView>(R.id.pass).setOnClickListener {
            // Ignores taps until the details callback has set entity.
            if (!::entity.isInitialized) return@setOnClickListener
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_no_title_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData { layer: Layer ->
                    val title = layer.getView<TextView>(R.id.message)
                    title.text = "确定要通过吗？"
                    val ok = layer.getView<TextView>(R.id.ok)
                    ok.setOnClickListener {
                        // Pass sends status 1 with a null reason, while refuse sends 2 with the
                        // typed text.
                        viewModel.confirmAuditArticle(entity.id,null,1) {
                            toast(it.message)
                            // Only on code 1000 is the refresh event posted and the decision
                            // buttons hidden, so the article cannot be decided twice from this
                            // screen; other codes just show the toast.
                            if(it.code==1000){
                                postEvent(EventMessage.EventState.AUDIT_ARTICLE_REFRESH,"")
                                findViewById<ShapeTextView>(R.id.pass).visibility=View.GONE
                                findViewById<ShapeTextView>(R.id.refuse).visibility=View.GONE
                            }
                        }
                        // The dialog is dismissed right after the request call, whatever its
                        // outcome.
                        layer.dismiss()
                    }
                }
                .onClickToDismiss(R.id.cancel)
                .show()
        }

        findViewById<ShapeTextView>(R.id.refuse).setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_simple_edit_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData { layer: Layer ->
                    val title = layer.getView<TextView>(R.id.message)
                    title.text = "拒绝原因"
                    val edit= layer.getView<EditText>(R.id.edit)
                    edit.hint="请输入拒绝原因"
                    val button= layer.getView<TextView>(R.id.ok)
                    button.setOnClickListener {
                        // The reason is whatever is in the field, including an empty string if
                        // nothing was typed.
                        viewModel.confirmAuditArticle(entity.id,edit.text.toString(),2) {
                            toast(it.message)
                            if(it.code==1000){
                                postEvent(EventMessage.EventState.AUDIT_ARTICLE_REFRESH,"")
                                findViewById<ShapeTextView>(R.id.pass).visibility=View.GONE
                                findViewById<ShapeTextView>(R.id.refuse).visibility=View.GONE
                            }
                        }
                        layer.dismiss()
                    }
                }
                .onClickToDismiss(R.id.cancel)
                .show()
        }

        findViewById<ShapeTextView>(R.id.delete).setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_no_title_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData { layer: Layer ->
                    val title = layer.getView<TextView>(R.id.message)
                    title.text = "确定要删除此篇文章吗？"
                    val ok = layer.getView<TextView>(R.id.ok)
                    ok.setOnClickListener {
                        // On code 1000 the activity posts the refresh event and then finishes,
                        // because there is no article left to show.
                        viewModel.deletedAuditArticle(entity.id) {
                            toast(it.message)
                            if(it.code==1000){
                                postEvent(EventMessage.EventState.AUDIT_ARTICLE_REFRESH,"")
                                finish()
                            }
                        }
                        layer.dismiss()
                    }
                }
                .onClickToDismiss(R.id.cancel)
                .show()
        }


    }

    /**
     * On API 26 and above, a translucent or floating activity returns without calling super, so
     * the orientation request is dropped; below 26 the request is always forwarded.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // translucent or floating activities must not lock the orientation
            if (isTranslucentOrFloating(this)) {
                return
            }
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    fun initData(){
        // A missing "id" extra falls back to 0.
        viewModel.getArticleDetails(intent.getIntExtra("id",0)){
            entity=it
            loadImage(it.publisherIcon,findViewById<CircleImageView>(R.id.headImage))
            findViewById<NoScrollWebView>(R.id.webView).let { webView ->
                webView.loadDataWithBaseURL(null, it.content,
                    "text/html", "UTF-8", null)
            }
            findViewById<TextView>(R.id.article_title).text = it.title
            findViewById<TextView>(R.id.name).text = it.publisher
            findViewById<TextView>(R.id.date).text=getShortTime(it.publishDate)
            // A null or empty comment list is replaced by a fresh empty list, which makes the
            // adapter show the empty view set in initRecyclerView.
            if (!it.comment.isNullOrEmpty()) {
                adapter.setNewInstance(it.comment as MutableList<ArticleCommentEntity>?)
            } else {
                adapter.setNewInstance(mutableListOf())
            }

            // The spinner is cleared 800 ms after the data is bound. This runs on the first load
            // and on every pull-to-refresh; the safe call makes it a no-op if the layout is
            // absent.
            findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let { layout ->
                layout.postDelayed({
                    layout.isRefreshing = false
                },800)
            }
        }
    }

    private fun setDefaultWebSettings() {
        val setting: WebSettings = findViewById<NoScrollWebView>(R.id.webView).settings
        if (Build.VERSION.SDK_INT >= 21) {
            setting.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        setting.loadWithOverviewMode = true
        setting.useWideViewPort = true
        // JavaScript is off, so scripts in the article body do not run.
        setting.javaScriptEnabled = false
        setting.domStorageEnabled = true
        setting.displayZoomControls = false
        setting.builtInZoomControls = false
        // Renders text at 300 percent of the default size.
        setting.textZoom=300
        // Caps the app cache at 1024 * 1024 * 10 = 10,485,760 bytes.
        setting.setAppCacheMaxSize(1024 * 1024 * 10)
        setting.setAppCacheEnabled(true)
        // getDir creates the private directory if it does not exist yet, and its path becomes the
        // cache location.
        val appCacheDir = this.getDir("appcache", Context.MODE_PRIVATE)
        setting.setAppCachePath(appCacheDir.path)
        //不允许webview中加载的内容访问本地文件
        setting.allowFileAccess = false
        setting.savePassword = false
        //加载图片
        setting.loadsImagesAutomatically = true
    }

    private fun initRecyclerView() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        // A refresh reruns initData, which reloads the web view and replaces the whole comment
        // list.
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            initData()
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager=LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter
        // The listener receives the id of the comment to delete and opens a confirmation dialog.
        adapter.onClickDeleteListener { id ->
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_simple_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData { layer: Layer ->
                    val title = layer.getView<TextView>(R.id.hint2)
                    title.text = "删除后无法恢复，确认删除吗？"
                    val ok = layer.getView<TextView>(R.id.ok)
                    ok.setOnClickListener {
                        viewModel.deleteArticleCommentById(id){
                            toast(it.message)
                            if(it.code==1000){
                                // Rather than removing one row, the whole article is reloaded so
                                // the list matches the server.
                                initData()
                            }
                        }
                        layer.dismiss()
                    }
                }
                .onClickToDismiss(R.id.cancel)
                .show()

        }
        // The empty view is shown whenever the adapter's data list is empty.
        adapter.setEmptyView(getEmptyView(this, R.mipmap.empty_discuss,"哎呀，还没有评论哟"))
    }

}
