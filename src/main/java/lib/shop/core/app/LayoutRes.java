package lib.shop.core.app;

public final class LayoutRes {
    public static final int activity_store_details = com.obvador.app.platform.R.layout.activity_store_details;
    public static final int content_loading = com.obvador.app.platform.R.layout.content_loading;

    private LayoutRes() {
    }
}
