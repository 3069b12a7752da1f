/*
 * Shows one onboarding page, passed in as a serializable fragment argument, and tells the hosting
 * activity when the close view is tapped. The image appears at once when the preloader already
 * holds it for that address; otherwise the view loads it itself. Create it through newInstance so
 * the page is in the arguments, which the fragment keeps when it is recreated.
 */
package sdk.retail.client.core.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obvador.app.platform.view.common.ProgressImageView
import com.obvador.app.platform.view.main.onboarding.OnboardingPagePreloader
import com.obvador.app.platform.view.main.onboarding.model.OnboardingPage
import sdk.retail.client.core.R

/**
 * One onboarding page: its image, title and text, and a close action for its host.
 */
class OnboardingPageFragment : Fragment() {

    /**
     * The host activity implements this to hear the close tap; with a host that does not, the tap
     * does nothing.
     */
    interface Listener {
        fun onOnboardingClosed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws when the fragment was made without newInstance, because the arguments or the page
        // would be missing.
        val page = requireArguments().getSerializable(PAGE) as OnboardingPage
        val view = inflater.inflate(R.layout.fragment_onboarding_page, container, false)
        view.findViewById<TextView>(R.id.onboarding_page_title).text = page.title
        view.findViewById<TextView>(R.id.onboarding_page_text).text = page.text
        val image = view.findViewById<ProgressImageView>(R.id.onboarding_page_image)
        image.imageScaleType = ImageView.ScaleType.CENTER_INSIDE
        val preloaded = OnboardingPagePreloader.image(page.imageUrl)
        // A preloaded image skips the network load and its progress display.
        if (preloaded != null) image.showImage(preloaded) else image.loadImage(page.imageUrl, null)
        view.findViewById<View>(R.id.onboarding_page_close).setOnClickListener { (activity as? Listener)?.onOnboardingClosed() }
        return view
    }

    companion object {
        private const val PAGE = "page"

        /**
         * The page must be Serializable to go into the bundle.
         */
        fun newInstance(page: OnboardingPage) = OnboardingPageFragment().apply { arguments = Bundle().apply { putSerializable(PAGE, page) } }
    }
}
