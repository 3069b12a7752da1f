package client.shop.sdk.main;

public final class StringRes {
    public static final int message_added_to_wish_list = com.obvador.app.platform.R.string.message_added_to_wish_list;
    public static final int message_removed_from_wish_list = com.obvador.app.platform.R.string.message_removed_from_wish_list;
    public static final int title_error = com.obvador.app.platform.R.string.title_error;
    public static final int action_ok = com.obvador.app.platform.R.string.action_ok;

    private StringRes() {
    }
}
