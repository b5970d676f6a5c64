/*
 * Hosts a two-tab switcher between the article home list and a video list, and sends the search
 * button to the matching search screen. The SegmentTabLayout swaps the two fragments inside con_1,
 * while the select listener stores the chosen position in index, which the search click reads
 * later.
 */
package com.valtabex.android.shengtangfeng.ui.video

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.ui.article.ArticleHomeFragment
import com.valtabex.android.shengtangfeng.ui.article.ArticleSearchActivity
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener

class ArticleVideoFragment : BaseFragment(R.layout.fragment_article_video_layout){
    /**
     * Starts at 0, so search opens article search until another tab is picked; reselecting a tab
     * leaves it unchanged.
     */
    private var index = 0
    private val titles = arrayOf("文章","视频")
    private val  fragments = ArrayList<Fragment>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initSystemBar(false,requireView().findViewById<ConstraintLayout>(R.id.toolbar))
        fragments.add(ArticleHomeFragment())
        fragments.add(VideoSecondFragment())
        // Titles and fragments pair by position: "文章" goes with ArticleHomeFragment and "视频" with
        // VideoSecondFragment, so both must keep the same order and length.
        requireView().findViewById<SegmentTabLayout>(R.id.tl_1).setTabData(titles,requireActivity(), R.id.con_1,fragments)
        requireView().findViewById<SegmentTabLayout>(R.id.tl_1).setOnTabSelectListener(object :OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                index = position
            }

            override fun onTabReselect(position: Int) {

            }

        })
        requireView().findViewById<ImageView>(R.id.search).setOnClickListener {
            if (index==0){
                startActivity(ArticleSearchActivity::class.java)
            }else{
                startActivity(VideoSearchActivity::class.java)
            }
        }

    }
}
