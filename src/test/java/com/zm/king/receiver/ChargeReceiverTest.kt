/*
 * Feeds intents straight to a ChargeReceiver's onReceive and records each listener call as text,
 * so the order and arguments of the callbacks can be compared as one list.
 */
package com.zm.king.receiver

import android.content.Intent
import android.net.ConnectivityManager
import android.os.BatteryManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChargeReceiverTest {
    private val calls = mutableListOf<String>()
    private val receiver = ChargeReceiver(object : ChargeReceiver.ChargeStateListener {
        override fun onPowerConnected(currentPower: Int) { calls += "connected $currentPower" }
        override fun onPowerDisconnected(currentPower: Int) { calls += "disconnected $currentPower" }
        override fun onPowerChanger(currentPower: Int, oldPower: Int) { calls += "changed $currentPower from $oldPower" }
        override fun onPowerFull(currentPower: Int) { calls += "full $currentPower" }
    })

    private fun receive(intent: Intent) = receiver.onReceive(RuntimeEnvironment.getApplication(), intent)

    /**
     * Every battery intent carries 3950 mV and 287 tenths of a degree.
     */
    private fun battery(level: Int, scale: Int, status: Int) = receive(
        Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
            .putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_STATUS, status)
            .putExtra(BatteryManager.EXTRA_VOLTAGE, 3950).putExtra(BatteryManager.EXTRA_TEMPERATURE, 287)
    )

    @Test
    fun batteryChangesReportNewPercentagesAndTheTurnToFullOnce() {
        // 114 of 200 is 57%, reported as a change from -1; the repeat reports nothing.
        battery(114, 200, BatteryManager.BATTERY_STATUS_CHARGING)
        battery(114, 200, BatteryManager.BATTERY_STATUS_CHARGING)
        // 200 of 200 reports the change to 100 and then full; the repeat adds neither.
        battery(200, 200, BatteryManager.BATTERY_STATUS_FULL)
        battery(200, 200, BatteryManager.BATTERY_STATUS_FULL)
        // 199 of 200 rounds down to 99 and clears full, so the next full broadcast reports full
        // again.
        battery(199, 200, BatteryManager.BATTERY_STATUS_DISCHARGING)
        battery(200, 200, BatteryManager.BATTERY_STATUS_FULL)
        assertEquals(
            listOf("changed 57 from -1", "changed 100 from 57", "full 100", "changed 99 from 100", "changed 100 from 99", "full 100"),
            calls
        )
        assertEquals(3950.0, receiver.getVoltage(), 0.0)
        // 287 tenths becomes 28.7; the tolerance covers floating-point division.
        assertEquals(28.7, receiver.getTemperature(), 1e-9)
    }

    @Test
    fun powerEventsCarryTheLastPercentageAndOtherActionsAreIgnored() {
        // Sets the last percentage to 30, which both power events then carry; the low-battery and
        // connectivity actions match no branch of the when and call nothing.
        battery(30, 100, BatteryManager.BATTERY_STATUS_DISCHARGING)
        calls.clear()
        receive(Intent(Intent.ACTION_POWER_CONNECTED))
        receive(Intent(Intent.ACTION_POWER_DISCONNECTED))
        receive(Intent(Intent.ACTION_BATTERY_LOW))
        receive(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertEquals(listOf("connected 30", "disconnected 30"), calls)
    }
}
