/*
 * Shows a cancelable tips dialog with three options and a voice button. Tapping an option passes
 * 1, 2 or 3 to configCallback and then dismisses the dialog. The voice button plays an asset
 * chosen by selectedIndex through the MediaPlayer kept in player. playVoice calls releasePlayer
 * first, so only one player exists at a time, and both dismissAllowingStateLoss and onDestroyView
 * call it so closing the dialog frees the player.
 */
package com.zm.king

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.mediamain.android.fh.a_2
import com.qn.kxmd.R
import com.zm.base.BaseApplication

class HwTipsDialogFragment : DialogFragment() {

    companion object {
        /**
         * Takes no arguments, so callers set configCallback and selectedIndex on the returned
         * instance.
         */
        fun newInstance(): HwTipsDialogFragment {
            return HwTipsDialogFragment()
        }
    }

    private var title: String = ""
    /**
     * ll_one, ll_two and ll_three pass 1, 2 and 3; the default does nothing, so without a callback
     * those clicks only dismiss.
     */
    var configCallback: (Int) -> Unit = {}
    /**
     * Zero-based and read only by playVoice, which adds one: 0 plays voice1.mp3 and 2 plays
     * voice3.mp3.
     */
    var selectedIndex = 0

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // super.show throws IllegalStateException once the manager has saved its state; the
            // fallback commits with state loss allowed so the dialog still appears.
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            //fragment error
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
    }

    override fun getTheme(): Int {
        return R.style.DialogCommon
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.hw_dialog_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        // The safe calls mean a view missing from the layout simply gets no listener.
        view.findViewById<AppCompatTextView>(R.id.tv_close)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        view.findViewById<AppCompatImageView>(R.id.iv_close)?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        view.findViewById<LinearLayout>(R.id.ll_one)?.setOnClickListener {
            configCallback(1)
            dismissAllowingStateLoss()
        }
        view.findViewById<LinearLayout>(R.id.ll_two)?.setOnClickListener {
            configCallback(2)
            dismissAllowingStateLoss()
        }
        view.findViewById<LinearLayout>(R.id.ll_three)?.setOnClickListener {
            configCallback(3)
            dismissAllowingStateLoss()
        }
        view.findViewById<AppCompatTextView>(R.id.tv_st)?.setOnClickListener {
            playVoice()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releasePlayer()
    }


    fun playVoice() {
        releasePlayer()
        player = MediaPlayer().apply {
            // The descriptor can be closed once setDataSource has taken its offset and length.
            val descriptor = BaseApplication.app.assets.openFd("voice${selectedIndex + 1}.mp3")
            setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
            descriptor.close()
            setAudioStreamType(AudioManager.STREAM_MUSIC)
            isLooping = false
        }
        player!!.setOnErrorListener(MediaErrorListener)
        // prepare is synchronous, so start can follow at once.
        player!!.prepare()
        player!!.start()
    }

    object MediaErrorListener : MediaPlayer.OnErrorListener {
        /**
         * Returning true marks the error as handled, so MediaPlayer does not go on to call an
         * OnCompletionListener.
         */
        override fun onError(mp: MediaPlayer, what: Int, extra: Int) = true.also {
            a_2.q("MediaError").d("what = $what mp = $mp extra = $extra")
        }
    }

    var player: MediaPlayer? = null

    /**
     * Stops, resets and releases the player and sets it to null; with no player it does nothing,
     * and any Throwable is swallowed so closing the dialog is not interrupted by the player.
     */
    fun releasePlayer() {
        try {
            player?.let {
                if (it.isPlaying) {
                    it.stop()
                    it.reset()
                    it.release()
                    player = null
                }
                player?.stop()
                player?.reset()
                player?.release()
                player = null
            }
        } catch (e: Throwable) {
        }
    }


    /**
     * The buttons close through here and release the player at once; back and a touch outside
     * release it in onDestroyView.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        releasePlayer()
    }


}
