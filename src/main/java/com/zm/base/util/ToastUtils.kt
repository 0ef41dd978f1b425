/*
 * Shows short toasts through the application context, needing no activity.
 */
package com.zm.base.util

import android.widget.Toast
import com.zm.base.Kue

object ToastUtils {
    fun showToast(msg: String) {
        Toast.makeText(Kue.appContext(), msg, Toast.LENGTH_SHORT).show()
    }
}
