package com.solsavo.hollandbarret.payments.dropin

import android.os.Bundle
import com.facebook.react.ReactActivity

class ResultActivity : ReactActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Routes the result intent to the activity event listeners, such as
        // 'onActivityResult' inside of PaymentDropInManager
        reactInstanceManager.onActivityResult(this, 0, 0, intent)
        // Finishes at once because this activity only relays the result and shows nothing.
        finish()
    }
}
