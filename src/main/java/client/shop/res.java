package client.shop;

import com.obvador.app.platform.R;

/**
 * The app's resources under the names the shared screens use.
 */
public final class res {

    private res() {
    }

    public static final class layout {
        public static final int activity_recent_products = R.layout.activity_recent_products;
        public static final int activity_recent_products_empty = R.layout.activity_recent_products_empty;
        public static final int content_loading = R.layout.content_loading;
    }

    public static final class id {
        public static final int activity_recent_products_recycler_view = R.id.activity_recent_products_recycler_view;
        public static final int activity_recent_products_clear_action_button = R.id.activity_recent_products_clear_action_button;
    }

    public static final class string {
        public static final int message_product_list_clear_title = R.string.message_product_list_clear_title;
        public static final int message_product_list_clear_text = R.string.message_product_list_clear_text;
        public static final int action_yes = R.string.action_yes;
        public static final int action_no = R.string.action_no;
        public static final int title_error = R.string.title_error;
        public static final int action_ok = R.string.action_ok;
    }

    public static final class menu {
        public static final int recent_products = R.menu.recent_products;
    }

    public static final class drawable {
        public static final int action_button_delete = R.drawable.action_button_delete;
    }

    public static final class color {
        public static final int color_label_top_bar = R.color.color_label_top_bar;
    }
}
