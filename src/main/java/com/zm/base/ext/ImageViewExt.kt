package com.zm.base.ext

import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

/** Shows the image resource resId with its corners rounded by radius dp. */
fun ImageView.loadImage(resId: Int, radius: Int) {
    val drawable = RoundedBitmapDrawableFactory.create(resources, BitmapFactory.decodeResource(resources, resId))
    // radius is in dp: 8 dp at density 2.0 gives a 16 px corner.
    drawable.cornerRadius = radius * resources.displayMetrics.density
    setImageDrawable(drawable)
}
