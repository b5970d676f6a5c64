/*
 * Hub screen for the user's favourites, with entries for questions, articles and videos. On
 * creation it asks CollectionViewModel for the counts, then keeps the returned list and fills the
 * three counters from indices 0, 1 and 2 in that order. Only the question entry checks the stored
 * counts, so articles and videos open even when empty.
 */
package com.valtabex.android.shengtangfeng.ui.my.collect

import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.FavoritesCountEntity
import splitties.toast.toast

class MyCollectionActivity : BaseActionBarActivity() {
    private val viewModel by viewModels<CollectionViewModel>()
    /**
     * Starts empty, so tapping questions before the counts arrive shows the toast.
     */
    private var list: List<FavoritesCountEntity> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_collection)
        setActionBarTitle("我的收藏")

        findViewById<ConstraintLayout>(R.id.collectionQuestion).setOnClickListener {
            if (list.isNotEmpty() && list[0].count > 0) {
                startActivity(MyCollectionQuestionActivity::class.java)
            } else {
                toast("暂无收藏")
            }
        }

        findViewById<ConstraintLayout>(R.id.collectionArticle).setOnClickListener {
            startActivity(MyCollectionArticleActivity::class.java)
        }

        findViewById<ConstraintLayout>(R.id.collectionVideo).setOnClickListener {
            startActivity(MyCollectionVideoActivity::class.java)
        }

        // The callback reads indices 0 to 2 directly, so the result must have at least three
        // entries, ordered as question, article, video.
        viewModel.getFavoritesCount() {
            list=it
            findViewById<TextView>(R.id.questionNum).text = it[0].count.toString()
            findViewById<TextView>(R.id.articleNum).text = it[1].count.toString()
            findViewById<TextView>(R.id.videoNum).text = it[2].count.toString()
        }
    }
}
