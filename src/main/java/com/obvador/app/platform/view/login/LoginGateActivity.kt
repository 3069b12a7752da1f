package com.obvador.app.platform.view.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.obvador.app.platform.view.base.BaseActivity
import com.obvador.app.platform.view.common.ProgressImageView
import com.obvador.platform.core.ui.ActivityLifecycleHelper
import shop.platform.client.app.R
import shop.platform.client.app.presentation.login.viewmodel.LoginGateViewModel
import javax.inject.Inject

/**
 * Login gate screen activity
 */
class LoginGateActivity : BaseActivity() {

    /**
     * [LoginGateViewModel]
     */
    @Inject
    lateinit var loginGateViewModel: LoginGateViewModel

    /**
     * Method executed on activity creation
     *
     * @param savedInstanceState Bundle with saved state
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout must contain this view, because its result is used below without a null check
        // and a missing id would throw.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_gate)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        ActivityLifecycleHelper.setUp(this)
        val view = findViewById<LoginGateView>(R.id.activity_login_gate_login_gate_view)
        view.setViewModel(loginGateViewModel)

        // This image view may be absent from the layout, so the crop scale type is applied only
        // when it is found.
        val imageView =
            findViewById<ProgressImageView>(R.id.content_block_login_view_image_view)
        imageView?.imageScaleType = ImageView.ScaleType.CENTER_CROP
    }

    /**
     * Method executed on create menu
     *
     * @param menu Menu
     * @return Always true, no menu items are added
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning true keeps the options menu enabled even though no items are added to it.
        return true
    }

    /**
     * On Activity result method, closes the screen when request code 0 returns with an OK result
     *
     * @param requestCode Request code
     * @param resultCode  Result code
     * @param data        Intent data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 with an OK result closes the gate; any other code or a cancelled
        // result leaves it open.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * Indicates if the drawer is enabled for this screen
     */
    override fun isDrawerEnabled(): Boolean {
        // The gate screen never shows the navigation drawer.
        return false
    }

    companion object {

        /**
         * Creates the intent to start [LoginGateActivity]
         *
         * @param origin Origin context
         * @return create intent
         */
        @JvmStatic
        fun createIntent(origin: Context) =
            Intent(origin, LoginGateActivity::class.java)
    }
}
