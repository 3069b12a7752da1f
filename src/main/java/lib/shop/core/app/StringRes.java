package lib.shop.core.app;

public final class StringRes {
    public static final int title_confirmation = com.obvador.app.platform.R.string.title_confirmation;
    public static final int message_open_external_link = com.obvador.app.platform.R.string.message_open_external_link;
    public static final int action_ok = com.obvador.app.platform.R.string.action_ok;
    public static final int action_cancel = com.obvador.app.platform.R.string.action_cancel;
    public static final int title_call_store_confirmation = com.obvador.app.platform.R.string.title_call_store_confirmation;
    public static final int action_yes = com.obvador.app.platform.R.string.action_yes;
    public static final int action_no = com.obvador.app.platform.R.string.action_no;
    public static final int format_action_call = com.obvador.app.platform.R.string.format_action_call;
    public static final int title_runtime_permission_location = com.obvador.app.platform.R.string.title_runtime_permission_location;
    public static final int message_runtime_permission_location = com.obvador.app.platform.R.string.message_runtime_permission_location;

    private StringRes() {
    }
}
