/*
 * Tests the barcode screen, where a scanned or typed code is looked up and then either opens
 * product detail or shows a no-product dialog. The camera permission decides whether the scanner
 * view exists. open grants the camera before building the screen so the scanner view is present at
 * once. The permission tests build without granting and answer the request by hand. openedProduct
 * waits for the next started activity, checks that it is ProductDetailActivity, and flattens all
 * its extras into one string, so tests can look for a product id without knowing which key holds
 * it.
 */
package com.obvador.app.platform.view.scan

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Vibrator
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.obvador.app.platform.R
import com.obvador.platform.view.product.detail.ui.ProductDetailActivity
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class ScanActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun open(): ScanActivity {
        // Granting before setup means the screen finds the permission already held and adds the
        // scanner view during setup.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(ScanActivity::class.java, ScanActivity.createIntent(app)).setup().get()
        assertNotNull(activity.findViewById(R.id.activity_scan_scanner_view))
        return activity
    }

    private fun openedProduct(): String {
        // peek leaves the intent queued, and nextStartedActivity then takes it off the queue.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, started.component!!.className)
        // Every extra value is converted with toString and joined with commas.
        return started.extras!!.keySet().map { started.extras!!.get(it).toString() }.joinToString()
    }

    /**
     * Returns null when no dialog has been shown, the latest is not an AlertDialog, or it has no
     * message view. This lets waitFor poll it safely.
     */
    private fun dialogMessage() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun aScannedCodeOfAProductBuzzesAndOpensIt() {
        val activity = open()
        // handleResult is the scanner callback, called directly instead of through the camera.
        // Only the text and the format are set.
        activity.handleResult(Result("5012345678900", null, null, BarcodeFormat.EAN_13))
        // The shadow vibrator records the duration of the last vibration, so any positive value
        // shows the buzz happened.
        assertTrue(shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).milliseconds > 0)
        assertTrue(openedProduct().contains("201"))
    }

    @Test
    fun anUnknownCodeShowsTheNoProductDialog() {
        open().handleResult(Result("4000000000006", null, null, BarcodeFormat.EAN_13))
        // The lookup is asynchronous, so the dialog message is polled until it matches.
        waitFor { dialogMessage() == "No product has this barcode." }
    }

    @Test
    fun aTypedCodeIsLookedUpTheSameWay() {
        val activity = open()
        activity.findViewById<android.view.View>(R.id.activity_scan_manually).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Exactly one DialogFragment must be open for single to succeed.
        val entry = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().requireView()
        entry.findViewById<EditText>(R.id.manual_entry_code).setText("5098765432109")
        entry.findViewById<android.view.View>(R.id.manual_entry_search).performClick()
        assertTrue(openedProduct().contains("101"))
    }

    /** The user's answer to the camera request the screen made. */
    private fun answerTheCameraRequest(activity: ScanActivity, result: Int) {
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // The answer reuses the request code and permissions the screen asked with, so its
        // callback accepts them as its own request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
    }

    @Test
    fun grantingTheCameraOnItsFirstRequestShowsTheScanner() {
        // Nothing is granted before setup, so the screen must ask for the camera and show no
        // scanner yet.
        val activity = Robolectric.buildActivity(ScanActivity::class.java, ScanActivity.createIntent(app)).setup().get()
        assertNull(activity.findViewById(R.id.activity_scan_scanner_view))
        // Granting before the answer keeps any permission check inside the callback consistent
        // with the granted result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        answerTheCameraRequest(activity, PackageManager.PERMISSION_GRANTED)
        assertNotNull(activity.findViewById<ZXingScannerView>(R.id.activity_scan_scanner_view))
    }

    @Test
    fun aDeniedCameraShowsTheRationale() {
        // Makes the platform report that a rationale should be shown, which together with the
        // denial leads to the explanatory dialog.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val activity = Robolectric.buildActivity(ScanActivity::class.java, ScanActivity.createIntent(app)).setup().get()
        answerTheCameraRequest(activity, PackageManager.PERMISSION_DENIED)
        assertEquals("Allow the camera to scan barcodes.", dialogMessage())
    }
}
