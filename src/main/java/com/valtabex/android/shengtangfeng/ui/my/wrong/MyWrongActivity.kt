/*
 * Shows two wrong-question pages in a tabbed ViewPager and lets the user turn a photo into a new
 * entry. Tapping the add button, shown only on the second page, asks for camera and storage
 * permissions and then opens a camera-or-album chooser. The chosen photo comes back to
 * onActivityResult, which sends it to UCrop. The crop result returns to onActivityResult again,
 * which opens NewWrongActivity with the cropped file's Uri as "cover".
 */
package com.valtabex.android.shengtangfeng.ui.my.wrong

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.common.showPhotoSelector
import com.valtabex.android.common.engine.GlideEngine
import com.valtabex.android.shengtangfeng.R
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.yalantis.ucrop.UCrop
import kotlinx.android.synthetic.main.activity_my_wrong.*
import java.io.File

class MyWrongActivity : BaseActivity() {

    /**
     * Parallel to fragments: index i in both lists describes the same page, so the two lists must
     * stay the same length, because getCount uses fragments.size while getPageTitle indexes
     * titles.
     */
    private val titles = mutableListOf("我的错题", "收录错题")
    /**
     * Built once per activity instance and handed out by getItem; FragmentPagerAdapter only asks
     * for an item when it has no fragment for that position yet.
     */
    private val fragments = mutableListOf(
        MyWrongFragment.newInstance(),
        IncludeWrongFragment.newInstance()
    )
    override fun onCreate(savedInstanceState: Bundle?) {
        super<BaseActivity>.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_wrong)
        initSystemBar(this, false, toolbar)
        back_layout.setOnClickListener { onBackPressed() }
        // With this behavior only the visible page reaches RESUMED; pages off screen stop at
        // STARTED.
        vp.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Position 1 is the second page; INVISIBLE hides the button but keeps its layout
                // space. The first page's initial state comes from the layout, since this callback
                // does not fire for the starting page.
                add.visibility = if (position == 1) View.VISIBLE else View.INVISIBLE
            }

        })
        // Bound after the adapter is set, because the tab strip reads the pages and titles from
        // it.
        tab.setViewPager(vp)
        add.setOnClickListener {
            addDisposable(
                mRxPermissions.request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).subscribe { b ->
                    if (b) {
                        // The camera lambda and the album lambda use the same request code, so
                        // onActivityResult handles both sources identically.
                        showPhotoSelector(this, {
                            EasyPhotos.createCamera(this)
                                .setFileProviderAuthority("com.valtabex.android.shengtangfeng.fileprovider")
                                .start(Constant.IMAGE_REQUEST_CODE)
                        }, {
                            EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                                .setFileProviderAuthority("com.valtabex.android.shengtangfeng.fileprovider")
                                .start(Constant.IMAGE_REQUEST_CODE)
                        })
                    }
                }
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results fall through without action.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == Constant.IMAGE_REQUEST_CODE) {
                // Only the first selected photo is used; the !! throws if the result extra is
                // absent.
                val photoList: ArrayList<Photo> = data.getParcelableArrayListExtra("keyOfEasyPhotosResult")!!
                // The nanoTime prefix gives each crop output a distinct name in cacheDir.
                val destinationFileName: String = System.nanoTime().toString() + "_crop.jpg"
                val options: UCrop.Options = UCrop.Options()
                options.setCompressionQuality(90)
                val ca = theme.obtainStyledAttributes(
                    arrayOf(
                        R.attr.colorPrimary,
                        R.attr.colorPrimaryDark
                    ).toIntArray()
                )
                // Index 0 and index 1 follow the order of the attribute array; 0 is returned if
                // the theme leaves the attribute unset.
                val colorPrimary = ca.getColor(0, 0)
                options.setToolbarColor(colorPrimary) // 标题栏颜色
                options.setStatusBarColor(ca.getColor(1, 0))
                options.setActiveWidgetColor(colorPrimary) // 底部按钮字体颜色
                // The TypedArray must be recycled once its values have been read.
                ca.recycle()
                val outFile: File = File(cacheDir, destinationFileName)
                // A 9:16 ratio is portrait, so a crop 900 px wide is 1600 px tall. The result
                // comes back here with UCrop.REQUEST_CROP.
                UCrop.of(photoList[0].uri, Uri.fromFile(outFile))
                    .withAspectRatio(9f, 16f)
                    .withOptions(options)
                    .start(this)
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // This is the Uri of outFile in cacheDir. The !! throws if UCrop supplied no
                // output.
                val resultUri = UCrop.getOutput(data)
                Internals.internalStartActivity(
                    this,
                    NewWrongActivity::class.java,
                    arrayOf("cover" to resultUri!!)
                )
            }
        }
    }
}
