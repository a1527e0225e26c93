/*
 * Holds static int copies of resource ids from resource.R, grouped into nested classes by kind.
 * There are two sets: Ids, Layouts, Anims and Styles, and a second set named like R's own nested
 * classes (id, layout, color, drawable). Where a name appears in both sets, both read the same R
 * field and so give the same value. Renaming or removing a resource means updating every copy
 * here.
 */
package res;

import resource.R;

/**
 * The library's resources. Every member points at the R that aapt generates for the library
 * package "resource"; only the members the library uses are listed.
 */
public final class AppResources {

    /**
     * View ids for the base activity's root, container and content area, its progress, empty,
     * retry and view pager views, the app bar and its tabs, the custom navigation bar root, and
     * the network progress and retry views.
     */
    public static final class Ids {
        public static final int base_id_root = R.id.base_id_root;
        public static final int base_id_container = R.id.base_id_container;
        public static final int base_id_content_root = R.id.base_id_content_root;
        public static final int base_id_content_progress = R.id.base_id_content_progress;
        public static final int base_id_content_empty = R.id.base_id_content_empty;
        public static final int base_id_content_retry = R.id.base_id_content_retry;
        public static final int base_id_content_viewpager = R.id.base_id_content_viewpager;
        public static final int base_id_appbar_root = R.id.base_id_appbar_root;
        public static final int base_id_appbar_tabs = R.id.base_id_appbar_tabs;
        public static final int base_id_navbar_custom_root = R.id.base_id_navbar_custom_root;
        public static final int base_net_id_progress = R.id.base_net_id_progress;
        public static final int base_net_id_retry = R.id.base_net_id_retry;
        /**
         * Dialog ids cover the base dialog's root, its top bar and title, and the single-button
         * and double-button bottoms with their middle, left and right buttons.
         */
        public static final int dialog_base_id_root = R.id.dialog_base_id_root;
        public static final int dialog_base_id_top = R.id.dialog_base_id_top;
        public static final int dialog_base_id_single = R.id.dialog_base_id_single;
        public static final int dialog_base_id_double = R.id.dialog_base_id_double;
        public static final int dialog_top_id_title = R.id.dialog_top_id_title;
        public static final int dialog_single_bottom_id_middle = R.id.dialog_single_bottom_id_middle;
        public static final int dialog_double_bottom_id_left = R.id.dialog_double_bottom_id_left;
        public static final int dialog_double_bottom_id_right = R.id.dialog_double_bottom_id_right;
    }

    /**
     * Shares res_activity_base_full, res_activity_base_custom_top and res_activity_base_custom_nav
     * with layout. res_activity_base_custom_tab here and res_activity_base_tab in layout are
     * separate resources.
     */
    public static final class Layouts {
        public static final int res_activity_base_full = R.layout.res_activity_base_full;
        public static final int res_activity_base_custom_top = R.layout.res_activity_base_custom_top;
        public static final int res_activity_base_custom_nav = R.layout.res_activity_base_custom_nav;
        public static final int res_activity_base_custom_tab = R.layout.res_activity_base_custom_tab;
        public static final int res_layout_base_progress = R.layout.res_layout_base_progress;
        public static final int res_dialog_base = R.layout.res_dialog_base;
    }

    /**
     * Slide-in and slide-out animations for left and right screen transitions.
     */
    public static final class Anims {
        public static final int res_translate_left_in = R.anim.res_translate_left_in;
        public static final int res_translate_left_out = R.anim.res_translate_left_out;
        public static final int res_translate_right_in = R.anim.res_translate_right_in;
        public static final int res_translate_right_out = R.anim.res_translate_right_out;
    }

    /**
     * Two dialog themes: one for the waiting dialog and one for the base dialog.
     */
    public static final class Styles {
        public static final int res_theme_dialog_waiting = R.style.res_theme_dialog_waiting;
        public static final int res_theme_dialog_base = R.style.res_theme_dialog_base;
    }

    /**
     * Repeats seven of the Ids members with the same values, and adds the tab indicator's image,
     * text and dot ids.
     */
    public static final class id {
        public static final int base_id_root = R.id.base_id_root;
        public static final int base_id_container = R.id.base_id_container;
        public static final int base_id_content_root = R.id.base_id_content_root;
        public static final int base_id_content_viewpager = R.id.base_id_content_viewpager;
        public static final int base_id_appbar_root = R.id.base_id_appbar_root;
        public static final int base_id_appbar_tabs = R.id.base_id_appbar_tabs;
        public static final int base_id_navbar_custom_root = R.id.base_id_navbar_custom_root;
        public static final int base_id_tab_img = R.id.base_id_tab_img;
        public static final int base_id_tab_text = R.id.base_id_tab_text;
        public static final int base_id_tab_dot = R.id.base_id_tab_dot;
    }

    /**
     * Adds the tab, nav, system and navbar tab indicator layouts to the three it shares with
     * Layouts.
     */
    public static final class layout {
        public static final int res_activity_base_full = R.layout.res_activity_base_full;
        public static final int res_activity_base_custom_top = R.layout.res_activity_base_custom_top;
        public static final int res_activity_base_custom_nav = R.layout.res_activity_base_custom_nav;
        public static final int res_activity_base_tab = R.layout.res_activity_base_tab;
        public static final int res_activity_base_nav = R.layout.res_activity_base_nav;
        public static final int res_activity_base_system = R.layout.res_activity_base_system;
        public static final int res_layout_base_navbar_tab_indicator = R.layout.res_layout_base_navbar_tab_indicator;
    }

    /**
     * Colors for the status bar, secondary black text and main_gray_color_4.
     */
    public static final class color {
        public static final int res_color_statusbar = R.color.res_color_statusbar;
        public static final int main_gray_color_4 = R.color.main_gray_color_4;
        public static final int res_color_black_secondary_text = R.color.res_color_black_secondary_text;
    }

    /**
     * The only drawable listed: the normal state of the white rectangular button.
     */
    public static final class drawable {
        public static final int res_color_white_rect_btn_normal = R.drawable.res_color_white_rect_btn_normal;
    }
}
