/*
 * Collects screen intents while the splash decides where to go, then starts them together as one
 * back stack and finishes the activity. Web pages, videos and searches start at once instead,
 * without waiting for finishSplash.
 */
package shop.mobile.app.platform.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.obvador.app.platform.view.page.PoqWebViewActivity
import com.obvador.app.platform.view.login.LoginGateActivity
import com.obvador.app.platform.view.main.MainActivity
import com.obvador.app.platform.view.main.onboarding.OnboardingActivity
import com.obvador.platform.view.product.list.ui.ProductListActivity

/**
 * Queues the screens an activity leads to; finishSplash() opens them in order and finishes the activity.
 */
class LinkNavigator(private val activity: Activity) {

    /**
     * Order matters: startActivities puts the first intent at the bottom of the stack and the last
     * on top.
     */
    private val intents = mutableListOf<Intent>()

    fun open(intent: Intent) {
        intents.add(intent)
    }

    fun openOnboarding() = open(OnboardingActivity.createIntent(activity))

    /** The gate closes once signed in, onto home beneath it. */
    fun openLogin() {
        openHome()
        open(LoginGateActivity.createIntent(activity))
    }

    /**
     * The app has no country picker: the store's country comes with the backend, so the choice leads home.
     */
    fun openCountrySelection() = openHome()

    /**
     * JvmOverloads lets Java callers leave out the trailing message arguments.
     */
    @JvmOverloads
    fun openHome(errorMessage: String? = null, message: String? = null) =
        open(MainActivity.createIntent(activity, errorMessage, message))

    /** Opens a web page at once, in the app's web view. */
    fun openWebLink(url: String) = activity.startActivity(Intent(activity, PoqWebViewActivity::class.java).putExtra("url", url))

    /** Plays a video at once, in a video player. */
    fun openVideo(url: String) = activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"))

    /**
     * Opens the search results for the query at once.
     */
    fun navigateToSearch(query: String) = activity.startActivity(ProductListActivity.newIntent(activity, query))

    /**
     * Starting and then clearing the queue means a second call starts nothing again; the activity
     * finishes even when nothing was queued.
     */
    fun finishSplash() {
        if (intents.isNotEmpty()) {
            activity.startActivities(intents.toTypedArray())
            intents.clear()
        }
        activity.finish()
    }
}
