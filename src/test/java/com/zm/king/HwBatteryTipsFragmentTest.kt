/*
 * Drives the battery tips screen, opened from home by rl_set, through taps and checks what lands
 * in the saved tips JSON. In these cases a sound tapped at list index n is saved as position n +
 * 1, and 0 means no sound. ll_one saves it to the crCd tip, ll_two to the dlCm tip and ll_three to
 * the bcCd tip.
 */
package com.zm.king

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.recyclerview.widget.RecyclerView
import com.qn.kxmd.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * A tall screen, so that the song list lays out all nine rows as children.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h900dp")
class HwBatteryTipsFragmentTest {
    /**
     * JUnit makes a new instance for each test, so each test starts from a freshly launched app.
     */
    private val app = LaunchedApp()

    private fun visible(id: Int) = app.view<View>(id).visibility == View.VISIBLE

    @Test
    fun pickingASoundForATipSavesIt() {
        app.click(R.id.rl_set)
        assertTrue(app.top() is HwBatteryTipsFragment)
        val songs = app.view<RecyclerView>(R.id.rv_song)
        assertEquals(9, songs.childCount)
        val titles = (0 until 9).map { songs.getChildAt(it).findViewById<TextView>(R.id.tv_content)!!.text.toString() }
        assertEquals("电梯音", titles.first())
        assertEquals("英雄联盟", titles.last())
        (0 until 9).forEach { assertNotNull((songs.getChildAt(it).findViewById<ImageView>(R.id.iv_content)!!.drawable as RoundedBitmapDrawable).bitmap) }

        app.tapSong(2)
        app.clickInDialog(R.id.tv_st)
        val dialog = app.dialog()!!
        // Previewing with tv_st plays the tapped sound; index 2 is voice3.mp3.
        assertEquals("voice3.mp3", assetOf(dialog.player))
        app.clickInDialog(R.id.ll_two)
        assertNull(app.dialog())
        // Saving closes the dialog and drops its preview player, leaving the field null.
        assertNull(dialog.player)
        assertEquals("已设置完成", ShadowToast.getTextOfLatestToast())
        val saved = savedTips()
        assertEquals(3, saved.getInt("dlCmTipMusicPosition"))
        assertEquals(0, saved.getInt("crCdTipMusicPosition"))
        assertEquals(0, saved.getInt("bcCdTipMusicPosition"))
        // Choosing a sound leaves all three switches off.
        assertFalse(saved.getBoolean("isOpenCrCdTip") || saved.getBoolean("isOpenDlCmTip") || saved.getBoolean("isOpenBcCdTip"))
    }

    @Test
    fun eachTipKeepsItsOwnSoundAndClosingSavesNothing() {
        app.click(R.id.rl_set)
        app.tapSong(4)
        app.clickInDialog(R.id.ll_three)
        app.tapSong(0)
        app.clickInDialog(R.id.ll_one)
        val saved = savedTips()
        assertEquals(5, saved.getInt("bcCdTipMusicPosition"))
        assertEquals(1, saved.getInt("crCdTipMusicPosition"))
        assertEquals(0, saved.getInt("dlCmTipMusicPosition"))

        for (close in listOf(R.id.tv_close, R.id.iv_close)) {
            app.tapSong(8)
            app.clickInDialog(close)
            assertNull(app.dialog())
        }
        // Closing by either button saves nothing: the JSON is unchanged after tapping song 8.
        assertEquals(saved.toString(), savedTips().toString())
    }

    @Test
    fun switchesAreSavedAndShownAgain() {
        app.click(R.id.rl_set)
        app.click(R.id.iv_one_close)
        // Switching a tip on with no sound chosen shows the reminder toast, yet the switch still
        // turns on and is saved.
        assertEquals("请先设置提示音", ShadowToast.getTextOfLatestToast())
        assertTrue(savedTips().getBoolean("isOpenCrCdTip"))
        assertTrue(visible(R.id.iv_one_open))
        app.click(R.id.iv_one_open)
        assertFalse(savedTips().getBoolean("isOpenCrCdTip"))

        // With a sound chosen, switching on needs no reminder.
        app.tapSong(1)
        app.clickInDialog(R.id.ll_three)
        ShadowToast.reset()
        app.click(R.id.iv_three_close)
        assertNull(ShadowToast.getTextOfLatestToast())

        app.click(R.id.ll_back)
        app.click(R.id.rl_set)
        // Reopened, the screen shows the saved switches: one turned back off, two never touched,
        // three on.
        assertTrue(visible(R.id.iv_one_close) && !visible(R.id.iv_one_open))
        assertTrue(visible(R.id.iv_two_close) && !visible(R.id.iv_two_open))
        assertTrue(visible(R.id.iv_three_open) && !visible(R.id.iv_three_close))
    }

    @Test
    fun backAndHintScreenReturnToAWorkingHome() {
        // Each screen opened from home, tips by rl_set and hint by rl_hint, pops back to a home
        // that still answers taps.
        app.click(R.id.rl_set)
        app.click(R.id.ll_back)
        assertTrue(app.top() is HwHomeFragment)
        app.click(R.id.rl_set)
        assertTrue(app.top() is HwBatteryTipsFragment)
        app.click(R.id.ll_back)
        app.click(R.id.rl_hint)
        assertTrue(app.top() is HwBatteryHintFragment)
        app.click(R.id.ll_back)
        assertTrue(app.top() is HwHomeFragment)
    }
}
