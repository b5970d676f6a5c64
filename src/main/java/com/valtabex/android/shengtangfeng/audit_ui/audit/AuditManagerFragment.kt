/*
 * Shows seven audit categories as swipeable pages, with a tab strip bound to the pager. Titles and
 * page fragments are kept in two lists matched by index, and an anonymous pager adapter reads them
 * both once the view exists.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.shengtangfeng.R
import kotlinx.android.synthetic.main.fragment_audit_manager_layout.*

class AuditManagerFragment : BaseFragment() {

    // Index i here names page fragments[i], so both lists must keep the same order and size.
    private val titles = mutableListOf("用户评论","讲一讲点评","用户文章","用户视频","我要讲一讲","小视频","用户举报")
    // Created once for each AuditManagerFragment, and the adapter hands back these same instances
    // instead of making new ones.
    private val fragments = mutableListOf<Fragment>(
      AuditCommentFragment(),
        AuditSpeakCommentFragment(),
        AuditArticleFragment(),
        AuditVideoFragment(),
        AuditMySpeakVideoFragment(),
        AuditSmallVideoFragment(),
        UserReportFragment()
    )
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_audit_manager_layout, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initSystemBar(this,false,tabLayout)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches RESUMED and
        // the other loaded pages stay at STARTED.
        viewPager.adapter =
            object : FragmentPagerAdapter(requireActivity().supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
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
        // The tab strip reads the page count and titles from the adapter, so the adapter must be
        // set first.
        tabLayout.setViewPager(viewPager)
    }

}
