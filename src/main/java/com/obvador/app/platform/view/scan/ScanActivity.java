package com.obvador.app.platform.view.scan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.widget.Button;

import com.obvador.app.platform.view.base.BaseActivity;

import client.shop.sdk.main.R;
import client.shop.sdk.main.ui.permission.PermissionDialogHelper;
import client.shop.sdk.main.util.DialogUtils;
import client.shop.sdk.main.util.ProgressDialogUtils;

import com.google.zxing.Result;
import com.tbruyelle.rxpermissions2.RxPermissions;

import dagger.Lazy;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans barcodes with the camera.
 */
public class ScanActivity extends BaseActivity implements ZXingScannerView.ResultHandler, ManualEntryFragment.Listener,
        ScanView {

    /**
     * The barcode scanner.
     */
    ZXingScannerView scannerView;

    /**
     * The presenter of the view.
     */
    @Inject
    ScanPresenter presenter;

    /**
     * Permission checker of the view.
     */
    @Inject
    Lazy<RxPermissions> permissionChecker;

    /**
     * Dialog helper for the permissions.
     */
    @Inject
    PermissionDialogHelper dialogHelper;

    /**
     * Dialog for entering a barcode by hand.
     */
    private ManualEntryFragment manualEntryFragment;

    /**
     * The button that handles the manual operation.
     */
    private Button manualButton;

    /**
     * Loading dialog.
     */
    private ProgressDialog loadingDialog;

    /**
     * Gets permission for the camera.
     */
    private void requestCameraPermission() {
        // Only a granted permission builds the scanner layout. On denial, the rationale dialog
        // appears only when shouldShowRequestPermissionRationale is set; otherwise the screen stays as it is.
        Disposable subscription = permissionChecker.get().requestEach(android.Manifest.permission.CAMERA).subscribe(permission -> {
            if (permission.granted) {
                onPermissionGranted();
            } else if (permission.shouldShowRequestPermissionRationale) {
                showPermissionRationale();
            }
        });

        disposables.add(subscription);
    }

    /**
     * Identifies the view elements on the current layout.
     */
    private void bindViews() {
        scannerView = findViewById(R.id.activity_scan_scanner_view);
        manualButton = findViewById(R.id.activity_scan_manually);
    }

    /**
     * Starts the scanner view.
     */
    private void startScanning() {
        // scannerView stays null until permission is granted and the layout is bound. Until then,
        // calls from onResume do nothing.
        if (scannerView != null) {
            scannerView.setResultHandler(this);
            scannerView.stopCamera();
            scannerView.startCamera();
        }
    }

    /**
     * Attaches listeners to views.
     */
    private void setupListeners() {
        manualButton.setOnClickListener(v -> {
            // Each tap creates a new fragment, and the field keeps the latest one for the result
            // handler to check.
            manualEntryFragment = new ManualEntryFragment();
            manualEntryFragment.show(getSupportFragmentManager(), ManualEntryFragment.class.getSimpleName());
        });
    }

    /**
     * Performs logic after the permission is granted.
     */
    private void onPermissionGranted() {
        // The scanner layout is set only after permission, so its views exist from this point on.
        setContentView(R.layout.activity_scan);

        bindViews();
        setupListeners();

        startScanning();
    }

    /**
     * Shows a rationale about why to grant the permission.
     */
    private void showPermissionRationale() {
        dialogHelper.show(getString(R.string.title_runtime_permission_scan),
                getString(R.string.message_runtime_permission_scan), getString(android.R.string.ok),
                getString(android.R.string.cancel), null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items appear.
        return true;
    }

    @Override
    public void showNoProductDialog(final String errorMessage) {
        // An empty message falls back to the default text. Both buttons restart scanning.
        DialogUtils.show(this, R.string.title_scan_no_product,
                (errorMessage.length() == 0) ? getString(R.string.message_scan_no_product) : errorMessage,
                R.string.button_scan_no_product, new DialogUtils.Listener() {
                    @Override
                    public void onNegative(final DialogInterface dialog, final int which) {
                        startScanning();
                    }

                    @Override
                    public void onPositive(final DialogInterface dialog, final int which) {
                        startScanning();
                    }
                });
    }

    @Override
    public void handleResult(final Result rawResult) {
        // While the manual entry fragment reports isVisible(), scanned results are not handled and
        // scanning is restarted.
        if (manualEntryFragment != null && (manualEntryFragment.isVisible())) {
            startScanning();
            return;
        }

        presenter.handleBarcode(rawResult.getText());
    }

    @Override
    public void onBarcodeScanned(final String code) {
        presenter.searchBarcode(code);
    }

    @Override
    public void showLoading() {
        loadingDialog = ProgressDialogUtils.show(this, getString(R.string.message_loading));
    }

    @Override
    public void vibrate() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 500 milliseconds.
        v.vibrate(500);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        fullScreen = true;

        super.onCreate(savedInstanceState);

        // Attached before the permission request, so the presenter is in place before any scan
        // result arrives.
        presenter.attach(this);

        requestCameraPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.detach(this);
        hideLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Acts only once the scanner layout exists.
        if (scannerView != null) {
            scannerView.stopCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        startScanning();
    }

    @Override
    public void hideLoading() {
        ProgressDialogUtils.dismiss(loadingDialog);
    }

    /**
     * Creates an intent to open this activity.
     *
     * @param context the context
     * @return the intent
     */
    public static Intent createIntent(final Context context) {
        return new Intent(context, ScanActivity.class);
    }
}
