/*
 * Hosts one PageListFragment in the fragment container and sets the toolbar title from the
 * launching intent. The two companion builders write the extras that the pageTitle and pageId
 * getters read back under the same keys. An intent from createIntent carries no extras, so the
 * title falls back to the action_more string and pageId to 0. Fragments in this activity get their
 * Dagger injector from the injected dispatcher.
 */
package com.obvador.app.platform.view.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.fragment.app.Fragment
import com.obvador.app.platform.R
import com.obvador.app.platform.view.base.BaseActivity
import com.obvador.app.platform.view.page.list.PageListFragment
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import javax.inject.Inject

class ModularPageListActivity : BaseActivity(), HasSupportFragmentInjector {

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    /**
     * Read from the intent on each access, not cached; with no title extra the string resource is
     * used instead.
     */
    private val pageTitle: String
        get() = if (intent.hasExtra("keyPageTitle")) intent.getStringExtra("keyPageTitle") else getString(R.string.action_more)

    /**
     * Without the extra this is 0, as with an intent from createIntent.
     */
    val pageId: Int
        get() = intent.getIntExtra("keyPageId", 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_with_fragment)
        // The fragment is put in place before the title is set.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, PageListFragment()).commit()
        setToolbarTitle(pageTitle)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val result = super.onCreateOptionsMenu(menu)
        // The menu is hidden only after super has built it, and super's result is returned
        // unchanged.
        hideMenuItem(menu, R.id.action_more_pages)
        return result
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, ModularPageListActivity::class.java)
        }

        /**
         * The keys written here must stay the same as those read by pageTitle and pageId.
         */
        @JvmStatic
        fun createIntentForPage(context: Context, pageId: Int, pageTitle: String): Intent {
            val intent = Intent(context, ModularPageListActivity::class.java)
            intent.putExtra("keyPageId", pageId)
            intent.putExtra("keyPageTitle", pageTitle)
            return intent
        }
    }

    /**
     * Returns the injected dispatcher, so that field must be set before any fragment asks for
     * injection.
     */
    override fun supportFragmentInjector(): AndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }
}
