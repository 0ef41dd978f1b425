package configs

import android.content.Context
import android.content.SharedPreferences

/** The app's settings; configPrefs and getKuePreferences give the same SharedPreferences. */
fun Context.configPrefs(): SharedPreferences = getSharedPreferences("kue_config", Context.MODE_PRIVATE)

/**
 * Same file name, so both see the same values.
 */
fun getKuePreferences(context: Context): SharedPreferences = context.configPrefs()
