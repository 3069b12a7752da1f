/*
 * Shows one store's details. It loads the store by an id passed in the launch intent, then shows
 * its name, address, phone, weekly hours and a map marker. While the repository loads, a loading
 * layout is shown; a successful result replaces it with the details layout and binds every view
 * from the loaded store. The map is set up asynchronously once its fragment reports ready, and
 * location permission events then decide whether the my-location layer is turned on or a
 * permission dialog appears. Calls and directions leave the app only after the user confirms a
 * dialog.
 */
package com.obvador.app.platform.view.store;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import com.obvador.app.platform.view.base.BaseActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import lib.shop.core.app.R;
import lib.shop.core.app.domain.analytics.intents.external.ExternalIntents;
import sdk.retail.client.core.domain.analytics.event.custom.EventTracker;
import lib.shop.core.app.domain.model.OpeningHours;
import sdk.retail.client.core.domain.common.Result;
import lib.shop.core.app.domain.model.Store;
import lib.shop.core.app.domain.permission.location.LocationPermissionEvent;
import lib.shop.core.app.domain.usecase.location.LocationEventsProvider;
import lib.shop.core.app.domain.usecase.store.StoreRepository;
import client.shop.sdk.main.ui.permission.PermissionDialogHelper;
import client.shop.sdk.main.util.DialogUtils;
import com.obvador.platform.core.ui.ContextHelper;
import lib.shop.core.app.util.PhoneUtils;
import lib.shop.core.app.widget.store.HoursViewFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

public class StoreDetailsActivity extends BaseActivity implements OnMapReadyCallback {

  private static final String TAG = StoreDetailsActivity.class.getSimpleName();

  /**
   * Key shared by createIntent and onCreate, so the extra written by one is read by the other.
   */
  private static final String ARGS_STORE_ID = "storeId";

  @Inject
  EventTracker tracker;
  @Inject
  ExternalIntents externalIntents;
  @Inject
  HoursViewFactory hoursViewFactory;
  @Inject
  StoreRepository storeRepository;
  @Inject
  LocationEventsProvider locationEvents;
  @Inject
  PermissionDialogHelper permissionDialog;

  private MapFragment mapFragment;

  private TextView storeNameText;

  private TextView storeAddressText;

  private TextView storePhoneText;

  private TextView directionsText;

  private LinearLayout storeHoursContainer;

  /**
   * Null until a successful load; every binding, click and map method dereferences it, so none may
   * run before onStoreLoaded assigns it.
   */
  private Store store;

  /**
   * Must run after setContentView with the details layout, or the lookups return null; getMapAsync
   * later calls onMapReady on this activity.
   */
  private void initViews() {
    mapFragment =
        (MapFragment) getFragmentManager().findFragmentById(R.id.activity_store_details_map_view);
    mapFragment.getMapAsync(this);

    storeNameText = findViewById(R.id.activity_store_details_store_name_text_view);
    storeAddressText = findViewById(R.id.activity_store_details_store_address_text_view);
    storePhoneText = findViewById(R.id.activity_store_details_store_phone_text_view);
    setDrawableIcon(R.drawable.icon_call, R.color.store_details_call_tint, storePhoneText);

    directionsText = findViewById(R.id.activity_store_details_get_directions_text_view);
    setDrawableIcon(R.drawable.icon_directions, R.color.store_details_directions_tint,
        directionsText);

    storeHoursContainer = findViewById(R.id.activity_store_details_store_hours_container);
  }

  /**
   * ACTION_DIAL opens the dialer with the number filled in rather than placing the call. Both
   * tracking calls follow startActivity, so if it throws (for example, with no dialer app), the
   * exception is only logged and nothing is tracked.
   */
  private void sendCallIntent() {
    try {
      Intent callIntent = new Intent(Intent.ACTION_DIAL);
      callIntent.setData(Uri.parse("tel:" + store.getPhone()));
      startActivity(callIntent);

      externalIntents.trackCall(store.getPhone());
      tracker.trackStoreEvent("phoneCall", store.getName());
    } catch (Exception exception) {
      Log.e(TAG, "sendCallIntent: ", exception);
    }
  }

  private void openDirections() {
    // Locale.US keeps a dot as the decimal separator, since a comma would break the query; %f
    // prints six decimals, so latitude 52.5 becomes "52.500000".
    final String uriStr =
        String.format(Locale.US, "http://maps.google.com/maps?f=d&daddr=%f,%f", store.getLatitude(),
            store.getLongitude());
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr)));

    externalIntents.trackOpenUrl(uriStr);
    tracker.trackStoreEvent("directions", store.getName());
  }

  /**
   * Directions open only after the user confirms leaving the app; cancelling dismisses the dialog
   * with no effect.
   */
  private void setupDirectionsClick() {
    directionsText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        DialogUtils.showConfirmation(StoreDetailsActivity.this, R.string.title_confirmation,
            R.string.message_open_external_link, R.string.action_ok, R.string.action_cancel,
            new DialogUtils.Listener() {
              @Override
              public void onPositive(final DialogInterface dialog, final int which) {
                openDirections();
              }

              @Override
              public void onNegative(final DialogInterface dialog, final int which) {
                // do nothing
              }
            });
      }
    });
  }

  /**
   * Builds seven entries from Monday to Sunday and flags the one matching today's DAY_OF_WEEK, so
   * the factory can mark the current day.
   */
  private void showHours() {
    final ArrayList<DayHours> dayHoursList = new ArrayList<>();
    final Calendar calendar = Calendar.getInstance();
    final int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
    final OpeningHours openingHours = store.getOpeningHours();
    dayHoursList
        .add(new DayHours(openingHours.getMondayOpen(), openingHours.getMondayClose(),
            currentDay == Calendar.MONDAY));
    dayHoursList
        .add(new DayHours(openingHours.getTuesdayOpen(), openingHours.getTuesdayClose(),
            currentDay == Calendar.TUESDAY));
    dayHoursList
        .add(new DayHours(openingHours.getWednesdayOpen(), openingHours.getWednesdayClose(),
            currentDay == Calendar.WEDNESDAY));
    dayHoursList
        .add(new DayHours(openingHours.getThursdayOpen(), openingHours.getThursdayClose(),
            currentDay == Calendar.THURSDAY));
    dayHoursList
        .add(new DayHours(openingHours.getFridayOpen(), openingHours.getFridayClose(),
            currentDay == Calendar.FRIDAY));
    dayHoursList
        .add(new DayHours(openingHours.getSaturdayOpen(), openingHours.getSaturdayClose(),
            currentDay == Calendar.SATURDAY));
    dayHoursList
        .add(new DayHours(openingHours.getSundayOpen(), openingHours.getSundayClose(),
            currentDay == Calendar.SUNDAY));

    // Moves the calendar to Monday within the current week, as the default locale defines it, so
    // the date passed with each entry lines up with its weekday.
    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

    for (DayHours dayHours : dayHoursList) {
      View hoursView =
          hoursViewFactory.createHoursView(this, storeHoursContainer, calendar, dayHours);
      storeHoursContainer.addView(hoursView);
      // Advances one day after each view is built, so Monday's entry gets Monday's date, Tuesday's
      // gets the next, and so on through Sunday.
      calendar.add(Calendar.DATE, 1);
    }
  }

  private void bindStoreDetails() {
    storeNameText.setText(store.getName());
    // The street address and the formatted remainder of the address go on two lines.
    String address = store.getAddress() + "\n" + Store.AddressFormatter.format(store);
    storeAddressText.setText(address);
    // A null or empty phone hides the row; setupCallClick makes the same check, so a hidden row
    // never gets a listener.
    if (TextUtils.isEmpty(store.getPhone())) {
      storePhoneText.setVisibility(View.GONE);
    } else {
      storePhoneText
          .setText(getString(R.string.format_action_call,
              PhoneUtils.format(this, store.getPhone())));
    }
    showHours();
  }

  private void setupCallClick() {
    // With no phone, no listener is attached, which matches the hidden row from bindStoreDetails.
    if (TextUtils.isEmpty(store.getPhone())) {
      return;
    }

    storePhoneText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // The dialog shows the raw phone number, while the row text uses the PhoneUtils-formatted
        // form.
        DialogUtils.showConfirmation(StoreDetailsActivity.this,
            R.string.title_call_store_confirmation, store.getPhone(), R.string.action_yes,
            R.string.action_no, new DialogUtils.Listener() {
              @Override
              public void onPositive(final DialogInterface dialog, final int which) {
                sendCallIntent();
              }

              @Override
              public void onNegative(final DialogInterface dialog, final int which) {
                // do nothing
              }
            });
      }
    });
  }

  /**
   * The order matters: the layout must be inflated before initViews looks up views, and the
   * details event is tracked only once the views are bound.
   */
  private void showStoreDetails() {
    setContentView(R.layout.activity_store_details);

    initViews();
    setupCallClick();
    setupDirectionsClick();
    bindStoreDetails();

    tracker.trackStoreEvent("details", store.getName());
  }

  /**
   * Sets the tinted icon on the start side, so it sits on the left in left-to-right layouts and on
   * the right in right-to-left ones.
   */
  private void setDrawableIcon(int icon, int tint, TextView textView) {
    Drawable drawable = ContextHelper.getTintedDrawable(this, icon, tint);
    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
  }

  /**
   * The trailing null passes no listener, so the buttons are given no extra action here.
   */
  private void showLocationPermissionDialog() {
    permissionDialog.show(getString(R.string.title_runtime_permission_location),
        getString(R.string.message_runtime_permission_location), getString(android.R.string.ok),
        getString(android.R.string.cancel),
        null);
  }

  /**
   * Zoom level 12 centres the camera on the store. The marker, toolbar and zoom controls are then
   * set, and location events are observed for as long as the activity's disposables live.
   */
  private void setupMap(GoogleMap googleMap) {
    final LatLng latLng = new LatLng(store.getLatitude(), store.getLongitude());

    observeLocationEvents(googleMap);

    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));

    MarkerOptions markerOptions = new MarkerOptions();
    markerOptions.position(latLng);
    markerOptions.icon(StoreMarkerIcon.create());
    googleMap.addMarker(markerOptions);

    googleMap.getUiSettings().setMapToolbarEnabled(false);
    googleMap.getUiSettings().setZoomControlsEnabled(false);
    googleMap.getUiSettings().setMyLocationButtonEnabled(false);

    // A no-op listener is attached, so map taps trigger nothing.
    googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
      @Override
      public void onMapClick(final LatLng latLng) {
        // do nothing
      }
    });

    // Returning true stops the map from centring on the marker or opening an info window when it
    // is tapped.
    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
      @Override
      public boolean onMarkerClick(final Marker marker) {
        // consume the click so the default marker behaviour does not run
        return true;
      }
    });
  }

  /**
   * Shows the loading layout first. doFinally hides the progress bar when the stream ends or is
   * disposed, whether the result succeeded or not.
   */
  private void loadStore(final int storeId) {
    setContentView(R.layout.content_loading);
    final ProgressBar progressBar = findViewById(R.id.content_loading_progress_bar);

    // The subscription is added to disposables so it can be released along with the activity's
    // other subscriptions.
    disposables.add(storeRepository.getStore(storeId).doFinally(new Action() {
      @Override
      public void run() {
        progressBar.setVisibility(View.GONE);
      }
    }).subscribe(new Consumer<Result<Store>>() {
      @Override
      public void accept(final Result<Store> storeResult) {
        onStoreLoaded(storeResult);
      }
    }));
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A missing extra yields 0, which is then passed to the repository like any other id.
    final int storeId = getIntent().getIntExtra(ARGS_STORE_ID, 0);
    loadStore(storeId);
  }

  /**
   * Callers should start the activity through this method so the id is stored under ARGS_STORE_ID.
   */
  public static Intent createIntent(final Context context, final int storeId) {
    final Intent intent = new Intent(context, StoreDetailsActivity.class);
    intent.putExtra(ARGS_STORE_ID, storeId);
    return intent;
  }

  /**
   * Called only after a Granted event, which is why the permission lint warning is suppressed.
   */
  private void enableMyLocation(GoogleMap googleMap) {
    //noinspection MissingPermission
    googleMap.setMyLocationEnabled(true);
  }

  private void observeLocationEvents(final GoogleMap googleMap) {
    // Events are compared by identity against the singleton instances; any other event type is
    // ignored.
    final Disposable disposable = locationEvents.invoke().subscribe(event -> {
      if (event == LocationPermissionEvent.Granted.INSTANCE) {
        enableMyLocation(googleMap);
      } else if (event == LocationPermissionEvent.Denied.INSTANCE) {
        showLocationPermissionDialog();
      }
    });
    disposables.add(disposable);
  }


  /**
   * An unsuccessful result leaves store null and the loading layout in place, with its progress
   * bar hidden by doFinally.
   */
  private void onStoreLoaded(final Result<Store> storeResult) {
    if (storeResult.isSuccessful()) {
      store = storeResult.getData();
      showStoreDetails();
    }
  }

  @Override
  public void onMapReady(final GoogleMap googleMap) {
    setupMap(googleMap);
  }
}
