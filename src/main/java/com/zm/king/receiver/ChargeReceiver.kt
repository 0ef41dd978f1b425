/*
 * Keeps the last battery percentage, full flag, voltage and temperature from battery broadcasts,
 * and reports connections, disconnections, changes of percentage and the turn to full to an
 * optional listener. Connect and disconnect carry the percentage of the latest battery broadcast.
 */
package com.zm.king.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager

/**
 * Turns the battery broadcasts into ChargeStateListener callbacks and keeps the last voltage (mV)
 * and temperature (degrees Celsius). Power is the battery percentage.
 */
class ChargeReceiver(private val listener: ChargeStateListener?) : BroadcastReceiver() {

    interface ChargeStateListener {
        fun onPowerConnected(currentPower: Int)
        fun onPowerDisconnected(currentPower: Int)
        fun onPowerChanger(currentPower: Int, oldPower: Int)
        fun onPowerFull(currentPower: Int)
    }

    /**
     * -1 until the first battery broadcast, so that one always reports a change from -1, and
     * earlier connect events carry -1.
     */
    private var power = -1
    private var full = false
    private var voltage = 0.0
    private var temperature = 0.0

    fun getVoltage() = voltage

    fun getTemperature() = temperature

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_POWER_CONNECTED -> listener?.onPowerConnected(power)
            Intent.ACTION_POWER_DISCONNECTED -> listener?.onPowerDisconnected(power)
            Intent.ACTION_BATTERY_CHANGED -> {
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                val oldPower = power
                // A whole percentage rounded down: level 199 of scale 200 gives 99.
                power = level * 100 / scale
                voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0).toDouble()
                // EXTRA_TEMPERATURE is in tenths of a degree.
                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0
                if (power != oldPower) listener?.onPowerChanger(power, oldPower)
                val wasFull = full
                // onPowerFull fires only on the turn from not full to full, so it fires again
                // after the battery leaves full and returns.
                full = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0) == BatteryManager.BATTERY_STATUS_FULL
                if (full && !wasFull) listener?.onPowerFull(power)
            }
        }
    }
}
