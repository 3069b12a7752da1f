package com.obvador.app.platform;

public final class LayoutRes {
    public static final int view_prices = com.obvador.app.platform.R.layout.view_prices;
    public static final int pricesUiLayout = com.obvador.app.platform.R.layout.pricesUiLayout;
    public static final int activity_with_fragment = com.obvador.app.platform.R.layout.activity_with_fragment;

    private LayoutRes() {
    }
}
