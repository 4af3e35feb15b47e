package com.valbetia.admin

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.valbetia.admin.license.LicenseManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

val ctx: Context get() = ApplicationProvider.getApplicationContext()
val today: String get() = LocalDate.now().toString()

/** Stores a licence the way LicenseManager stores an accepted one (lifetime unless given). */
fun storeLicence(expiresAt: Long = -1L) =
    LicenseManager.saveLicense(ctx, LicenseManager.LicenseInfo("KEY-1", "device-1", System.currentTimeMillis()), expiresAt)

/** The app's start, behind the licence check: a licence is stored, then MainActivity is launched. */
fun startMain(): MainActivity {
    CommissionActivity.staticCommissionList.clear()
    storeLicence()
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** The activity that `from` started last, created and shown. */
inline fun <reified T : Activity> next(from: Activity): T {
    val intent: Intent = shadowOf(from).nextStartedActivity
    check(intent.component?.className == T::class.java.name) { "started ${intent.component?.className}" }
    return Robolectric.buildActivity(T::class.java, intent).setup().get()
}

/** Clicks the view with this id in the activity, then runs what the click posted. */
fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The latest dialog (framework or AppCompat). */
fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

/** Lays out a RecyclerView so its rows exist, and returns row i. */
fun RecyclerView.row(i: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

/** Every view of type T under this one. */
inline fun <reified T : View> View.all(): List<T> = allViews(this).filterIsInstance<T>()

fun allViews(v: View): List<View> =
    listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else emptyList()
