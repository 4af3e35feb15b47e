package com.valbetia.admin.license

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.valbetia.admin.R
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The licence of this device, as granted by the licence server (R.string.license_server_url).
 * Nothing is stored unless the server accepts the key.
 */
object LicenseManager {
    private const val NAME = "license_prefs"
    private const val KEY_LICENSE = "license_key"
    private const val KEY_DEVICE = "device_id"
    private const val KEY_ACTIVATED = "activation_date"
    private const val KEY_EXPIRES = "expires_at"

    data class LicenseInfo(val licenseKey: String, val deviceId: String, val activationDate: Long)

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    /** A licence is stored and has not expired. */
    fun isActivated(ctx: Context) = getLicenseInfo(ctx) != null && getRemainingDays(ctx) != 0

    fun getLicenseInfo(ctx: Context): LicenseInfo? {
        val p = prefs(ctx)
        val key = p.getString(KEY_LICENSE, null) ?: return null
        return LicenseInfo(key, p.getString(KEY_DEVICE, "") ?: "", p.getLong(KEY_ACTIVATED, 0L))
    }

    /** Below 0 for a lifetime licence, 0 when expired or none is stored, else the days left. */
    fun getRemainingDays(ctx: Context): Int {
        if (getLicenseInfo(ctx) == null) return 0
        val expiresAt = prefs(ctx).getLong(KEY_EXPIRES, 0L)
        if (expiresAt < 0) return -1
        val left = expiresAt - System.currentTimeMillis()
        return if (left <= 0) 0 else ((left + TimeUnit.DAYS.toMillis(1) - 1) / TimeUnit.DAYS.toMillis(1)).toInt()
    }

    /** This device's id: Android's id, else one made once and kept. */
    @SuppressLint("HardwareIds")
    fun getDeviceId(ctx: Context): String {
        Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)?.let { return it }
        return prefs(ctx).getString(KEY_DEVICE, null) ?: UUID.randomUUID().toString().also {
            prefs(ctx).edit().putString(KEY_DEVICE, it).apply()
        }
    }

    internal fun saveLicense(ctx: Context, info: LicenseInfo, expiresAt: Long) {
        prefs(ctx).edit().putString(KEY_LICENSE, info.licenseKey).putString(KEY_DEVICE, info.deviceId)
            .putLong(KEY_ACTIVATED, info.activationDate).putLong(KEY_EXPIRES, expiresAt).commit()
    }

    /**
     * Asks the licence server for this key off the main thread. The server answers JSON: on
     * acceptance {"activated": true, "expiresAt": epoch ms, or -1 for lifetime}, else a "message".
     * onResult runs on the main thread with null on success, or the reason for refusal.
     */
    fun activate(ctx: Context, licenseKey: String, onResult: (String?) -> Unit) {
        val app = ctx.applicationContext
        val deviceId = getDeviceId(app)
        val url = app.getString(R.string.license_server_url)
        Thread {
            val error = try {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 10000
                conn.readTimeout = 10000
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json")
                conn.outputStream.use {
                    it.write(JSONObject().put("licenseKey", licenseKey).put("deviceId", deviceId).toString().toByteArray())
                }
                val ok = conn.responseCode == HttpURLConnection.HTTP_OK
                val body = (if (ok) conn.inputStream else conn.errorStream)?.bufferedReader()?.use { it.readText() }
                val json = body?.let { runCatching { JSONObject(it) }.getOrNull() }
                if (ok && json?.optBoolean("activated") == true) {
                    saveLicense(app, LicenseInfo(licenseKey, deviceId, System.currentTimeMillis()), json.optLong("expiresAt", -1L))
                    null
                } else {
                    json?.optString("message")?.takeIf { it.isNotBlank() } ?: "HTTP ${conn.responseCode}"
                }
            } catch (e: Exception) {
                "Server: ${e.message}"
            }
            Handler(Looper.getMainLooper()).post { onResult(error) }
        }.start()
    }
}
