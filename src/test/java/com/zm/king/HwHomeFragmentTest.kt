/*
 * Sends battery and power broadcasts to the launched app and checks what the home screen shows and
 * which tip sound its player is given. The sounds come from the saved tips JSON. Connecting plays
 * the crCd sound, disconnecting plays the bcCd sound and the turn to full plays the dlCm sound.
 */
package com.zm.king

import android.content.Intent
import android.os.BatteryManager
import android.widget.ProgressBar
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.qn.kxmd.R
import com.zm.king.receiver.ChargeReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h900dp")
class HwHomeFragmentTest {
    private val app = LaunchedApp()
    /**
     * Taken at launch, while home is on top; later tests keep using it after going back.
     */
    private val home = app.top() as HwHomeFragment

    private fun send(intent: Intent) {
        // Idling the main looper lets the registered receiver handle the broadcast before the
        // checks.
        app.activity.sendBroadcast(intent)
        app.idle()
    }

    /**
     * 4200 mV and 300 tenths of a degree, so 4.2V and 30.0℃ are expected.
     */
    private fun battery(level: Int, status: Int = BatteryManager.BATTERY_STATUS_CHARGING) =
        Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300).putExtra(BatteryManager.EXTRA_STATUS, status)

    private fun text(id: Int) = app.view<TextView>(id).text.toString()

    @Test
    fun batteryBroadcastShowsLevelVoltageAndTemperature() {
        send(battery(57))
        assertEquals("充电详情57%", text(R.id.tv_cd_progress))
        assertEquals("4.2V", text(R.id.tv_dy))
        assertEquals(60, app.view<ProgressBar>(R.id.pb_dy).progress)
        assertEquals("30.0℃", text(R.id.tv_wd))
        assertEquals(50, app.view<ProgressBar>(R.id.pb_wd).progress)
        // The intent doesn't fix current or power, so only their format is checked.
        assertTrue(text(R.id.tv_dl).matches(Regex("\\d+\\.\\d+mA")))
        assertTrue(text(R.id.tv_gl).matches(Regex("\\d\\.\\d+W")))
    }

    @Test
    fun connectingPlaysTheSoundChosenOnTheTipsScreen() {
        app.click(R.id.rl_set)
        app.click(R.id.iv_one_close)
        app.tapSong(3)
        app.clickInDialog(R.id.ll_one)
        app.click(R.id.ll_back)

        send(Intent(Intent.ACTION_POWER_CONNECTED))
        assertEquals("充电中", text(R.id.tv_title))
        // tapSong(3) saved position 4, which plays voice4.mp3.
        assertEquals("voice4.mp3", assetOf(home.getMediaPlayer()))
    }

    @Test
    fun eachEventPlaysItsOwnTipSoundAndNoneWhenOffOrUnset() {
        saveTips("""{"isOpenCrCdTip":true,"isOpenDlCmTip":true,"isOpenBcCdTip":true,
            "crCdTipMusicPosition":4,"dlCmTipMusicPosition":2,"bcCdTipMusicPosition":7}""")
        send(Intent(Intent.ACTION_POWER_DISCONNECTED))
        assertEquals("放电中", text(R.id.tv_title))
        assertEquals("voice7.mp3", assetOf(home.getMediaPlayer()))
        send(battery(100, BatteryManager.BATTERY_STATUS_FULL))
        assertEquals("voice2.mp3", assetOf(home.getMediaPlayer()))

        // Switching a tip off silences it, and the player that was playing is released and dropped.
        saveTips("""{"isOpenCrCdTip":true,"isOpenDlCmTip":false,"isOpenBcCdTip":true,
            "crCdTipMusicPosition":4,"dlCmTipMusicPosition":2,"bcCdTipMusicPosition":7}""")
        // Once the dlCm tip is off, neither call leaves a player.
        home.playChargeTip(2)
        assertNull(home.getMediaPlayer())
        home.playChargeTip(4)
        assertNull(home.getMediaPlayer())

        // With nothing saved, no tip plays.
        saveTips("")
        home.playChargeTip(1)
        assertNull(home.getMediaPlayer())
    }

    @Test
    fun closingTheAppStopsListeningForChargeEvents() {
        // Counts the ChargeReceivers registered in the app: one while the activity lives, none
        // after it is destroyed.
        val receivers = { shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers.count { it.broadcastReceiver is ChargeReceiver } }
        assertEquals(1, receivers())
        app.close()
        assertEquals(0, receivers())
    }

    @Test
    fun animationLoads() {
        val lottie = app.view<LottieAnimationView>(R.id.view_lottie_animal)
        val deadline = System.currentTimeMillis() + 5000
        // The animation loads off the main thread, so the test polls for up to five seconds and
        // idles the main looper so the result is delivered.
        while (lottie.composition == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            app.idle()
        }
        assertNotNull(lottie.composition)
    }
}
