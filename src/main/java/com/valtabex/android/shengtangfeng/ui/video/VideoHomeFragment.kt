/*
 * Builds the video home screen, where a radio group picks one of four child fragments for a shared
 * container and a toolbar holds search, a city name and a city select area. Each pick runs the
 * same steps: find the child by its class name tag, add it only if it is missing, hide every other
 * child, show the chosen one, then commit and flush. The small and short video tabs share one
 * SmallVideoFragment and differ only by the type argument, 2 or 3. Event messages update the city
 * name or jump to the small video tab, and the Jzvd player follows this fragment's resume and
 * pause.
 */
package com.valtabex.android.shengtangfeng.ui.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import cn.jzvd.Jzvd
import com.bigkoo.pickerview.view.OptionsPickerView
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeVisible
import com.valtabex.android.shengtangfeng.ui.video.small.SmallVideoFragment
import com.valtabex.android.shengtangfeng.ui.video.small.SpeakSmallVideoFragment
import splitties.bundle.put

/**
 * 视频首页
 */
class VideoHomeFragment : BaseFragment() {
    private var citySelectPicker: OptionsPickerView<String>? = null
    private val options1Items: MutableList<String> = mutableListOf()
    private val options2Items: MutableList<List<String?>?> = mutableListOf()
    private val options3Items: MutableList<MutableList<List<String>>> = mutableListOf()
    private var provinceStr = "" //省
    private var cityStr = "" //市
    private var regionStr = "" //区/县

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching to container, since the fragment manager attaches the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_video_home_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initSystemBar(toolbar = requireView().findViewById<LinearLayout>(R.id.toolbar))
        registerEvent()
        requireView().findViewById<ImageView>(R.id.search).setOnClickListener {
            startActivity(VideoSearchActivity::class.java)
        }
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                //健康视频
                R.id.video -> {
                    val transaction = childFragmentManager.beginTransaction()
                    var videoSecondFragment =
                        childFragmentManager.findFragmentByTag(VideoSecondFragment::class.java.name)
                    if (videoSecondFragment == null) {
                        videoSecondFragment = VideoSecondFragment::class.java.newInstance()
                        transaction.add(
                            com.valtabex.android.common.R.id.container,
                            videoSecondFragment,
                            VideoSecondFragment::class.java.name
                        )
                    }
                    //隐藏其他
                    childFragmentManager.fragments.filter { it != videoSecondFragment }.forEach {
                        // Hides every other child in the manager, so only one child shows in the
                        // container whichever one was visible before.
                        transaction.hide(it)
                    }
                    transaction.show(videoSecondFragment)
                    // commitAllowingStateLoss lets the switch proceed even after state has been
                    // saved. executePendingTransactions then applies it at once instead of on a
                    // later main loop pass.
                    transaction.commitAllowingStateLoss()
                    childFragmentManager.executePendingTransactions()
                    videoSecondFragment as VideoSecondFragment
                    // The city radio button is shown and the city select area hidden on every tab
                    // except short video, which swaps them.
                    requireView().findViewById<RadioButton>(R.id.city).makeVisible()
                    requireView().findViewById<LinearLayout>(R.id.citySelect).makeGone()
                }

                //我说小视频
                R.id.mySpeak -> {
                    val transaction = childFragmentManager.beginTransaction()
                    var videoSecondFragment =
                        childFragmentManager.findFragmentByTag(SpeakSmallVideoFragment::class.java.name)
                    if (videoSecondFragment == null) {
                        videoSecondFragment = SpeakSmallVideoFragment::class.java.newInstance()
                        transaction.add(
                            com.valtabex.android.common.R.id.container,
                            videoSecondFragment,
                            SpeakSmallVideoFragment::class.java.name
                        )
                    }
                    //隐藏其他
                    childFragmentManager.fragments.filter { it != videoSecondFragment }.forEach {
                        transaction.hide(it)
                    }
                    transaction.show(videoSecondFragment)
                    transaction.commitAllowingStateLoss()
                    childFragmentManager.executePendingTransactions()
                    videoSecondFragment as SpeakSmallVideoFragment
                    requireView().findViewById<RadioButton>(R.id.city).makeVisible()
                    requireView().findViewById<LinearLayout>(R.id.citySelect).makeGone()

                }

                //小视频
                R.id.smallVideo -> {
                    val bundle = Bundle()
                    // Type 2 goes with the small video tab; the short video tab passes 3 to the
                    // same fragment class.
                    bundle.put("type", 2)
                    val transaction = childFragmentManager.beginTransaction()
                    var videoSecondFragment =
                        childFragmentManager.findFragmentByTag(SmallVideoFragment::class.java.name)
                    if (videoSecondFragment == null) {
                        videoSecondFragment =
                            SmallVideoFragment::class.java.newInstance()
                        transaction.add(
                            com.valtabex.android.common.R.id.container,
                            videoSecondFragment,
                            SmallVideoFragment::class.java.name
                        )
                    }
                    // Arguments are replaced on every switch, including on an existing instance,
                    // so the type it holds matches the latest tab choice.
                    videoSecondFragment.arguments = bundle
                    //隐藏其他
                    childFragmentManager.fragments.filter { it != videoSecondFragment }.forEach {
                        transaction.hide(it)
                    }
                    transaction.show(videoSecondFragment)
                    transaction.commitAllowingStateLoss()
                    childFragmentManager.executePendingTransactions()
                    videoSecondFragment as SmallVideoFragment
                    requireView().findViewById<RadioButton>(R.id.city).makeVisible()
                    requireView().findViewById<LinearLayout>(R.id.citySelect).makeGone()
                }
                //短视频
                R.id.short_video -> {
                    val bundle = Bundle()
                    // Same instance as the small video tab. For example, going from small to short
                    // video replaces type 2 with 3 rather than adding a second fragment.
                    bundle.put("type", 3)
                    val transaction = childFragmentManager.beginTransaction()
                    var videoSecondFragment =
                        childFragmentManager.findFragmentByTag(SmallVideoFragment::class.java.name)
                    if (videoSecondFragment == null) {
                        videoSecondFragment =
                            SmallVideoFragment::class.java.newInstance()
                        transaction.add(
                            com.valtabex.android.common.R.id.container,
                            videoSecondFragment,
                            SmallVideoFragment::class.java.name
                        )
                    }
                    videoSecondFragment.arguments = bundle
                    //隐藏其他
                    childFragmentManager.fragments.filter { it != videoSecondFragment }.forEach {
                        transaction.hide(it)
                    }
                    transaction.show(videoSecondFragment)
                    transaction.commitAllowingStateLoss()
                    childFragmentManager.executePendingTransactions()
                    videoSecondFragment as SmallVideoFragment
                    // Only this tab hides the city radio button and shows the city select area;
                    // every other branch and the publish event reverse it.
                    requireView().findViewById<RadioButton>(R.id.city).makeGone()
                    requireView().findViewById<LinearLayout>(R.id.citySelect).makeVisible()
                }

            }
        }
        //默认显示视频页
        val transaction = childFragmentManager.beginTransaction()
        var videoSecondFragment =
            childFragmentManager.findFragmentByTag(VideoSecondFragment::class.java.name)
        if (videoSecondFragment == null) {
            videoSecondFragment = VideoSecondFragment::class.java.newInstance()
            transaction.add(
                com.valtabex.android.common.R.id.container,
                videoSecondFragment,
                VideoSecondFragment::class.java.name
            )
        }
        //隐藏其他
        childFragmentManager.fragments.filter { it != videoSecondFragment }.forEach {
            transaction.hide(it)
        }
        transaction.show(videoSecondFragment)
        transaction.commitAllowingStateLoss()
        childFragmentManager.executePendingTransactions()
        videoSecondFragment as VideoSecondFragment
    }

    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            //定位成功
            EventMessage.EventState.LOCATION_SUCCESS -> {
                // App.location and its city may be null; in that case toString on the null value
                // puts the text "null" in the view.
                requireView().findViewById<TextView>(R.id.cityName).text =
                    App.location?.city.toString()
            }
            //发布小视频成功
            EventMessage.EventState.RELEASE_SMALL_VIDEO_OK -> {
                // After a successful publish, this switches to the small video list with type 2,
                // like the small video tab, and checks the small video button to match.
                val bundle = Bundle()
                bundle.put("type", 2)
                val transaction = childFragmentManager.beginTransaction()
                var videoSecondFragment =
                    childFragmentManager.findFragmentByTag(SmallVideoFragment::class.java.name)
                if (videoSecondFragment == null) {
                    videoSecondFragment =
                        SmallVideoFragment::class.java.newInstance()
                    transaction.add(
                        com.valtabex.android.common.R.id.container,
                        videoSecondFragment,
                        SmallVideoFragment::class.java.name
                    )
                }
                // Sets type 2 even if the instance currently holds 3 from the short video tab.
                videoSecondFragment.arguments = bundle
                //隐藏其他
                childFragmentManager.fragments.filter { it != videoSecondFragment }.forEach {
                    transaction.hide(it)
                }
                transaction.show(videoSecondFragment)
                transaction.commitAllowingStateLoss()
                childFragmentManager.executePendingTransactions()
                videoSecondFragment as SmallVideoFragment
                requireView().findViewById<RadioButton>(R.id.city).makeVisible()
                requireView().findViewById<LinearLayout>(R.id.citySelect).makeGone()
                // RadioGroup.check notifies the listener only when the checked id changes. If
                // smallVideo was not checked, the small video branch runs again and repeats the
                // same switch; if it already was, nothing further happens.
                requireView().findViewById<RadioGroup>(R.id.radioGroup).check(R.id.smallVideo)
            }
            else -> {}
        }
    }

    /**
     * Pairs with registerEvent in onViewCreated. Events stop when the view is destroyed, since
     * onEventMessage calls requireView, which throws once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unregisterEvent()
    }

    override fun onResume() {
        super.onResume()
        // Pairs with goOnPlayOnPause below, so the Jzvd player pauses and resumes with this
        // fragment's own lifecycle.
        Jzvd.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }
}
