/*
 * Routed screen that inflates a layout looked up by name and, the first time it shows, makes its
 * back row pop it off the navigator's stack.
 */
package com.zm.king

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.qn.kxmd.R
import com.zm.base.BaseFragment
import utils.ResUtils

/** Explains the three battery tips. */
@Route(path = "/module_flavor/battery_hint")
class HwBatteryHintFragment : BaseFragment() {

    private var rootView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // getIdentifier gives 0 for an unknown name, and inflating 0 throws.
        rootView = inflater.inflate(ResUtils.getLayoutRes(context, "fragment_hw_battery_hint"), container, false)
        return rootView
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Bound in onFragmentFirstVisible, so the listener is set once even when the screen
        // resumes again.
        rootView?.findViewById<View>(R.id.ll_back)?.setOnClickListener { navigator.pop() }
    }
}
