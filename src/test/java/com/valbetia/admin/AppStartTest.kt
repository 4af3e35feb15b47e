package com.valbetia.admin

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The app's start as a fresh install sees it; README's start command runs this and prints the screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun freshInstallLandsOnLicenceActivation() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(true, main.isFinishing)
        val screen = next<LicenseActivationActivity>(main)
        println("== ${screen.javaClass.simpleName} ==")
        screen.window.decorView.all<TextView>().filter { it.isShown }
            .forEach { println("${it.javaClass.simpleName}: ${it.text.ifEmpty { it.hint ?: "" }}") }
        assertEquals(true, screen.findViewById<TextView>(R.id.tvDeviceId).text.startsWith("Device ID: "))
    }
}
