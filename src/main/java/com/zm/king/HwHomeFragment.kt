/*
 * Shows a battery screen that reacts to charging broadcasts and plays an optional sound tip for
 * each charge event. The fragment registers a ChargeReceiver on its activity in onAttach, before
 * any view exists, so listener callbacks write to views through nullable fields that stay null
 * until onFragmentFirstVisible binds them. Each refresh reads plug state from the sticky battery
 * broadcast and voltage and temperature from the receiver, then picks one random index that drives
 * the current and power figures together. Sound tips read a JSON string from preferences, map the
 * event type to an asset number and play it through a single MediaPlayer, which releasePlayer
 * tears down before each new tip and when the view is destroyed.
 */
package com.zm.king

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.mediamain.android.bd.t
import com.mediamain.android.bd.y
import com.mediamain.android.fh.a_2
import com.qn.kxmd.R
import com.zm.base.BaseApplication
import com.zm.base.BaseFragment
import com.zm.base.Kue
import com.zm.king.receiver.ChargeReceiver

import configs.getKuePreferences

import java.util.Random

import org.json.JSONObject

import utils.ResUtils

/**
 * Registered under this route path so the router can open it; the settings and hint rows push
 * their own sibling paths.
 */
@Route(path = "/module_flavor/home")
class HwHomeFragment : BaseFragment() {

    // 主容器视图
    private var rootView: View? = null

    /**
     * 自定义UI
     */
    private var lottieView: LottieAnimationView? = null
    private var settingLayout: RelativeLayout? = null
    private var hintLayout: RelativeLayout? = null
    private var cdProgressText: AppCompatTextView? = null
    private var titleText: AppCompatTextView? = null
    private var dlText: AppCompatTextView? = null
    private var dyText: AppCompatTextView? = null
    private var wdText: AppCompatTextView? = null
    private var glText: AppCompatTextView? = null
    private var dlProgressBar: ProgressBar? = null
    private var dyProgressBar: ProgressBar? = null
    private var wdProgressBar: ProgressBar? = null
    private var glProgressBar: ProgressBar? = null

    /**
     * 充电监听广播
     */
    private var chargeReceiver: ChargeReceiver? = null


    /**
     * Holds at most one player at a time; playChargeTip releases the previous one before creating
     * the next, while setMediaPlayer swaps the reference without releasing the old instance.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * TAG labels the log line written in playChargeTip.
     */
    companion object {
        const val TAG = "BATTERY_TAG"
    }

    /**
     * Listening starts here rather than in onCreateView, so broadcasts can arrive before the views
     * are bound; the view fields are then still null and the safe calls skip those updates.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        startChargeListening()
    }

    private var label: String = ""

    /**
     * 监听充电广播消息
     */
    private fun startChargeListening() {
        // 电池广播接收
        registerChargeReceiver(requireActivity(), object :
            ChargeReceiver.ChargeStateListener {
            override fun onPowerConnected(currentPower: Int) {
                t.b.a("====onPowerConnected===${currentPower}")
                // 已连接
                titleText?.text = "充电中"
                // Type 1 selects the connect tip settings; type 2 is used for full and type 3 for
                // disconnected below.
                playChargeTip(1)
            }

            override fun onPowerDisconnected(currentPower: Int) {
                t.b.a("====onPowerDisConnected===${currentPower}")
                // 断开
                titleText?.text = "放电中"
                playChargeTip(3)
            }

            override fun onPowerChanger(currentPower: Int, oldPower: Int) {
                t.b.a("====onPowerChanger===${currentPower}=====${oldPower}")
                cdProgressText?.text = "充电详情${currentPower}%"
                // The percentage comes straight from the receiver, while refreshBatteryInfo
                // re-reads plug state and redraws the other figures.
                refreshBatteryInfo()
            }

            override fun onPowerFull(currentPower: Int) {
                t.b.a("====onPowerFull===${currentPower}")
                playChargeTip(2)
            }
        })
    }

    /**
     * 随机展示的电流、功率数据
     */
    private val milliAmpStrings = listOf(
        "289.56", "290.23", "295.25", "300.92", "310.27", "322.49", "324.21",
        "326.76", "331.34", "348.21", "349.23", "390.62", "392.56", "394.53", "420.21", "452.34"
    )
    /**
     * The four lists each have 16 entries sorted ascending, so one shared index picks matching
     * positions, e.g. index 0 gives 289.56mA, 0.82W and bar values 62 and 68.
     */
    private val dlProgressValues = listOf(62, 64, 66, 67, 68, 70, 72, 73, 74, 75, 77, 78, 80, 82, 84, 88)
    private val powerStrings = listOf(
        "0.82", "0.83", "0.85", "0.89", "0.92", "0.95", "0.96", "0.98",
        "0.99", "1.2", "1.24", "1.28", "1.29", "1.31", "1.43", "1.45"
    )
    private val glProgressValues = listOf(68, 69, 73, 74, 76, 77, 78, 79, 82, 83, 84, 86, 90, 91, 92, 93)

    /**
     * 获取充电等信息
     */
    private fun refreshBatteryInfo() {
        var voltage = 0.0
        var temp = 0.0
        if (isPlugged()) {
            // 充电
            titleText?.text = "充电中"
        } else {
            // 放电
            titleText?.text = "放电中"
        }
        // 电压，读不到时默认 3.8V
        voltage = (chargeReceiver?.getVoltage() ?: 3.8) / 1000
        // A reading that works out to zero falls back to 3.8 so the voltage text and bar still
        // show a value.
        if (voltage == 0.0) voltage = 3.8
        // nextInt(16) returns 0 to 15, covering every index of the four lists; a list shorter than
        // 16 would throw IndexOutOfBoundsException here.
        val num = Random().nextInt(16)
        temp = chargeReceiver?.getTemperature() ?: 32.0
        // 输出随机数
        t.b.d("测试", "随机数===${num}")
        dlText?.text = milliAmpStrings[num] + "mA"
        glText?.text = powerStrings[num] + "W"
        dlProgressBar?.progress = dlProgressValues[num]
        glProgressBar?.progress = glProgressValues[num]
        // Bars are scaled against 7 V and 60 degrees: 4.2 V gives 60 and 32.0 degrees gives 53
        // after toInt truncates 53.33.
        dyProgressBar?.progress = ((voltage / 7f) * 100).toInt()
        wdProgressBar?.progress = ((temp / 60f) * 100).toInt()
        // 读取电压
        dyText?.text = "$voltage" + "V"
        // 设备温度
        wdText?.text = "$temp" + "\u2103"
    }

    private fun isPlugged(): Boolean {
        try {
            // Passing a null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent
            // without registering anything, so nothing needs unregistering.
            val intent = requireActivity().registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            val status = intent!!.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
            // EXTRA_PLUGGED is 0 on battery and a positive plug type when connected; the -1
            // default for a missing extra also counts as unplugged, and any exception returns
            // false.
            return status > 0
        } catch (t: Throwable) {
            t.printStackTrace()
            return false
        }
    }

    fun getMediaPlayer(): MediaPlayer? {
        return mediaPlayer
    }

    fun setMediaPlayer(media: MediaPlayer?) {
        mediaPlayer = media
    }

    /**
     * Each of the three events has an on flag and an asset number in the saved settings; when the
     * flag for the given type is off, or the type is not 1 to 3, position stays 0 and nothing
     * plays.
     */
    fun playChargeTip(type: Int) {
        releasePlayer()
        // 充电音效提示：1为充电提示；2为充满提示;3为放电提示
        val str = getKuePreferences(Kue.get()).getString(HwBatteryTipsFragment.SONG_DATE_KEY, "")
        t.b.d(TAG, "充电提示音类型type=${type}\n本地充电数据=${str}")
        if (!y.C(str)) {
            // Malformed text or a missing key makes these calls throw JSONException, which nothing
            // here catches, so it leaves the method after the old player has already been
            // released.
            val js = JSONObject(str)
            val isOpenCrCdTip = js.getBoolean("isOpenCrCdTip")
            val isOpenDlCmTip = js.getBoolean("isOpenDlCmTip")
            val isOpenBcCdTip = js.getBoolean("isOpenBcCdTip")
            val crCdTipMusicPosition = js.getInt("crCdTipMusicPosition")
            val dlCmTipMusicPosition = js.getInt("dlCmTipMusicPosition")
            val bcCdTipMusicPosition = js.getInt("bcCdTipMusicPosition")
            val position = if (type == 1 && isOpenCrCdTip) { //充电提示
                crCdTipMusicPosition
            } else if (type == 2 && isOpenDlCmTip){ //充满提示
                dlCmTipMusicPosition
            } else if (type == 3 && isOpenBcCdTip){ // 放电提示
                bcCdTipMusicPosition
            } else {
                0
            }
            // For example type 2 with isOpenDlCmTip true and dlCmTipMusicPosition 4 opens the
            // asset voice4.mp3.
            if (position != 0) {
                val localAudioFile = "voice${position}.mp3"
                val mp = MediaPlayer()
                val descriptor = BaseApplication.getApp().assets.openFd(localAudioFile)
                mp.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
                // setDataSource has taken the data by the time it returns, so the asset descriptor
                // is closed right away.
                descriptor.close()
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mp.setLooping(false) // 是否循环
                // The field is set before prepare, so a player whose prepare or start throws is
                // still reachable by releasePlayer.
                mediaPlayer = mp
                mp.setOnErrorListener(MediaErrorListener)
                mp.prepare()
                mp.start()
            }
        }
    }

    /**
     * Any error from stop, reset or release is swallowed by the catch below, so callers can invoke
     * this whenever a player may exist.
     */
    fun releasePlayer() {
        try {
            // A playing instance is released inside the block and the field cleared at once, so the
            // calls below skip it instead of stopping a released player.
            if (mediaPlayer != null) {
                mediaPlayer?.let {
                    if (it.isPlaying) {
                        it.stop()
                        it.reset()
                        it.release() // 释放播放器
                        mediaPlayer = null
                    }
                }
                mediaPlayer?.stop()
                mediaPlayer?.reset()
                mediaPlayer?.release() // 释放播放器
                mediaPlayer = null
            }
        } catch (e: Throwable) {
            // 释放失败时忽略
        }
    }

    /**
     * Returning true marks the error as handled, so the player does not go on to call an
     * OnCompletionListener.
     */
    object MediaErrorListener : MediaPlayer.OnErrorListener {
        override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
            a_2.q("MediaError").d("what = $what mp = $mp extra = $extra")
            return true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is looked up by name through ResUtils rather than by a generated id; views
        // are bound later in onFragmentFirstVisible, not here.
        rootView = inflater.inflate(
            ResUtils.getLayoutRes(context, "fragment_hw_home"),
            container,
            false
        )
        return rootView
    }

    /**
     * Runs on first visibility, binding every view, starting the looping animation, wiring the two
     * navigation rows and drawing an initial set of values.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // view里面的控件
        lottieView = rootView?.findViewById(R.id.view_lottie_animal)
        settingLayout = rootView?.findViewById(R.id.rl_set)
        hintLayout = rootView?.findViewById(R.id.rl_hint)
        cdProgressText = rootView?.findViewById(R.id.tv_cd_progress)
        titleText = rootView?.findViewById(R.id.tv_title)
        dlText = rootView?.findViewById(R.id.tv_dl)
        dyText = rootView?.findViewById(R.id.tv_dy)
        wdText = rootView?.findViewById(R.id.tv_wd)
        glText = rootView?.findViewById(R.id.tv_gl)
        dlProgressBar = rootView?.findViewById(R.id.pb_dl)
        dyProgressBar = rootView?.findViewById(R.id.pb_dy)
        wdProgressBar = rootView?.findViewById(R.id.pb_wd)
        glProgressBar = rootView?.findViewById(R.id.pb_gl)
        // 自动播放动画
        lottieView?.setAnimation("hw_animal.zip")
        lottieView?.loop(true)
        lottieView?.playAnimation()
        // 设置
        settingLayout?.setOnClickListener {
            navigator.push("/module_flavor/battery_tips")
        }
        // 说明提示
        hintLayout?.setOnClickListener {
            navigator.push("/module_flavor/battery_hint")
        }
        // 刷新手机充电信息
        refreshBatteryInfo()
    }

    /**
     * 注册接收充电消息
     *
     * @param context 上下文
     */
    fun registerChargeReceiver(context: Context, listener: ChargeReceiver.ChargeStateListener?) {
        // 注册充电广播
        if (chargeReceiver == null) {
            // The receiver is created only once, so its listener is the one from the first call;
            // later calls register that same instance again with a fresh filter.
            chargeReceiver = ChargeReceiver(listener)
        }
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_BATTERY_CHANGED) //电量改变的广播
        filter.addAction(Intent.ACTION_BATTERY_LOW) //电量低的广播
        filter.addAction(Intent.ACTION_BATTERY_OKAY) //电量不低了
        filter.addAction(Intent.ACTION_POWER_CONNECTED) // 接通电源
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED) // 断开电源
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION) // 网络变化
        context.registerReceiver(chargeReceiver, filter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing here stops a tip sound from outliving the view, while the receiver, tied to
        // attach and detach, keeps running.
        releasePlayer()
    }

    /**
     * The receiver registered on the activity in onAttach is unregistered here.
     */
    override fun onDetach() {
        // Unregistering happens before super.onDetach; the field is left set, so a later attach
        // reuses the same receiver.
        chargeReceiver?.let { requireActivity().unregisterReceiver(it) }
        super.onDetach()
    }
}
