/*
 * Lets the user edit a Filter handed in through the launching intent and hand it back as the
 * activity result. onCreate reads the Filter, hides each tab whose options are empty or switched
 * off by a boolean resource, and opens the first tab that qualifies. selectListMode keeps
 * listMode, the highlighted tab and one shared StaticFilterListAdapter in step. The adapter, the
 * price bar and the clear methods all change the same Filter object in place. The see-results
 * button tracks the chosen values, returns that Filter with RESULT_OK under "filters" and closes
 * the screen.
 */
package com.obvador.app.platform.view.product.filtersStatic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvador.app.platform.domain.product.models.Filter
import com.obvador.app.platform.domain.tracking.catalogue.tracker.StaticFilterCatalogueTracker
import com.obvador.app.platform.domain.tracking.filter.tracker.FilterTracker
import com.obvador.app.platform.presentation.product.price.viewmodel.PriceRangeViewModel
import com.obvador.app.platform.view.common.PriceRangeBar
import com.obvador.platform.core.ui.ActivityLifecycleHelper
import com.obvador.app.platform.view.base.BaseActivity
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.resources.R
import javax.inject.Inject

/**
 * Implements the listener interface nested in ClearStaticFiltersDialogFragment, the dialog that
 * showClearFiltersDialog opens; clearCurrentList and clearAllFilters are its two overrides.
 */
class StaticFilterActivity : BaseActivity(), ClearStaticFiltersDialogFragment.StaticFilterClearListener {
    @Inject
    lateinit var staticFilterCatalogueTracker: StaticFilterCatalogueTracker

    @Inject
    lateinit var filterTracker: FilterTracker

    private lateinit var priceRangeBar: PriceRangeBar

    /**
     * Read in onCreate by priceRangeBar.setViewModel, so it must already be injected when that
     * line runs.
     */
    @Inject
    lateinit var priceRangeViewModel: PriceRangeViewModel

    private lateinit var seeResultsButton: Button

    private lateinit var selectColorTitle: TextView

    private lateinit var selectSizeTitle: TextView

    private lateinit var selectBrandTitle: TextView

    private lateinit var selectStyleTitle: TextView

    private lateinit var selectSaleTitle: TextView

    private lateinit var selectColorIndicator: View

    private lateinit var selectSizeIndicator: View

    private lateinit var selectBrandIndicator: View

    private lateinit var selectStyleIndicator: View

    private lateinit var selectSaleIndicator: View

    private lateinit var listView: RecyclerView

    /**
     * The single Filter read from the intent. Selections made in the list and cleared here all
     * change this object, and this same object is put into the result intent.
     */
    private lateinit var filter: Filter

    /**
     * Set only by selectListMode. If no tab qualifies in onCreate, it stays uninitialised and
     * clearCurrentList clears no list.
     */
    private lateinit var listMode: ListMode

    companion object {

        /**
         * Stores the Filter under "filters", the key getFilter reads with getSerializableExtra and
         * the key the result uses, so Filter must go in through the Serializable overload.
         */
        @JvmStatic
        fun newIntent(context: Context, filter: Filter): Intent {
            val intent = Intent(context, StaticFilterActivity::class.java)
            intent.putExtra("filters", filter)
            return intent
        }
    }

    /**
     * Returns true so onOptionsItemSelected reports the clear item as handled.
     */
    private fun showClearFiltersDialog(): Boolean {
        val dialog = ClearStaticFiltersDialogFragment()
        dialog.show(supportFragmentManager, "ClearStaticFiltersDialogFragment")
        return true
    }

    /**
     * Leaves the result untouched, so unless see-results already ran the caller gets the default
     * RESULT_CANCELED and no filter.
     */
    private fun handleBackPressed(): Boolean {
        super.onBackPressed()
        return true
    }

    /**
     * Puts all five tabs into the unselected look, hidden ones included, so selectListMode can
     * then highlight exactly one.
     */
    private fun resetTabIndicators() {
        selectColorIndicator.visibility = View.INVISIBLE
        selectColorIndicator.setBackgroundColor(resolveColor(R.color.tabIndicatorUnselectedColor))
        selectColorTitle.setTextColor(resolveColor(R.color.tabTitleUnselectedColor))
        selectSizeIndicator.visibility = View.INVISIBLE
        selectSizeIndicator.setBackgroundColor(resolveColor(R.color.tabIndicatorUnselectedColor))
        selectSizeTitle.setTextColor(resolveColor(R.color.tabTitleUnselectedColor))
        selectSaleIndicator.visibility = View.INVISIBLE
        selectSaleIndicator.setBackgroundColor(resolveColor(R.color.tabIndicatorUnselectedColor))
        selectSaleTitle.setTextColor(resolveColor(R.color.tabTitleUnselectedColor))
        selectBrandIndicator.visibility = View.INVISIBLE
        selectBrandIndicator.setBackgroundColor(resolveColor(R.color.tabIndicatorUnselectedColor))
        selectBrandTitle.setTextColor(resolveColor(R.color.tabTitleUnselectedColor))
        selectStyleIndicator.visibility = View.INVISIBLE
        selectStyleIndicator.setBackgroundColor(resolveColor(R.color.tabIndicatorUnselectedColor))
        selectStyleTitle.setTextColor(resolveColor(R.color.tabTitleUnselectedColor))
    }

    /**
     * Without a tab, selectListMode has installed no adapter and there is no list to redraw.
     */
    private fun refreshList() {
        val adapter = listView.adapter as StaticFilterListAdapter?
        adapter?.refresh()
    }

    /**
     * The minimum goes to 0 and the maximum to the upper bound priceRange()[1]; the bar is rebound
     * afterwards because it does not see changes to filter on its own.
     */
    private fun resetPriceRange() {
        filter.setSelectedMinPrice(0)
        filter.setSelectedMaxPrice(filter.priceRange()[1])
        updatePriceRangeBar()
    }

    /**
     * Lists are sent only when non-empty and prices only when they narrow the full range. For
     * example, with range [0, 500], selected min 0 and max 300, only trackMaxPrice(300) fires,
     * because 0 > 0 is false.
     */
    private fun trackSelectedFilters() {
        if (filter.selectedBrands().isNotEmpty()) {
            filterTracker.trackBrands(filter.selectedBrands())
        }
        if (filter.selectedCategories().isNotEmpty()) {
            filterTracker.trackCategories(filter.selectedCategories())
        }
        if (filter.selectedColors().isNotEmpty()) {
            filterTracker.trackColors(filter.selectedColors())
        }
        if (filter.selectedMaxPrice() < filter.priceRange()[1]) {
            filterTracker.trackMaxPrice(filter.selectedMaxPrice())
        }
        if (filter.selectedMinPrice() > filter.priceRange()[0]) {
            filterTracker.trackMinPrice(filter.selectedMinPrice())
        }
        if (filter.selectedSizes().isNotEmpty()) {
            filterTracker.trackSizes(filter.selectedSizes())
        }
        if (filter.selectedStyles().isNotEmpty()) {
            filterTracker.trackStyles(filter.selectedStyles())
        }
    }

    /**
     * Called once in onCreate and again after each price reset.
     */
    private fun updatePriceRangeBar() {
        priceRangeBar.bindFilter(filter)
    }

    /**
     * Views must be looked up before updatePriceRangeBar and selectListMode, because both touch
     * lateinit view fields and would throw if these were still unset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_filter_static)
        // Paired with onActivityDestroyed in onDestroy.
        ActivityLifecycleHelper.setUp(this)

        ActivityLifecycleHelper.onActivityCreated(this)

        filter = getFilter()
        priceRangeBar = findViewById(R.id.activity_filters_price_range_bar)
        seeResultsButton = findViewById(R.id.activity_filter_set)
        priceRangeBar.setViewModel(priceRangeViewModel)

        // The sale tab stands for categories and ListMode.CATEGORY. It is hidden when there are no
        // categories or show_filter_category is false.
        val saleTab = findViewById<View>(R.id.activity_filter_sale)
        selectSaleIndicator = findViewById(R.id.activity_filter_sale_selector)
        selectSaleTitle = findViewById(R.id.activity_filter_sale_title)
        if (filter.categories()
                .isEmpty() || !resources.getBoolean(R.bool.show_filter_category)
        ) saleTab.visibility = View.GONE

        val sizeTab = findViewById<View>(R.id.activity_filter_size)
        selectSizeIndicator = findViewById(R.id.activity_filter_size_selector)
        selectSizeTitle = findViewById(R.id.activity_filter_size_title)
        if (filter.sizes()
                .isEmpty() || !resources.getBoolean(R.bool.show_filter_size)
        ) sizeTab.visibility = View.GONE

        val colorTab = findViewById<View>(R.id.activity_filter_color)
        selectColorIndicator = findViewById(R.id.activity_filter_color_selector)
        selectColorTitle = findViewById(R.id.activity_filter_color_title)
        if (filter.colors()
                .isEmpty() || !resources.getBoolean(R.bool.show_filter_color)
        ) colorTab.visibility = View.GONE

        val styleTab = findViewById<View>(R.id.activity_filter_style)
        selectStyleIndicator = findViewById(R.id.activity_filter_style_selector)
        selectStyleTitle = findViewById(R.id.activity_filter_style_title)
        if (filter.styles()
                .isEmpty() || !resources.getBoolean(R.bool.show_filter_style)
        ) styleTab.visibility = View.GONE

        val brandTab = findViewById<View>(R.id.activity_filter_brand)
        selectBrandIndicator = findViewById(R.id.activity_filter_brand_selector)
        selectBrandTitle = findViewById(R.id.activity_filter_brand_title)
        if (filter.brands()
                .isEmpty() || !resources.getBoolean(R.bool.show_filter_brand)
        ) brandTab.visibility = View.GONE

        // Must be assigned before the opening selectListMode below, which reads listView.adapter.
        listView = findViewById(R.id.activity_filter_list_view)

        updatePriceRangeBar()
        // The first matching branch wins, in the order category, brand, color, size, style. Each
        // condition is the inverse of the hide rule above, so the opened tab is always a visible
        // one. If no branch matches, no adapter is installed.
        when {
            !filter.categories()
                .isEmpty() && resources.getBoolean(R.bool.show_filter_category) -> selectListMode(
                ListMode.CATEGORY
            )
            !filter.brands()
                .isEmpty() && resources.getBoolean(R.bool.show_filter_brand) -> selectListMode(
                ListMode.BRAND
            )
            !filter.colors()
                .isEmpty() && resources.getBoolean(R.bool.show_filter_color) -> selectListMode(
                ListMode.COLOR
            )
            !filter.sizes()
                .isEmpty() && resources.getBoolean(R.bool.show_filter_size) -> selectListMode(
                ListMode.SIZE
            )
            !filter.styles()
                .isEmpty() && resources.getBoolean(R.bool.show_filter_style) -> selectListMode(
                ListMode.STYLE
            )
        }

        // Tab clicks only switch the list mode; the sale tab maps to CATEGORY.
        colorTab.setOnClickListener { selectListMode(ListMode.COLOR) }
        sizeTab.setOnClickListener { selectListMode(ListMode.SIZE) }
        saleTab.setOnClickListener { selectListMode(ListMode.CATEGORY) }
        brandTab.setOnClickListener { selectListMode(ListMode.BRAND) }
        styleTab.setOnClickListener { selectListMode(ListMode.STYLE) }
        // setResult runs before onBackPressed so the result is recorded before the activity
        // finishes. The tracking calls come first and read the filter as it stands.
        seeResultsButton.setOnClickListener {
            trackSelectedFilters()
            staticFilterCatalogueTracker.trackFilterApplied(filter, "static")
            val data = Intent()
            data.putExtra("filters", filter)
            setResult(Activity.RESULT_OK, data)
            onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.filters_static, menu)
        val item = menu.findItem(R.id.action_clear_filter)
        // The clear icon is tinted at runtime with the top-bar label color.
        item.icon = ContextHelper.getTintedDrawable(this, R.drawable.action_button_delete, R.color.color_label_top_bar)
        return true
    }

    /**
     * Paired with the setUp and onActivityCreated calls in onCreate, and made before
     * super.onDestroy.
     */
    override fun onDestroy() {
        ActivityLifecycleHelper.onActivityDestroyed(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        return when {
            // The clear action only opens the dialog; nothing is cleared until the dialog calls
            // back.
            id == R.id.action_clear_filter -> showClearFiltersDialog()
            // The toolbar home item leaves through handleBackPressed without setting a result.
            id == android.R.id.home -> handleBackPressed()
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The price range is reset whichever tab is open, but only the open tab's selections are
     * emptied. For example, on the BRAND tab, the selected colors survive.
     */
    override fun clearCurrentList() {
        resetPriceRange()
        // Without the isInitialized check, reading an unset lateinit listMode would throw.
        if (this::listMode.isInitialized) when (listMode) {
            ListMode.COLOR -> filter.selectedColors().clear()
            ListMode.SIZE -> filter.selectedSizes().clear()
            ListMode.CATEGORY -> filter.selectedCategories().clear()
            ListMode.BRAND -> filter.selectedBrands().clear()
            ListMode.STYLE -> filter.selectedStyles().clear()
        }
        refreshList()
    }

    /**
     * Empties every selection list and the price range; the refresh then redraws whatever tab is
     * shown.
     */
    override fun clearAllFilters() {
        resetPriceRange()
        filter.selectedColors().clear()
        filter.selectedSizes().clear()
        filter.selectedCategories().clear()
        filter.selectedBrands().clear()
        filter.selectedStyles().clear()
        refreshList()
    }

    /**
     * The field is assigned first so that the adapter built or updated below receives the new
     * mode. Selections stay when switching tabs because they live in filter, not in the adapter.
     */
    protected fun selectListMode(listMode: ListMode) {
        this.listMode = listMode
        when (listMode) {
            ListMode.COLOR -> {
                resetTabIndicators()
                selectColorIndicator.visibility = View.VISIBLE
                selectColorIndicator.setBackgroundColor(resolveColor(R.color.tabIndicatorSelectedColor))
                selectColorTitle.setTextColor(resolveColor(R.color.tabTitleSelectedColor))
            }
            ListMode.SIZE -> {
                resetTabIndicators()
                selectSizeIndicator.visibility = View.VISIBLE
                selectSizeIndicator.setBackgroundColor(resolveColor(R.color.tabIndicatorSelectedColor))
                selectSizeTitle.setTextColor(resolveColor(R.color.tabTitleSelectedColor))
            }
            ListMode.CATEGORY -> {
                resetTabIndicators()
                selectSaleIndicator.visibility = View.VISIBLE
                selectSaleIndicator.setBackgroundColor(resolveColor(R.color.tabIndicatorSelectedColor))
                selectSaleTitle.setTextColor(resolveColor(R.color.tabTitleSelectedColor))
            }
            ListMode.BRAND -> {
                resetTabIndicators()
                selectBrandIndicator.visibility = View.VISIBLE
                selectBrandIndicator.setBackgroundColor(resolveColor(R.color.tabIndicatorSelectedColor))
                selectBrandTitle.setTextColor(resolveColor(R.color.tabTitleSelectedColor))
            }
            ListMode.STYLE -> {
                resetTabIndicators()
                selectStyleIndicator.visibility = View.VISIBLE
                selectStyleIndicator.setBackgroundColor(resolveColor(R.color.tabIndicatorSelectedColor))
                selectStyleTitle.setTextColor(resolveColor(R.color.tabTitleSelectedColor))
            }
        }
        // The first call creates the adapter and its LinearLayoutManager. Later calls reuse that
        // adapter and only switch its mode, so the cast relies on this method being the only place
        // that installs an adapter.
        if (listView.adapter == null) {
            listView.adapter =
                StaticFilterListAdapter(
                    filter,
                    this.listMode
                )
            listView.layoutManager = LinearLayoutManager(listView.context)
        } else {
            val adapter = listView.adapter as StaticFilterListAdapter
            adapter.updateListMode(this.listMode)
        }
    }

    /**
     * Resolves a color resource through ContextCompat against this activity's theme.
     */
    private fun resolveColor(color: Int): Int {
        return ContextCompat.getColor(this, color)
    }

    /**
     * Expects the activity to be started through newIntent; with the extra missing, the cast of
     * null to the non-null Filter throws.
     */
    private fun getFilter(): Filter {
        return intent.getSerializableExtra("filters") as Filter
    }

    /**
     * CATEGORY is the mode behind the sale tab; the other four match tabs of the same name.
     */
    enum class ListMode {

        COLOR,
        SIZE,
        CATEGORY,
        BRAND,
        STYLE
    }
}
