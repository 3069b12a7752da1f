/*
 * Hosts the web checkout and keeps the app's bag in step with what the pages show. On create it
 * loads the checkout URL and post data from the bag repository and starts tracking the bag item
 * count. When a basket page starts or is left, a script feeds the basket markup to a parser that
 * has this activity as its listener. onBagItemsParsed then updates the remote bag, posts an edit
 * event and sets the count. On the order confirmation page, a script from cloud settings reads the
 * ordered items, and setOrder tracks the order and refreshes its summary.
 */
package com.obvador.app.client.view.checkout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.solsavo.hollandbarret.R;
import com.obvador.app.client.data.HnBBagApi;
import com.obvador.app.client.data.RemoteBagRepository;
import com.obvador.app.client.data.observer.BaseObserver;
import com.obvador.app.client.domain.model.CheckoutData;
import com.obvador.app.client.domain.model.HtmlBagItem;
import com.obvador.app.client.repository.bag.BagRepository;
import com.obvador.app.platform.model.PoqAppCloudSettings;
import com.obvador.app.platform.view.checkout.BaseCheckoutActivity;

import java.util.List;

import javax.inject.Inject;

import sdk.commerce.core.app.Platform;
import sdk.commerce.core.app.data.remote.config.Settings;
import sdk.commerce.core.app.domain.checkout.view.OrderView;
import sdk.commerce.core.app.domain.model.Event;
import sdk.commerce.core.app.domain.service.BagService;
import sdk.commerce.core.app.domain.service.EventNotifier;
import sdk.commerce.core.app.domain.service.OrderService;
import sdk.commerce.core.app.domain.service.SessionProvider;
import sdk.commerce.core.app.domain.tracking.Tracker;
import sdk.retail.client.core.domain.common.Result;
import client.shop.sdk.main.util.DialogUtils;
import com.obvador.app.platform.domain.order.models.Order;
import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Retrofit;

public class HnBCheckoutActivity extends BaseCheckoutActivity
    implements BasketParser.Listener, CheckoutPresenter.View, OrderView {

  @Inject
  CheckoutPresenter presenter;

  @Inject
  Tracker tracker;

  @Inject
  BagService bagService;

  @Inject
  OrderService orderService;

  @Inject
  EventNotifier notifier;

  @Inject
  Retrofit apiFactory;

  @Inject
  Settings settings;

  @Inject
  SessionProvider sessionProvider;

  private BagRepository bagRepository;

  private String basketUrl;

  /**
   * These script texts are read from cloud settings when the object is constructed, before
   * onCreate. The items script is run in the WebView, and the other two are handed out through the
   * getters.
   */
  private final String orderItemsParser = PoqAppCloudSettings
      .getInstance()
      .getString(R.string.orderItemsSummaryParser);
  private final String orderSummaryParser = PoqAppCloudSettings
      .getInstance()
      .getString(R.string.orderSummaryParser);
  private final String orderNumberParser = PoqAppCloudSettings
      .getInstance()
      .getString(R.string.orderNumberParser);

  private BasketParser basketParser;
  private CheckoutState checkoutState;

  private Order bagState = Order.DEFAULT;

  /**
   * Mirrors the bag service's item count, updated on the main thread by the subscription made in
   * onCreate; notifyBagChanged compares against it.
   */
  private int lastItemCount = 0;

  public static Intent createIntent(Context context) {
    return new Intent(context, HnBCheckoutActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.basketUrl = getString(R.string.checkout_basket_url);
    this.basketParser = new BasketParser(this);

    this.checkoutState = new CheckoutState(presenter);

    // Uses the injected apiFactory, sessionProvider and settings, so injection must be complete by
    // the time super.onCreate returns.
    this.bagRepository = new RemoteBagRepository(
            this.apiFactory.create(HnBBagApi.class),
            Platform.getInstance(),
        this.sessionProvider.getUser(),
        this.settings);

    // Each CheckoutData emitted passes its URL and post data to loadCheckout, with the other three
    // arguments null.
    disposables.add(this.bagRepository.getCheckoutData()
        .subscribeWith(new BaseObserver<CheckoutData>(this) {
          @Override
          public void onNext(CheckoutData result) {
            loadCheckout(result.getUrl(), null, null, result.getPostData(), null);
          }
        }));

    disposables.add(this.bagService.observeItemCount()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(count -> lastItemCount = count)
    );
  }

  @Override
  public Order getOrder() {
    return this.bagState;
  }

  @Override
  public void setOrder(Order state) {
    // Stored first because the tracking calls and loadOrderSummary below all read bagState.
    this.bagState = state;
    this.trackState();
    this.tracker.trackOrder(this.bagState);
    this.subscribeBagResult();
    this.loadOrderSummary();
  }

  private void notifyBagChanged(int count) {
    // An Edit Bag event is posted only when the parsed total differs from the last known count: 3
    // to 4 posts one, 4 to 4 posts none.
    if (this.lastItemCount != count) {
      Event.Builder eventBuilder = Event.builder(1);
      eventBuilder.setAction("Edit Bag");
      eventBuilder.setCategory("Edit Bag");
      eventBuilder.setUser(this.sessionProvider.getUser());

      Event event = eventBuilder.build();

      this.notifier.post(event);
    }
  }

  private void subscribeBagResult() {
    disposables.add(bagService.getResults()
        .subscribe(result -> handleResult(result)));
  }

  private void loadOrderSummary() {
    // take(1) limits this to the first update result; only a failure leads to any action, through
    // handleResult.
    disposables.add(this.orderService.update(this.bagState)
        .take(1)
        .subscribe(result -> handleResult(result)));
  }

  private void handleResult(Result<Void> result) {
    // Successful results are ignored; a failure shows its message in an error dialog with a single
    // OK action.
    if (!result.isSuccessful()) {
      showError(result.getErrorMessage());
    }
  }

  private void showError(String message) {
    DialogUtils.show(this,
        R.string.title_error,
        message,
        R.string.action_ok
    );
  }

  private void trackState() {
    this.tracker.trackCode(this.bagState.getCode());
  }

  private int totalQuantity(List<HtmlBagItem> items) {
    // Sums quantities across the items: quantities 2 and 1 give 3, and an empty list gives 0.
    int quantity = 0;

    for (HtmlBagItem item : items) {
      quantity += item.quantity;
    }

    return quantity;
  }

  @Override
  public void onBagItemsParsed(List<HtmlBagItem> items) {
    this.bagRepository.updateBag(items).subscribe(new BaseObserver(this));

    int quantity = totalQuantity(items);

    // This must run before setItemCount, because the new count flows back into lastItemCount and
    // could otherwise be compared with itself.
    notifyBagChanged(quantity);
    this.bagService.setItemCount(quantity);
  }

  @Override
  protected void onLeavePage() {
    // Only the basket page is read on leaving, and its markup is handed to parseItems before the
    // base class handles the departure.
    if (this.isBasketPage()) {
      // Reads the basket markup from the page as a single line.
      webView.evaluateJavascript(
        "function getItems() { return document.getElementById(\"poqbasket\").innerHTML.replace(/\\r?\\n|\\r/g, \"\"); } "
              + "getItems();",
          payload -> basketParser.parseItems(payload));
    }
    super.onLeavePage();
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    // At the start of a basket page load, the same script's result goes to parseInitialItems
    // instead of parseItems.
    if (this.isBasketPage()) {
      view.evaluateJavascript(
        "function getItems() { return document.getElementById(\"poqbasket\").innerHTML.replace(/\\r?\\n|\\r/g, \"\"); } "
          + "getItems();",
          payload -> basketParser.parseInitialItems(payload));
    }
    super.onPageStarted(view, url, favicon);
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    // Runs on every progress step of the confirmation page; loadBasketItems skips the script once
    // checkoutState reports parsed, so repeats stop after one success.
    if (isOrderConfirmationPage()) {
      this.loadBasketItems(view);
    }

    super.onProgressChanged(view, newProgress);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    // An unprocessed order on the confirmation page activates checkoutState and reads the items;
    // otherwise a basket page only flags the parser.
    if (isOrderConfirmationPage() && !this.presenter.isOrderProcessed()) {
      this.checkoutState.setActive(true);

      this.loadBasketItems(view);
    } else if (this.isBasketPage()){
      this.basketParser.setBasketPage(true);
    }

    super.onPageFinished(view, url);
  }

  @Override
  public String getOrderSummaryParser() {
    return this.orderSummaryParser;
  }

  @Override
  public String getOrderNumberParser() {
    return this.orderNumberParser;
  }

  protected boolean isBasketPage() {
    // Substring match, so any URL containing the configured basket URL counts; an empty or null
    // currentUrl is never a basket page.
    return !TextUtils.isEmpty(currentUrl) && currentUrl.contains(this.basketUrl);
  }

  private void loadBasketItems(WebView webView) {
    if (!this.checkoutState.isParsed()) {
      webView.evaluateJavascript(this.orderItemsParser, html -> checkoutState.parse(html));
    }
  }
}
