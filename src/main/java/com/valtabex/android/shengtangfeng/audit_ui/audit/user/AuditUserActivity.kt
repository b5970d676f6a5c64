/*
 * Shows one user's audit screen: six tabbed lists of that user's content, with a header that takes
 * its avatar and name from the launching intent, and ban and unblock buttons. Every page and every
 * request uses the intent's "id" extra, which is 0 when absent. Ban and unblock each open a
 * confirmation dialog before calling the view model. The reply's result code decides which of the
 * two buttons is visible. On start, the user's locked status sets the initial button.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit.user

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.UserEntity
import com.flyco.tablayout.SlidingTabLayout
import de.hdodenhof.circleimageview.CircleImageView
import per.goweii.anylayer.AnyLayer
import splitties.toast.createToast

class AuditUserActivity : AppCompatActivity() {
    /**
     * Tab titles match the fragment list by index, so both lists must keep the same length and
     * order, or getPageTitle will fail or mislabel a page.
     */
    val titles = mutableListOf<String>("评论", "讲一讲点评", "文章", "视频", "我要讲一讲", "小视频")
    private var user : UserEntity?=null
    private val viewModel by viewModels<AuditUserViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audit_user)
        initSystemBar(this, false, findViewById<LinearLayout>(R.id.toolbar))
        findViewById<FrameLayout>(R.id.back_layout).setOnClickListener {
            onBackPressed()
        }
        // All pages get the same user id; the three video pages differ only by their second
        // argument (0, 1, 2), in the same order as the last three titles.
        var fragments = mutableListOf<Fragment>(
            AuditUserCommentFragment.newInstance(intent.getIntExtra("id", 0)),
            AuditUserSpeakCommentFragment.newInstance(intent.getIntExtra("id", 0)),
            AuditUserArticleFragment.newInstance(intent.getIntExtra("id", 0)),
            AuditUserVideoFragment.newInstance(intent.getIntExtra("id", 0),0),
            AuditUserVideoFragment.newInstance(intent.getIntExtra("id", 0),1),
            AuditUserVideoFragment.newInstance(intent.getIntExtra("id", 0),2))
        // With this behavior only the page on screen reaches RESUMED, so off-screen fragments
        // should not rely on onResume to load data.
        findViewById<ViewPager>(R.id.viewPager).adapter=object : FragmentPagerAdapter(supportFragmentManager,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return titles[position]
            }
        }
        // Runs after the adapter is set because the tab layout builds its tabs from that adapter's
        // count and titles.
        findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(findViewById(R.id.viewPager))
        intent.getStringExtra("head").loadImage(findViewById<CircleImageView>(R.id.headImage))
        findViewById<TextView>(R.id.action_bar_title).text= intent.getStringExtra("name")
        findViewById<ShapeTextView>(R.id.ban).setOnClickListener{
            // The name is read when the button is clicked, so the prompt uses the current intent's
            // name.
            var tip = "确定要将【${intent.getStringExtra("name")}】封号吗?"
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_no_title_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData { layer ->
                    layer.getView<TextView>(R.id.tip).text = tip
                    //按钮事件处理
                    layer.getView<TextView>(R.id.ok).setOnClickListener {
                        // The first argument 1 requests a ban. The callback shows the server
                        // message whatever the outcome, but swaps the buttons only when the code
                        // is 1000.
                        viewModel.blockOrUnblockUser(1,intent.getIntExtra("id",0)){
                            createToast(it.message, Toast.LENGTH_SHORT).show()
                            if (it.code == 1000){
                                findViewById<ShapeTextView>(R.id.ban).visibility=View.GONE
                                findViewById<ShapeTextView>(R.id.unblock).visibility=View.VISIBLE
                            }
                        }
                        // The dialog closes right away without waiting for the response, so a
                        // failure is reported only by the toast.
                        layer.dismiss()
                    }

                }
                //关闭弹窗的id
                .onClickToDismiss(R.id.cancel)
                .show()

        }
        findViewById<ShapeTextView>(R.id.unblock).setOnClickListener{
            var tip = "确定要将【${intent.getStringExtra("name")}】解封吗?"
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_no_title_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData { layer ->
                    layer.getView<TextView>(R.id.tip).text = tip
                    //按钮事件处理
                    layer.getView<TextView>(R.id.ok).setOnClickListener {
                        // The argument 0 requests an unblock; on code 1000 the ban button becomes
                        // visible again.
                        viewModel.blockOrUnblockUser(0,intent.getIntExtra("id",0)){
                            createToast(it.message, Toast.LENGTH_SHORT).show()
                            if (it.code == 1000){
                                findViewById<ShapeTextView>(R.id.ban).visibility=View.VISIBLE
                                findViewById<ShapeTextView>(R.id.unblock).visibility=View.GONE
                            }
                        }
                        // Same as ban: the dialog closes before the request finishes.
                        layer.dismiss()
                    }

                }
                //关闭弹窗的id
                .onClickToDismiss(R.id.cancel)
                .show()
        }
        // Sets the initial button state: a locked user shows only unblock, any other user shows
        // only ban.
        viewModel.getUserStatus(intent.getIntExtra("id",0)){
            user=it
            if (it.isLocked){
                findViewById<ShapeTextView>(R.id.ban).visibility=View.GONE
                findViewById<ShapeTextView>(R.id.unblock).visibility=View.VISIBLE
            }else{
                findViewById<ShapeTextView>(R.id.ban).visibility=View.VISIBLE
                findViewById<ShapeTextView>(R.id.unblock).visibility=View.GONE
            }
        }
    }
}
