package lib.shop.core.app;

public final class ColorRes {
    public static final int store_details_call_tint = com.obvador.app.platform.R.color.store_details_call_tint;
    public static final int store_details_directions_tint = com.obvador.app.platform.R.color.store_details_directions_tint;

    private ColorRes() {
    }
}
