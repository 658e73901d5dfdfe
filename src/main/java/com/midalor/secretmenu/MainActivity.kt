/*
 * Sets up the main screen by inflating its layout, and adds no behaviour of its own.
 */
package com.midalor.secretmenu

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
