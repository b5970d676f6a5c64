/*
 * Shows a screen titled 排行榜 that hosts one RankFragment, built with the arguments 2 and 0.
 */
package com.valtabex.android.shengtangfeng.ui.my.rank

import android.os.Bundle
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.ui.learn.question.RankFragment

class TotalRankActivity : BaseActionBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_total_rank)
        setActionBarTitle("排行榜")
        // The target id comes from the common module's R, so activity_total_rank must contain a
        // view with that id.
        supportFragmentManager.beginTransaction()
            .add(
                com.valtabex.android.common.R.id.container,
                RankFragment.newInstance(
                    2, 0
                )
            )
            .commit()
    }
}
