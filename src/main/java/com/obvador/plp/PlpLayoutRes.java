package com.obvador.plp;

public final class PlpLayoutRes {
    public static final int plp_colors_view = com.obvador.app.platform.R.layout.plp_colors_view;

    private PlpLayoutRes() {
    }
}
