package com.zm.king

import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.qn.kxmd.R
import com.qn.kxmd.MainActivity
import configs.configPrefs
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The app as its launcher starts it, with the media player told which asset it was given. */
class LaunchedApp {
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    val activity: MainActivity

    init {
        // An asset's data source is named by its offset in the resource APK, so it can be told apart.
        DataSource.setFileDescriptorTransform { _, offset -> "asset@$offset" }
        // Every player reports a length of 400 ms and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(400, 0) }
        // As on a device, a call that a player's state doesn't allow, such as stop() after release(), throws.
        ShadowMediaPlayer.setCreateListener { _, shadow -> shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE }
        // The shadows are set before setup so that players created during start are covered too.
        activity = controller.setup().get()
        idle()
    }

    /** The activity goes away, as when the user leaves the app with back. */
    fun close() {
        // Lifecycle order; destroy alone would skip pause and stop.
        controller.pause().stop().destroy()
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The screen on top. */
    fun top(): Fragment = activity.supportFragmentManager.fragments.last()

    /**
     * Looks only inside the top screen; an unknown id fails at the !!.
     */
    fun <T : View> view(id: Int): T = top().requireView().findViewById<T>(id)!!

    fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    fun tapSong(position: Int) {
        // The row must be laid out; a position off screen gives null and fails.
        view<RecyclerView>(R.id.rv_song).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** The sound-pick dialog of the tips screen on top, while it is open. */
    fun dialog() = top().childFragmentManager.findFragmentByTag("hwTipsDialogFragment") as HwTipsDialogFragment?

    fun clickInDialog(id: Int) {
        // Fails at the !! when no dialog is open.
        dialog()!!.requireView().findViewById<View>(id)!!.performClick()
        idle()
    }
}

/**
 * Tips are one JSON string under BATTERY_SONG_DATE; if nothing is saved, JSONObject("") throws.
 */
fun savedTips() = JSONObject(RuntimeEnvironment.getApplication().configPrefs().getString("BATTERY_SONG_DATE", "")!!)

fun saveTips(json: String) = RuntimeEnvironment.getApplication().configPrefs().edit().putString("BATTERY_SONG_DATE", json).commit()

/** The asset a player was given, or null for no player. */
fun assetOf(player: MediaPlayer?): String? {
    // Compares the source with voice1.mp3 to voice9.mp3 as named by the transform set in init;
    // first throws if none match.
    val source = player?.let { shadowOf(it).dataSource } ?: return null
    return (1..9).map { "voice$it.mp3" }.first { name ->
        RuntimeEnvironment.getApplication().assets.openFd(name)
            .let { DataSource.toDataSource(it.fileDescriptor, it.startOffset, it.length) } == source
    }
}
