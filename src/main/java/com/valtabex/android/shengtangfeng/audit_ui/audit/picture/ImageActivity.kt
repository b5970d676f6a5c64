package com.valtabex.android.shengtangfeng.audit_ui.audit.picture

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.valtabex.android.common.loadImageFitCenter
import com.valtabex.android.shengtangfeng.R

/**
 * 全屏查看图片：STRLIST 图片地址列表，IMGPOS 起始位置；点击图片关闭
 */
class ImageActivity : AppCompatActivity() {

    companion object {
        const val STRLIST = "strList"
        const val IMGPOS = "imgPos"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image)
        val images = intent.getStringArrayListExtra(STRLIST) ?: arrayListOf()
        val indicator = findViewById<TextView>(R.id.indicator)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            override fun isViewFromObject(view: View, `object`: Any) = view == `object`

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(container.context)
                imageView.setOnClickListener { finish() }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                loadImageFitCenter(images[position], imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator.text = "${position + 1}/${images.size}"
            }
        })
        val position = intent.getIntExtra(IMGPOS, 0).coerceIn(0, maxOf(images.size - 1, 0))
        viewPager.setCurrentItem(position, false)
        indicator.text = if (images.isEmpty()) "" else "${position + 1}/${images.size}"
    }
}
