/*
 * Shows a screen where each of three tips can be switched on or off and given one of nine songs,
 * and stores the whole setting as one JSON string in configPrefs under SONG_DATE_KEY. onCreateView
 * inflates the layout and keeps the root. onFragmentFirstVisible then binds the views, fills a
 * three-column song grid and wires the clicks. It calls refreshToggleViews so the icons match the
 * stored flags. Tapping a song opens HwTipsDialogFragment, whose callback saves that song for one
 * tip; tapping a toggle icon saves the tip's on or off flag. Both writers read, change and write
 * back the same JSON object.
 */
package com.zm.king

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.edit
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.mediamain.android.util.LogUtils
import com.mediamain.android.util.isEmptyText
import com.qn.kxmd.R
import com.zm.base.BaseFragment
import com.zm.base.Kue
import com.zm.base.util.ToastUtils
import com.zm.king.adapter.HwHomeSongAdapter
import com.zm.king.bean.KingSongEntity
import com.zm.king.util.GridItemDecoration
import configs.configPrefs
import org.json.JSONObject
import utils.ResUtils

@Route(path = "/module_flavor/battery_tips")
class HwBatteryTipsFragment : BaseFragment() {

    /**
     * Kept from onCreateView so onFragmentFirstVisible can find child views; it stays null until
     * the layout is inflated.
     */
    private var rootView: View? = null
    private var backLayout: LinearLayout? = null
    /**
     * Each tip is drawn as an open and a close icon of which the click handlers and
     * refreshToggleViews keep one visible; a visible open icon means the tip is on.
     */
    private var oneOpenIcon: AppCompatImageView? = null
    private var oneCloseIcon: AppCompatImageView? = null
    private var twoOpenIcon: AppCompatImageView? = null
    private var twoCloseIcon: AppCompatImageView? = null
    private var threeOpenIcon: AppCompatImageView? = null
    private var threeCloseIcon: AppCompatImageView? = null

    private var songs = mutableListOf<KingSongEntity>()

    /**
     * requireActivity throws if the fragment is not attached, so the adapter must first be reached
     * through getSongAdapter while attached.
     */
    private val adapter by lazy { HwHomeSongAdapter(requireActivity()) }

    companion object {
        /**
         * Key of the single JSON string that saveSongPosition and saveTipState write and
         * refreshToggleViews reads.
         */
        const val SONG_DATE_KEY = "BATTERY_SONG_DATE"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout resource is looked up by its name at run time instead of through a generated
        // R constant.
        rootView = inflater.inflate(ResUtils.getLayoutRes(context, "fragment_hw_battery_tips"), container, false)
        return rootView
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // rootView is nullable, so every lookup uses this?; if it is null, every view field stays
        // null and later ?. calls do nothing.
        rootView.apply {
            backLayout = this?.findViewById(R.id.ll_back)
            oneOpenIcon = this?.findViewById(R.id.iv_one_open)
            oneCloseIcon = this?.findViewById(R.id.iv_one_close)
            twoOpenIcon = this?.findViewById(R.id.iv_two_open)
            twoCloseIcon = this?.findViewById(R.id.iv_two_close)
            threeOpenIcon = this?.findViewById(R.id.iv_three_open)
            threeCloseIcon = this?.findViewById(R.id.iv_three_close)
        }

        backLayout?.setOnClickListener { navigator.pop() }

        // List order matters: the song saved for a tip is its list index plus one, so the third
        // entry here is stored as 3.
        songs.add(KingSongEntity(R.mipmap.hw_song_one,"电梯音"))
        songs.add(KingSongEntity(R.mipmap.hw_song_two,"海绵宝宝"))
        songs.add(KingSongEntity(R.mipmap.hw_song_three,"技能释放"))
        songs.add(KingSongEntity(R.mipmap.hw_song_four,"科幻"))
        songs.add(KingSongEntity(R.mipmap.hw_song_five,"蜡笔小新"))
        songs.add(KingSongEntity(R.mipmap.hw_song_six,"冒泡泡"))
        songs.add(KingSongEntity(R.mipmap.hw_song_seven,"敲木琴"))
        songs.add(KingSongEntity(R.mipmap.hw_song_eight,"提莫队长"))
        songs.add(KingSongEntity(R.mipmap.hw_song_nine,"英雄联盟"))

        val rv = rootView?.findViewById<RecyclerView>(ResUtils.getIdRes(context, "rv_song"))
        rv?.apply {
            setHasFixedSize(true)
            // Three columns lay the nine songs out as three rows of three.
            layoutManager = GridLayoutManager(context, 3)
            isNestedScrollingEnabled = false
            addItemDecoration(GridItemDecoration(20f))
            adapter = getSongAdapter()
        }

        // position is the 0-based grid index and goes to the dialog as selectedIndex. The
        // callback's index picks the tip, and position + 1 is saved so that 0 can mean no song
        // chosen, e.g. the first song is stored as 1.
        getSongAdapter().setOnItemClickListener { adapter, view, position ->
            val fragment = HwTipsDialogFragment.newInstance()
            fragment.selectedIndex = position
            fragment.configCallback = { index ->
                ToastUtils.showToast("已设置完成")
                saveSongPosition(index, position + 1)
            }
            // Using childFragmentManager ties the dialog to this fragment rather than to the
            // activity.
            fragment.show(childFragmentManager, "hwTipsDialogFragment")
        }

        getSongAdapter().setList(songs)

        // Runs after the icon fields are bound; before that the ?. calls would have nothing to
        // change.
        refreshToggleViews()

        // The UI flips at once and the new state is written afterwards, so the view and the stored
        // flag agree without calling refreshToggleViews again.
        oneOpenIcon?.setOnClickListener {
            oneOpenIcon?.visibility = View.GONE
            oneCloseIcon?.visibility = View.VISIBLE
            saveTipState(1, false)
        }
        // Turning a tip on stores true even when no song is set; saveTipState then only shows a
        // toast.
        oneCloseIcon?.setOnClickListener {
            oneCloseIcon?.visibility = View.GONE
            oneOpenIcon?.visibility = View.VISIBLE
            saveTipState(1, true)
        }
        twoOpenIcon?.setOnClickListener {
            twoOpenIcon?.visibility = View.GONE
            twoCloseIcon?.visibility = View.VISIBLE
            saveTipState(2, false)
        }
        twoCloseIcon?.setOnClickListener {
            twoCloseIcon?.visibility = View.GONE
            twoOpenIcon?.visibility = View.VISIBLE
            saveTipState(2, true)
        }
        threeOpenIcon?.setOnClickListener {
            threeOpenIcon?.visibility = View.GONE
            threeCloseIcon?.visibility = View.VISIBLE
            saveTipState(3, false)
        }
        threeCloseIcon?.setOnClickListener {
            threeCloseIcon?.visibility = View.GONE
            threeOpenIcon?.visibility = View.VISIBLE
            saveTipState(3, true)
        }
    }

    /**
     * With no stored string, all six keys are seeded to off and 0 first, so later getBoolean and
     * getInt calls find them. Example: index 2 with position 5 sets dlCmTipMusicPosition to 5 and
     * leaves the rest alone. An index outside 1..3 changes no key, but the object is still written
     * back.
     */
    private fun saveSongPosition(index: Int, position: Int) {
        val prefs = Kue.appContext().configPrefs()
        val jsonStr = prefs.getString(SONG_DATE_KEY, "")
        // JSONObject throws JSONException if the stored string is not valid JSON.
        val jsonObject = if (!jsonStr.isEmptyText()) JSONObject(jsonStr) else JSONObject()
        if (jsonStr.isEmptyText()) {
            jsonObject.apply {
                put("isOpenCrCdTip", false)
                put("isOpenDlCmTip", false)
                put("isOpenBcCdTip", false)
                put("crCdTipMusicPosition", 0)
                put("dlCmTipMusicPosition", 0)
                put("bcCdTipMusicPosition", 0)
            }
        }
        if (index == 1) {
            jsonObject.put("crCdTipMusicPosition", position)
        }
        if (index == 2) {
            jsonObject.put("dlCmTipMusicPosition", position)
        }
        if (index == 3) {
            jsonObject.put("bcCdTipMusicPosition", position)
        }

        LogUtils.d("BATTERY_TAG", "saveDate2保存的数据${jsonObject.toString()}")

        // The core-ktx edit helper applies the change, which writes to disk asynchronously.
        prefs.edit {
            putString(SONG_DATE_KEY, jsonObject.toString())
        }
    }

    /**
     * Same read, seed and write-back path as saveSongPosition, but it sets an isOpen flag; the two
     * methods share the key and so never drop each other's fields.
     */
    private fun saveTipState(index: Int, isOpen: Boolean) {
        val prefs = Kue.appContext().configPrefs()
        val jsonStr = prefs.getString(SONG_DATE_KEY, "")
        val jsonObject = if (!jsonStr.isEmptyText()) JSONObject(jsonStr) else JSONObject()
        if (jsonStr.isEmptyText()) {
            jsonObject.apply {
                put("isOpenCrCdTip", false)
                put("isOpenDlCmTip", false)
                put("isOpenBcCdTip", false)
                put("crCdTipMusicPosition", 0)
                put("dlCmTipMusicPosition", 0)
                put("bcCdTipMusicPosition", 0)
            }
        }

        // index 1..3 selects which of the three tips is switched
        if(index == 1){
            jsonObject.put("isOpenCrCdTip", isOpen)
            // A position of 0 means no song has been chosen, since saved positions start at 1; the
            // toast is shown only when switching on.
            if(jsonObject.getInt("crCdTipMusicPosition") == 0 && isOpen){
                ToastUtils.showToast("请先设置提示音")
            }
        }

        if(index == 2){
            jsonObject.put("isOpenDlCmTip", isOpen)
            if(jsonObject.getInt("dlCmTipMusicPosition") == 0 && isOpen){
                ToastUtils.showToast("请先设置提示音")
            }
        }

        if(index == 3){
            jsonObject.put("isOpenBcCdTip", isOpen)
            if(jsonObject.getInt("bcCdTipMusicPosition") == 0 && isOpen){
                ToastUtils.showToast("请先设置提示音")
            }
        }

        LogUtils.d("BATTERY_TAG", "saveDate1保存的数据${jsonObject.toString()}")

        prefs.edit {
            putString(SONG_DATE_KEY, jsonObject.toString())
        }
    }

    /**
     * If nothing is stored, the icons keep their layout's initial visibility. Otherwise each flag
     * shows the open icon when true and the close icon when false; getBoolean throws if a flag key
     * is missing.
     */
    private fun refreshToggleViews() {
        val prefs = Kue.appContext().configPrefs()
        val jsonStr = prefs.getString(SONG_DATE_KEY, "")
        LogUtils.d("BATTERY_TAG", "updateUI保存的数据${jsonStr}")
        if(!jsonStr.isEmptyText()){
            val jsonObject = JSONObject(jsonStr)
            val isOpenCrCdTip = jsonObject.getBoolean("isOpenCrCdTip")
            val isOpenDlCmTip = jsonObject.getBoolean("isOpenDlCmTip")
            val isOpenBcCdTip = jsonObject.getBoolean("isOpenBcCdTip")
            if (isOpenCrCdTip) {
                oneOpenIcon?.visibility = View.VISIBLE
                oneCloseIcon?.visibility = View.GONE
            } else {
                oneOpenIcon?.visibility = View.GONE
                oneCloseIcon?.visibility = View.VISIBLE
            }
            if (isOpenDlCmTip) {
                twoOpenIcon?.visibility = View.VISIBLE
                twoCloseIcon?.visibility = View.GONE
            } else {
                twoOpenIcon?.visibility = View.GONE
                twoCloseIcon?.visibility = View.VISIBLE
            }
            if (isOpenBcCdTip) {
                threeOpenIcon?.visibility = View.VISIBLE
                threeCloseIcon?.visibility = View.GONE
            } else {
                threeOpenIcon?.visibility = View.GONE
                threeCloseIcon?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Every caller goes through here, so the lazy adapter is created on the first call and reused
     * after that.
     */
    private fun getSongAdapter() : HwHomeSongAdapter {
       return adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
