package client.shop.sdk.main;

public final class StringRes {
    public static final int message_added_to_wish_list = com.obvador.app.platform.R.string.message_added_to_wish_list;
    public static final int message_removed_from_wish_list = com.obvador.app.platform.R.string.message_removed_from_wish_list;
    public static final int title_error = com.obvador.app.platform.R.string.title_error;
    public static final int action_ok = com.obvador.app.platform.R.string.action_ok;
    public static final int title_runtime_permission_scan = com.obvador.app.platform.R.string.title_runtime_permission_scan;
    public static final int message_runtime_permission_scan = com.obvador.app.platform.R.string.message_runtime_permission_scan;
    public static final int title_scan_no_product = com.obvador.app.platform.R.string.title_scan_no_product;
    public static final int message_scan_no_product = com.obvador.app.platform.R.string.message_scan_no_product;
    public static final int button_scan_no_product = com.obvador.app.platform.R.string.button_scan_no_product;
    public static final int message_loading = com.obvador.app.platform.R.string.message_loading;

    private StringRes() {
    }
}
