package com.qn.kxmd

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$module_flavor`
import com.zm.base.BaseApplication

class App : BaseApplication() {
    override fun onCreate() {
        // super.onCreate sets BaseApplication.app, which Kue reads, so it must run first.
        super.onCreate()
        ARouter.init(this)
        // ARouter finds route groups by scanning dex files; the checked-in group is registered here.
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$module_flavor`())
    }
}
