package utils

import android.content.Context
import com.zm.base.Kue

/** Resource ids looked up by name in the app's package. */
object ResUtils {
    fun getLayoutRes(context: Context?, name: String) = getRes(context, name, "layout")

    fun getIdRes(context: Context?, name: String) = getRes(context, name, "id")

    private fun getRes(context: Context?, name: String, type: String): Int {
        // A null context falls back to the app's; an unknown name gives 0.
        val ctx = context ?: Kue.appContext()
        return ctx.resources.getIdentifier(name, type, ctx.packageName)
    }
}
