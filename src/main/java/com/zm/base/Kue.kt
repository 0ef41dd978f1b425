/*
 * Hands out BaseApplication.app, so callers work only after BaseApplication.onCreate has run.
 */
package com.zm.base

import android.content.Context

object Kue {
    fun get(): Context = BaseApplication.app

    fun appContext(): Context = BaseApplication.app.applicationContext
}
