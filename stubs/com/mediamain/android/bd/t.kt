// Stand-in for a class of an outside SDK that no registry serves: its field b logs through android.util.Log.
package com.mediamain.android.bd

import android.util.Log

object t {
    val b = Logger()

    class Logger {
        fun a(msg: String) {
            Log.d("t", msg)
        }

        fun d(tag: String, msg: String) {
            Log.d(tag, msg)
        }
    }
}
