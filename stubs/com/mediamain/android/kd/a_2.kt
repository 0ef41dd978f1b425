// Stand-in for a class of an outside SDK that no registry serves: squeezes a bitmap into JPEG bytes.
package com.mediamain.android.kd

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object a_2 {
    /** bitmap as JPEG bytes of at most maxBytes: the quality is lowered first, then the size. */
    fun a(bitmap: Bitmap, maxBytes: Int): ByteArray {
        var image = bitmap
        while (true) {
            for (quality in 90 downTo 10 step 20) {
                val out = ByteArrayOutputStream()
                image.compress(Bitmap.CompressFormat.JPEG, quality, out)
                // A 1x1 image at the lowest quality is as small as it gets.
                if (out.size() <= maxBytes || image.width * image.height == 1 && quality == 10) return out.toByteArray()
            }
            image = Bitmap.createScaledBitmap(image, maxOf(1, image.width / 2), maxOf(1, image.height / 2), true)
        }
    }
}
