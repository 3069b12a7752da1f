package client.shop.sdk.main;

public final class LayoutRes {
    public static final int activity_scan = com.obvador.app.platform.R.layout.activity_scan;

    private LayoutRes() {
    }
}
