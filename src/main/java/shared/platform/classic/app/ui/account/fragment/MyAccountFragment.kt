/*
 * Builds the account screen: it loads the account page once per view, fills the content-block
 * list, gives the page id to the web view, and sets the activity's result to OK when the shared
 * sign-up handler reports a sign-up. Both subscriptions live in one CompositeDisposable that is
 * cleared when the view is destroyed.
 */
package shared.platform.classic.app.ui.account.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvador.app.platform.data.network.api.page.Page
import com.obvador.app.platform.view.account.MyAccountPageWebView
import com.obvador.app.platform.view.contentBlocks.models.UIContentBlock
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.get
import retrofit2.Retrofit
import retrofit2.http.GET
import shared.platform.classic.app.R
import shared.platform.classic.app.ServiceLocator
import shared.platform.classic.app.view.contentblocks.ContentBlockAdapter

interface AccountPageApi {
    @GET("pages/account")
    fun getAccountPage(): Single<Page>
}

/**
 * The account page: its content blocks, whose taps go to the hosting activity, and its web content. Once the shopper
 * signs up there, the screen answers OK.
 */
class MyAccountFragment : Fragment() {

    /**
     * clear, not dispose, keeps it usable when the same fragment builds a new view.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_my_account, container, false)
        // Taps reach the activity only if it implements the listener; otherwise they are dropped.
        val adapter = ContentBlockAdapter(activity as? ContentBlockAdapter.Listener)
        view.findViewById<RecyclerView>(R.id.my_account_blocks).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        val webView = view.findViewById<MyAccountPageWebView>(R.id.my_account_page_web_view)
        // The error handler is empty, so a failed load leaves the list empty and the web view
        // without a page id.
        get<Retrofit>().create(AccountPageApi::class.java).getAccountPage()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ page ->
                adapter.setBlocks(page.blocks.map { UIContentBlock(it.type, it.title, it.text) })
                webView.setPageId(page.id)
            }, {})
            .addTo(disposables)
        // The subject replays nothing, so only sign-ups while this view exists set the result; the
        // caller receives it when the activity finishes.
        ServiceLocator.provideSignUpHandler().signedUp()
            .subscribe { requireActivity().setResult(Activity.RESULT_OK) }
            .addTo(disposables)
        return view
    }

    override fun onDestroyView() {
        // Stops both subscriptions so neither touches the views after they are gone.
        disposables.clear()
        super.onDestroyView()
    }
}
