package lib.shop.core.app;

public final class IdRes {
    public static final int activity_store_details_map_view = com.obvador.app.platform.R.id.activity_store_details_map_view;
    public static final int activity_store_details_store_name_text_view = com.obvador.app.platform.R.id.activity_store_details_store_name_text_view;
    public static final int activity_store_details_store_address_text_view = com.obvador.app.platform.R.id.activity_store_details_store_address_text_view;
    public static final int activity_store_details_store_phone_text_view = com.obvador.app.platform.R.id.activity_store_details_store_phone_text_view;
    public static final int activity_store_details_get_directions_text_view = com.obvador.app.platform.R.id.activity_store_details_get_directions_text_view;
    public static final int activity_store_details_store_hours_container = com.obvador.app.platform.R.id.activity_store_details_store_hours_container;
    public static final int content_loading_progress_bar = com.obvador.app.platform.R.id.content_loading_progress_bar;

    private IdRes() {
    }
}
