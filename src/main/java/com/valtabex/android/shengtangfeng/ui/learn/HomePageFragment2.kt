/*
 * Shows a set of subject entries inflated from fragment_home_page2_layout and, once the view
 * exists, binds each entry so a click opens ClassSelectorActivity with a single "id" pair. The
 * integer in that pair is fixed per entry. onCreateView only inflates, and all wiring happens in
 * onViewCreated, which relies on the fragment's view already being set.
 */
package com.valtabex.android.shengtangfeng.ui.learn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.setLoggedOnClickListener
import kotlinx.android.synthetic.main.fragment_home_page2_layout.view.*

/**
 * 首页
 */
class HomePageFragment2 : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false so the inflated layout is returned rather than the container, and
        // the fragment manager attaches it itself.
        return inflater.inflate(R.layout.fragment_home_page2_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // this.view is the view returned by onCreateView, so the !! holds at this point;
        // activity!! is only evaluated when the click fires and throws if the fragment is detached
        // by then.
        this.view!!.history.setLoggedOnClickListener {
            // Entries differ only in the number they pass under the key "id", e.g. math sends 2
            // and law sends 15.
            Internals.internalStartActivity(activity!!, ClassSelectorActivity::class.java, arrayOf("id" to 8))
        }
        this.view!!.geography.setLoggedOnClickListener {
            Internals.internalStartActivity(activity!!, ClassSelectorActivity::class.java, arrayOf("id" to 9))
        }
        this.view!!.biology.setLoggedOnClickListener {
            Internals.internalStartActivity(activity!!, ClassSelectorActivity::class.java, arrayOf("id" to 6))
        }
        this.view!!.chinese.setLoggedOnClickListener {
            Internals.internalStartActivity(activity!!, ClassSelectorActivity::class.java, arrayOf("id" to 10))
        }
        this.view!!.math.setLoggedOnClickListener {
            Internals.internalStartActivity(activity!!, ClassSelectorActivity::class.java, arrayOf("id" to 2))
        }
        this.view!!.english.setLoggedOnClickListener {
            Internals.internalStartActivity(activity!!, ClassSelectorActivity::class.java, arrayOf("id" to 12))
        }
        this.view!!.physic.setLoggedOnClickListener {
            Internals.internalStartActivity(activity!!, ClassSelectorActivity::class.java, arrayOf("id" to 13))
        }
        this.view!!.chemistry.setLoggedOnClickListener {
            Internals.internalStartActivity(activity!!, ClassSelectorActivity::class.java, arrayOf("id" to 5))
        }
        this.view!!.law.setLoggedOnClickListener {
            Internals.internalStartActivity(activity!!, ClassSelectorActivity::class.java, arrayOf("id" to 15))
        }
    }
}
