/*
 * Both handlers start the account activity for a result with the same request code, 0. The
 * caller's onActivityResult therefore cannot tell a login from a registration by request code.
 */
package shop.platform.client.app.presentation.login.viewmodel

import android.app.Activity
import android.view.View
import com.obvador.app.platform.view.account.MyAccountActivity

/**
 * The gate's choices: logging in and registering both go through the account page, which answers OK once the
 * shopper is signed in.
 */
class LoginGateViewModel(private val activity: Activity) {

    fun login(view: View) = activity.startActivityForResult(MyAccountActivity.createIntent(activity), 0)

    fun register(view: View) = activity.startActivityForResult(MyAccountActivity.createIntent(activity), 0)
}
