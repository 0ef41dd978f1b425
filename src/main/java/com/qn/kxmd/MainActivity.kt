package com.qn.kxmd

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zm.base.Navigator

/** Shows the routed home screen; the other screens open over it. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the screens, so pushing again would stack a
        // second home.
        if (savedInstanceState == null) Navigator(this).push("/module_flavor/home")
    }
}
