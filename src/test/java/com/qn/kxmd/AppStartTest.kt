/*
 * Checks under Robolectric that launching the app leaves the home fragment, opened by its route
 * path, on top.
 */
package com.qn.kxmd

import com.zm.king.HwHomeFragment
import com.zm.king.LaunchedApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launchShowsTheRoutedHomeScreen() {
        assertTrue(LaunchedApp().top() is HwHomeFragment)
    }
}
