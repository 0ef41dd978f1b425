// Stand-in for a class of an outside SDK that no registry serves: logs through android.util.Log.
package com.mediamain.android.util

import android.util.Log

object LogUtils {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}

/** True for null or "". */
fun String?.isEmptyText() = isNullOrEmpty()
