package client.shop.sdk.main;

public final class IdRes {
    public static final int activity_scan_scanner_view = com.obvador.app.platform.R.id.activity_scan_scanner_view;
    public static final int activity_scan_manually = com.obvador.app.platform.R.id.activity_scan_manually;

    private IdRes() {
    }
}
