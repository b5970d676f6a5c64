/*
 * Plays one video banner in a Jzvd-based player. newInstance stores the entity in the fragment
 * arguments under "video", and onViewCreated reads it back to set up the player and load its
 * poster. Playback pauses and resumes with the fragment lifecycle through Jzvd's static calls.
 */
package com.valtabex.android.shengtangfeng.ui.learn.question

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.jzvd.Jzvd
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.VideoBannerEntity
import com.valtabex.android.shengtangfeng.ui.video.QuestionVideo
import kotlinx.android.synthetic.main.fragment_question_video_layout.*

class QuestionVideoFragment : BaseFragment() {

    companion object {
        fun newInstance(video: VideoBannerEntity): QuestionVideoFragment {
            val bundle = Bundle().apply {
                putSerializable("video", video)
            }
            return QuestionVideoFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_question_video_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws if the fragment was not created through newInstance, because
        // there would be no arguments.
        val video = requireArguments().getSerializable("video") as VideoBannerEntity
        videoPlayer.setUp(video.video, video.title, 0)
        loadImage(video.thumb, videoPlayer.posterImageView)
        videoPlayer.onShare {

        }
        videoPlayer.onDownload {

        }
    }


    override fun onResume() {
        super.onResume()
        // These static calls act on Jzvd's current player, not on videoPlayer by reference.
        Jzvd.goOnPlayOnResume()

    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()

    }
}
