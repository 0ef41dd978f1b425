package com.zm.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter

/**
 * A screen of the app. onFragmentFirstVisible runs once, the first time the fragment is shown, so
 * its views are bound once; screens opened on top are added over it, which keeps those views.
 */
open class BaseFragment : Fragment() {

    private var shown = false

    /**
     * Lazy because requireActivity throws until the fragment is attached; first use must come
     * after that.
     */
    val navigator by lazy { Navigator(requireActivity()) }

    open fun onFragmentFirstVisible() {}

    override fun onResume() {
        super.onResume()
        // onResume runs every time the screen comes back; the flag limits the callback to the
        // first.
        if (!shown) {
            shown = true
            onFragmentFirstVisible()
        }
    }
}

/** Opens the fragments that ARouter routes, each over the screen below it. */
class Navigator(private val activity: FragmentActivity) {

    fun push(path: String) {
        val postcard = ARouter.getInstance().build(path)
        LogisticsCenter.completion(postcard)
        // destination is read only after completion has filled in the postcard; the class needs a
        // no-argument constructor.
        val fragment = postcard.destination.getDeclaredConstructor().newInstance() as Fragment
        val manager = activity.supportFragmentManager
        val transaction = manager.beginTransaction().add(android.R.id.content, fragment)
        // The first screen is the bottom of the stack; every later one can be popped.
        if (manager.fragments.isNotEmpty()) transaction.addToBackStack(path)
        transaction.commit()
    }

    fun pop() {
        // Pops the last pushed screen; the first one was never put on the back stack.
        activity.supportFragmentManager.popBackStack()
    }
}
