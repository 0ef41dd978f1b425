// Stand-in for a class of an outside SDK that no registry serves: loggers by tag, through android.util.Log.
package com.mediamain.android.fh

import android.util.Log

object a_2 {
    fun q(tag: String) = Logger(tag)

    class Logger(private val tag: String) {
        fun d(msg: String) {
            Log.d(tag, msg)
        }
    }
}
