package com.obvador.plp;

public final class PlpBoolRes {
    public static final int plp_color_swatches_enabled = com.obvador.app.platform.R.bool.plp_color_swatches_enabled;

    private PlpBoolRes() {
    }
}
