package com.zm.base;

import android.app.Application;

/** The one application object, reachable as BaseApplication.app or BaseApplication.getApp(). */
public class BaseApplication extends Application {
  /**
   * Null until onCreate runs, so nothing may read it earlier.
   */
  public static BaseApplication app;

  public static BaseApplication getApp() {
    return app;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    app = this;
  }
}
