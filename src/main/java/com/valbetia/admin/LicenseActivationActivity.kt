/*
 * Displays the device id from LicenseManager and sends the typed key to LicenseManager.activate.
 * If the callback's error is null, it opens MainActivity and closes itself. Otherwise the error
 * text is shown both in the status view and in a toast.
 */
package com.valbetia.admin

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.valbetia.admin.license.LicenseManager

/** Shows the device id and asks the licence server to activate the key typed. */
class LicenseActivationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_license_activation)

        findViewById<TextView>(R.id.tvDeviceId).text = "Device ID: ${LicenseManager.getDeviceId(this)}"
        val etKey = findViewById<EditText>(R.id.etLicenseKey)
        val tvStatus = findViewById<TextView>(R.id.tvStatus)
        val btnActivate = findViewById<Button>(R.id.btnActivate)

        btnActivate.setOnClickListener {
            val key = etKey.text.toString().trim()
            if (key.isEmpty()) {
                Toast.makeText(this, "License Key ထည့်ပါ", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The button is disabled while the request runs, so repeated taps send nothing. The
            // callback re-enables it on success and on failure, and because it updates views it
            // must be delivered on the main thread.
            btnActivate.isEnabled = false
            tvStatus.text = "..."
            LicenseManager.activate(this, key) { error ->
                btnActivate.isEnabled = true
                if (error == null) {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                } else {
                    tvStatus.text = error
                    Toast.makeText(this, error, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
