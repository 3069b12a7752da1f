/*
 * Shows the account screen in a layout with a single fragment container. onCreate creates the
 * MyAccountFragment and keeps it in a field. Later activity results are forwarded straight to that
 * fragment. Taps on content blocks are recorded by the banner tracker, and the options menu marks
 * the account item. The fragment field is lateinit, so onActivityResult depends on onCreate having
 * assigned it first.
 */
package com.obvador.app.platform.view.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.fragment.app.Fragment
import com.obvador.app.platform.view.base.BaseActivity
import com.obvador.app.platform.view.contentBlocks.models.UIContentBlock
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import javax.inject.Inject
import shared.platform.classic.app.R
import shared.platform.classic.app.domain.tracking.banner.impl.BannerTracker
import shared.platform.classic.app.ui.account.fragment.MyAccountFragment
import shared.platform.classic.app.view.contentblocks.ContentBlockAdapter

open class MyAccountActivity : BaseActivity(), HasSupportFragmentInjector, ContentBlockAdapter.Listener {

    companion object {

        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, MyAccountActivity::class.java)
        }
    }

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    @Inject
    lateinit var bannerTracker: BannerTracker

    private lateinit var myAccountFragment: MyAccountFragment

    override fun supportFragmentInjector(): AndroidInjector<Fragment> = fragmentDispatchingAndroidInjector

    /**
     * Only the block's title goes to the tracker. Blocks with the same title are recorded
     * identically.
     */
    override fun onContentBlockClicked(contentBlock: UIContentBlock) {
        bannerTracker.track(contentBlock.title)
    }

    /**
     * The superclass handles the result first. The same request and result codes then go to the
     * fragment instance created in onCreate.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        myAccountFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_with_fragment)

        // This fragment is built directly rather than through a factory. Any fragment restored
        // after recreation is replaced by this new one.
        myAccountFragment = MyAccountFragment()

        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, myAccountFragment)
                .commit()
    }

    /**
     * The superclass result is returned unchanged. setupMenuItem only adjusts the account item and
     * does not decide whether the menu is shown.
     */
    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val superResult = super.onCreateOptionsMenu(menu)
        setupMenuItem(menu, R.id.action_my_account)
        return superResult
    }
}
