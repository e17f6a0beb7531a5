package com.taltevo.android.uikit;

public final class R {

    /**
     * Prevents initialization.
     */
    private R() {
    }

    public static final class string {
        /**
         * Prevents initialization.
         */
        private string() {
        }

        public static final int app_name = 0x7f1000b3;

    }

    public static final class drawable {
        /**
         * Prevents initialization.
         */
        private drawable() {
        }

        public static final int uikit_action_view_collect_btn_normal = 0x7f0805ba;

        public static final int uikit_action_view_collect_btn_pressed = 0x7f0805bb;

        public static final int uikit_action_view_collect_btn_selector = 0x7f0805bc;

        public static final int uikit_action_view_copy_link_btn_normal = 0x7f0805bd;

        public static final int uikit_action_view_copy_link_btn_pressed = 0x7f0805be;

        public static final int uikit_blankpage_coming_soon_icon = 0x7f0805bf;

        public static final int uikit_blankpage_empty_icon = 0x7f0805c0;

        public static final int uikit_blankpage_error_interface_icon = 0x7f0805c1;

        public static final int uikit_blankpage_no_wifi_icon = 0x7f0805c2;

        public static final int uikit_blankpage_only_inside_icon = 0x7f0805c3;

        public static final int uikit_container_bg_dot = 0x7f0805d6;

        public static final int uikit_default_icon = 0x7f0805d7;

        public static final int uikit_guide_arrow_lower_left_corner = 0x7f0805d8;

        public static final int uikit_guide_arrow_lower_right_corner = 0x7f0805d9;

        public static final int uikit_guide_arrow_top_left_corner = 0x7f0805da;

        public static final int uikit_guide_arrow_top_right_corner = 0x7f0805db;

        public static final int uikit_keyboard_address_btn_normal = 0x7f0805dc;

        public static final int uikit_keyboard_address_btn_pressed = 0x7f0805dd;

        public static final int uikit_keyboard_address_btn_selector = 0x7f0805de;

        public static final int uikit_keyboard_phone_btn_normal = 0x7f0805df;

        public static final int uikit_keyboard_phone_btn_pressed = 0x7f0805e0;

        public static final int uikit_keyboard_phone_btn_selector = 0x7f0805e1;

        public static final int uikit_keyboard_photograph_btn_normal = 0x7f0805e2;

        public static final int uikit_keyboard_photograph_btn_pressed = 0x7f0805e3;

        public static final int uikit_keyboard_photograph_btn_selector = 0x7f0805e4;

        public static final int uikit_keyboard_pic_btn_normal = 0x7f0805e5;

        public static final int uikit_keyboard_pic_btn_pressed = 0x7f0805e6;

        public static final int uikit_keyboard_pic_btn_selector = 0x7f0805e7;

        public static final int uikit_listview_news_like_icon = 0x7f0805e8;

        public static final int uikit_manpicker_add_btn = 0x7f0805e9;

        public static final int uikit_manpicker_add_btn_normal = 0x7f0805ea;

        public static final int uikit_manpicker_add_btn_pressed = 0x7f0805eb;

        public static final int uikit_manpicker_delete_btn = 0x7f0805ec;

        public static final int uikit_menu_add_icon = 0x7f0805ed;

        public static final int uikit_menu_administrator_icon = 0x7f0805ee;

        public static final int uikit_menu_collecticon_icon = 0x7f0805ef;

        public static final int uikit_menu_delete_icon = 0x7f0805f0;

        public static final int uikit_menu_detail_icon = 0x7f0805f1;

        public static final int uikit_menu_edit_icon = 0x7f0805f2;

        public static final int uikit_menu_message_icon = 0x7f0805f3;

        public static final int uikit_menu_message_new_icon = 0x7f0805f4;

        public static final int uikit_menu_more_icon = 0x7f0805f5;

        public static final int uikit_menu_scan_icon = 0x7f0805f6;

        public static final int uikit_menu_search_icon = 0x7f0805f7;

        public static final int uikit_menu_setting_icon = 0x7f0805f8;

        public static final int uikit_menu_share_icon = 0x7f0805f9;

        public static final int uikit_navigator_add_btn_normal = 0x7f0805fa;

        public static final int uikit_navigator_already_collected_black_btn_normal = 0x7f0805fb;

        public static final int uikit_navigator_already_collected_black_btn_pressed = 0x7f0805fc;

        public static final int uikit_navigator_already_collected_black_btn_selector = 0x7f0805fd;

        public static final int uikit_navigator_already_collected_btn_normal = 0x7f0805fe;

        public static final int uikit_navigator_already_collected_btn_pressed = 0x7f0805ff;

        public static final int uikit_navigator_already_collected_btn_selector = 0x7f080600;

        public static final int uikit_navigator_back_black_btn_normal = 0x7f080601;

        public static final int uikit_navigator_back_black_btn_pressed = 0x7f080602;

        public static final int uikit_navigator_back_black_btn_selector = 0x7f080603;

        public static final int uikit_navigator_back_btn_normal = 0x7f080604;

        public static final int uikit_navigator_back_btn_pressed = 0x7f080605;

        public static final int uikit_navigator_back_btn_selector = 0x7f080606;

        public static final int uikit_navigator_calendar_btn_normal = 0x7f080607;

        public static final int uikit_navigator_calendar_btn_pressed = 0x7f080608;

        public static final int uikit_navigator_calendar_btn_selector = 0x7f080609;

        public static final int uikit_navigator_close_btn_normal = 0x7f08060a;

        public static final int uikit_navigator_close_btn_pressed = 0x7f08060b;

        public static final int uikit_navigator_close_btn_selector = 0x7f08060c;

        public static final int uikit_navigator_collection_black_btn_normal = 0x7f08060d;

        public static final int uikit_navigator_collection_black_btn_pressed = 0x7f08060e;

        public static final int uikit_navigator_collection_black_btn_selector = 0x7f08060f;

        public static final int uikit_navigator_collection_btn_normal = 0x7f080610;

        public static final int uikit_navigator_collection_btn_pressed = 0x7f080611;

        public static final int uikit_navigator_collection_btn_selector = 0x7f080612;

        public static final int uikit_navigator_company_switch_black_icon = 0x7f080613;

        public static final int uikit_navigator_complain_black_btn_normal = 0x7f080614;

        public static final int uikit_navigator_complain_black_btn_pressed = 0x7f080615;

        public static final int uikit_navigator_complain_black_btn_selector = 0x7f080616;

        public static final int uikit_navigator_complain_btn_normal = 0x7f080617;

        public static final int uikit_navigator_complain_btn_pressed = 0x7f080618;

        public static final int uikit_navigator_complain_btn_selector = 0x7f080619;

        public static final int uikit_navigator_delete_black_btn_normal = 0x7f08061a;

        public static final int uikit_navigator_delete_black_btn_pressed = 0x7f08061b;

        public static final int uikit_navigator_delete_black_btn_selector = 0x7f08061c;

        public static final int uikit_navigator_delete_btn_normal = 0x7f08061d;

        public static final int uikit_navigator_delete_btn_pressed = 0x7f08061e;

        public static final int uikit_navigator_delete_btn_selector = 0x7f08061f;

        public static final int uikit_navigator_detail_black_btn_normal = 0x7f080620;

        public static final int uikit_navigator_detail_btn_normal = 0x7f080621;

        public static final int uikit_navigator_divider_icon = 0x7f080622;

        public static final int uikit_navigator_edit_black_btn_normal = 0x7f080623;

        public static final int uikit_navigator_edit_black_btn_pressed = 0x7f080624;

        public static final int uikit_navigator_edit_black_btn_selector = 0x7f080625;

        public static final int uikit_navigator_edit_btn_normal = 0x7f080626;

        public static final int uikit_navigator_edit_btn_pressed = 0x7f080627;

        public static final int uikit_navigator_edit_btn_selector = 0x7f080628;

        public static final int uikit_navigator_location_icon = 0x7f080629;

        public static final int uikit_navigator_logon_back_btn_normal = 0x7f08062a;

        public static final int uikit_navigator_logon_close_btn_normal = 0x7f08062b;

        public static final int uikit_navigator_message_black_btn_normal = 0x7f08062c;

        public static final int uikit_navigator_message_btn_normal = 0x7f08062d;

        public static final int uikit_navigator_more_black_btn_normal = 0x7f08062e;

        public static final int uikit_navigator_more_btn_normal = 0x7f08062f;

        public static final int uikit_navigator_new_message_black_btn_normal = 0x7f080630;

        public static final int uikit_navigator_new_message_btn_normal = 0x7f080631;

        public static final int uikit_navigator_save_btn_normal = 0x7f080632;

        public static final int uikit_navigator_scan_black_btn_normal = 0x7f080633;

        public static final int uikit_navigator_scan_btn_normal = 0x7f080635;

        public static final int uikit_navigator_search_black_btn_normal = 0x7f080636;

        public static final int uikit_navigator_search_btn_normal = 0x7f080638;

        public static final int uikit_navigator_setting_black_btn_normal = 0x7f080639;

        public static final int uikit_navigator_setting_btn_normal = 0x7f08063a;

        public static final int uikit_navigator_share_black_btn_normal = 0x7f08063b;

        public static final int uikit_navigator_share_black_btn_pressed = 0x7f08063c;

        public static final int uikit_navigator_share_black_btn_selector = 0x7f08063d;

        public static final int uikit_navigator_share_btn_normal = 0x7f08063e;

        public static final int uikit_navigator_share_btn_pressed = 0x7f08063f;

        public static final int uikit_navigator_share_btn_selector = 0x7f080640;

        public static final int uikit_navigator_statistics_btn_normal = 0x7f080641;

        public static final int uikit_navigator_statistics_btn_pressed = 0x7f080642;

        public static final int uikit_navigator_statistics_btn_selector = 0x7f080643;

        public static final int uikit_tablecell_check_btn_disable = 0x7f080644;

        public static final int uikit_tablecell_check_btn_normal = 0x7f080645;

        public static final int uikit_tablecell_check_icon = 0x7f080646;

        public static final int uikit_tablecell_checked_small_btn_normal = 0x7f080647;

        public static final int uikit_tablecell_next_icon = 0x7f080648;

        public static final int uikit_tablecell_phone_btn_normal = 0x7f080649;

        public static final int uikit_tablecell_phone_btn_pressed = 0x7f08064a;

        public static final int uikit_tablecell_phone_btn_selector = 0x7f08064b;

        public static final int uikit_toast_loading_icon = 0x7f08064c;

        public static final int uikit_toast_loading_icon_anim = 0x7f08064d;

        public static final int uikit_toast_successful_icon = 0x7f08064e;

    }
}
