package com.obrilor.photodownloader.tad;

/**
 * Each constant is a packed Android resource ID of the form 0xPPTTEEEE. PP is the package byte,
 * 0x7f for every value here. TT is the type byte, 0x07 for every drawable in this class. EEEE is
 * the entry index within that type. For example, ic_yes = 0x7f0700b9 splits into package 0x7f,
 * type 0x07 and entry 0xb9, which is 185. All three parts must match a row of the packaged
 * resource table. If they don't, a lookup such as Resources.getDrawable throws
 * Resources.NotFoundException instead of returning null.
 */
public final class R$drawable {
    /**
     * Entry indices rise by exactly one per constant, in ascending name order. They run from 0x06
     * here to 0xce at vip_card, so the class holds 0xce - 0x06 + 1 = 201 IDs with no gaps and no
     * duplicates. Adding, removing or renaming a drawable shifts the index of every name that
     * sorts after it. A numeric ID therefore should not outlive one build, for example in saved
     * preferences or a database. Keep the name instead and resolve it at run time with
     * Resources.getIdentifier(name, "drawable", packageName).
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
    public static final int abc_action_bar_item_background_material = 0x7f070007;
    public static final int abc_btn_borderless_material = 0x7f070008;
    public static final int abc_btn_check_material = 0x7f070009;
    public static final int abc_btn_check_material_anim = 0x7f07000a;
    /**
     * The _000 and _015 variants are separate entries with their own IDs. Code that picks one of
     * them must name it directly rather than derive it from a neighbouring value.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000b;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000c;
    public static final int abc_btn_colored_material = 0x7f07000d;
    public static final int abc_btn_default_mtrl_shape = 0x7f07000e;
    public static final int abc_btn_radio_material = 0x7f07000f;
    public static final int abc_btn_radio_material_anim = 0x7f070010;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070011;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070012;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070013;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070014;
    public static final int abc_cab_background_internal_bg = 0x7f070015;
    public static final int abc_cab_background_top_material = 0x7f070016;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070017;
    public static final int abc_control_background_material = 0x7f070018;
    public static final int abc_dialog_material_background = 0x7f070019;
    public static final int abc_edit_text_material = 0x7f07001a;
    public static final int abc_ic_ab_back_material = 0x7f07001b;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001c;
    public static final int abc_ic_clear_material = 0x7f07001d;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001e;
    public static final int abc_ic_go_search_api_material = 0x7f07001f;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070020;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070021;
    public static final int abc_ic_menu_overflow_material = 0x7f070022;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070023;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070024;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070025;
    public static final int abc_ic_search_api_material = 0x7f070026;
    public static final int abc_ic_star_black_16dp = 0x7f070027;
    public static final int abc_ic_star_black_36dp = 0x7f070028;
    public static final int abc_ic_star_black_48dp = 0x7f070029;
    public static final int abc_ic_star_half_black_16dp = 0x7f07002a;
    public static final int abc_ic_star_half_black_36dp = 0x7f07002b;
    public static final int abc_ic_star_half_black_48dp = 0x7f07002c;
    public static final int abc_ic_voice_search_api_material = 0x7f07002d;
    public static final int abc_item_background_holo_dark = 0x7f07002e;
    public static final int abc_item_background_holo_light = 0x7f07002f;
    public static final int abc_list_divider_material = 0x7f070030;
    public static final int abc_list_divider_mtrl_alpha = 0x7f070031;
    public static final int abc_list_focused_holo = 0x7f070032;
    public static final int abc_list_longpressed_holo = 0x7f070033;
    public static final int abc_list_pressed_holo_dark = 0x7f070034;
    public static final int abc_list_pressed_holo_light = 0x7f070035;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070036;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070037;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070038;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070039;
    public static final int abc_list_selector_holo_dark = 0x7f07003a;
    public static final int abc_list_selector_holo_light = 0x7f07003b;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f07003c;
    public static final int abc_popup_background_mtrl_mult = 0x7f07003d;
    public static final int abc_ratingbar_indicator_material = 0x7f07003e;
    public static final int abc_ratingbar_material = 0x7f07003f;
    public static final int abc_ratingbar_small_material = 0x7f070040;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070041;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070042;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070043;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070044;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f070045;
    public static final int abc_seekbar_thumb_material = 0x7f070046;
    public static final int abc_seekbar_tick_mark_material = 0x7f070047;
    public static final int abc_seekbar_track_material = 0x7f070048;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070049;
    public static final int abc_spinner_textfield_background_material = 0x7f07004a;
    public static final int abc_switch_thumb_material = 0x7f07004b;
    public static final int abc_switch_track_mtrl_alpha = 0x7f07004c;
    public static final int abc_tab_indicator_material = 0x7f07004d;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004e;
    public static final int abc_text_cursor_material = 0x7f07004f;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f070050;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f070051;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f070052;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f070053;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f070054;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f070055;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f070056;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070057;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070058;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070059;
    public static final int abc_textfield_search_material = 0x7f07005a;
    public static final int abc_vector_test = 0x7f07005b;
    /**
     * The ad_ and ad_detail_ groups share the same three suffixes but are six distinct entries,
     * 0x5c through 0x61. Passing one where the other is expected still resolves, just to a
     * different image, so no lookup error flags the mix-up.
     */
    public static final int ad_detail_pd = 0x7f07005c;
    public static final int ad_detail_sm = 0x7f07005d;
    public static final int ad_detail_ss = 0x7f07005e;
    public static final int ad_pd = 0x7f07005f;
    public static final int ad_sm = 0x7f070060;
    public static final int ad_ss = 0x7f070061;
    public static final int avd_hide_password = 0x7f070062;
    public static final int avd_show_password = 0x7f070063;
    public static final int bg_evaluation = 0x7f070064;
    public static final int bg_feature = 0x7f070065;
    public static final int bg_lifetime = 0x7f070066;
    public static final int bg_light_yellow = 0x7f070067;
    public static final int bg_negative = 0x7f070068;
    public static final int bg_positive = 0x7f070069;
    public static final int bg_top = 0x7f07006a;
    public static final int bg_white = 0x7f07006b;
    public static final int btn_checkbox_checked_mtrl = 0x7f07006c;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f07006d;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f07006e;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f07006f;
    public static final int btn_comm_selector = 0x7f070070;
    public static final int btn_evaluation = 0x7f070071;
    public static final int btn_radio_off_mtrl = 0x7f070072;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070073;
    public static final int btn_radio_on_mtrl = 0x7f070074;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070075;
    public static final int common_full_open_on_phone = 0x7f070076;
    public static final int common_google_signin_btn_icon_dark = 0x7f070077;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f070078;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f070079;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f07007a;
    public static final int common_google_signin_btn_icon_disabled = 0x7f07007b;
    public static final int common_google_signin_btn_icon_light = 0x7f07007c;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f07007d;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f07007e;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f07007f;
    public static final int common_google_signin_btn_text_dark = 0x7f070080;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f070081;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f070082;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f070083;
    public static final int common_google_signin_btn_text_disabled = 0x7f070084;
    public static final int common_google_signin_btn_text_light = 0x7f070085;
    public static final int common_google_signin_btn_text_light_focused = 0x7f070086;
    public static final int common_google_signin_btn_text_light_normal = 0x7f070087;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f070088;
    public static final int design_bottom_navigation_item_background = 0x7f070089;
    public static final int design_fab_background = 0x7f07008a;
    public static final int design_ic_visibility = 0x7f07008b;
    public static final int design_ic_visibility_off = 0x7f07008c;
    public static final int design_password_eye = 0x7f07008d;
    public static final int design_snackbar_background = 0x7f07008e;
    public static final int googleg_disabled_color_18 = 0x7f07008f;
    public static final int googleg_standard_color_18 = 0x7f070090;
    public static final int ic_annual_vip = 0x7f070091;
    public static final int ic_apps = 0x7f070092;
    public static final int ic_back = 0x7f070093;
    public static final int ic_camera = 0x7f070094;
    public static final int ic_card_tag = 0x7f070095;
    public static final int ic_close = 0x7f070096;
    public static final int ic_default_img = 0x7f070097;
    public static final int ic_delete = 0x7f070098;
    public static final int ic_download = 0x7f070099;
    public static final int ic_empty = 0x7f07009a;
    public static final int ic_error_img = 0x7f07009b;
    public static final int ic_evaluation = 0x7f07009c;
    public static final int ic_evaluation_close = 0x7f07009d;
    public static final int ic_evaluation_tag = 0x7f07009e;
    /**
     * The _nor and _sel pairs sit next to each other only because of name sorting. For example,
     * ic_gallery_nor is 0x7f07009f and ic_gallery_sel is 0x7f0700a0. That adjacency carries no
     * meaning, so a selected ID must not be computed as the normal ID plus one. Any new name that
     * sorts between them would break such arithmetic silently.
     */
    public static final int ic_gallery_nor = 0x7f07009f;
    public static final int ic_gallery_sel = 0x7f0700a0;
    public static final int ic_history_nor = 0x7f0700a1;
    public static final int ic_history_sel = 0x7f0700a2;
    public static final int ic_lifetime_vip = 0x7f0700a3;
    public static final int ic_loading = 0x7f0700a4;
    public static final int ic_loading_progress = 0x7f0700a5;
    public static final int ic_month_vip = 0x7f0700a6;
    public static final int ic_mtrl_chip_checked_black = 0x7f0700a7;
    public static final int ic_mtrl_chip_checked_circle = 0x7f0700a8;
    public static final int ic_mtrl_chip_close_circle = 0x7f0700a9;
    public static final int ic_myphotos = 0x7f0700aa;
    public static final int ic_nav_more = 0x7f0700ab;
    public static final int ic_next = 0x7f0700ac;
    public static final int ic_no = 0x7f0700ad;
    public static final int ic_photosearch_nor = 0x7f0700ae;
    public static final int ic_photosearch_sel = 0x7f0700af;
    public static final int ic_preview = 0x7f0700b0;
    public static final int ic_pro_ad = 0x7f0700b1;
    public static final int ic_search = 0x7f0700b2;
    public static final int ic_share = 0x7f0700b3;
    public static final int ic_splash_logo = 0x7f0700b4;
    public static final int ic_subs_vip = 0x7f0700b5;
    public static final int ic_url = 0x7f0700b6;
    public static final int ic_vip = 0x7f0700b7;
    public static final int ic_vip_back = 0x7f0700b8;
    public static final int ic_yes = 0x7f0700b9;
    public static final int mtrl_snackbar_background = 0x7f0700ba;
    public static final int mtrl_tabs_default_indicator = 0x7f0700bb;
    public static final int navigation_empty_icon = 0x7f0700bc;
    public static final int notification_action_background = 0x7f0700bd;
    public static final int notification_bg = 0x7f0700be;
    public static final int notification_bg_low = 0x7f0700bf;
    public static final int notification_bg_low_normal = 0x7f0700c0;
    public static final int notification_bg_low_pressed = 0x7f0700c1;
    public static final int notification_bg_normal = 0x7f0700c2;
    public static final int notification_bg_normal_pressed = 0x7f0700c3;
    public static final int notification_icon_background = 0x7f0700c4;
    public static final int notification_template_icon_bg = 0x7f0700c5;
    public static final int notification_template_icon_low_bg = 0x7f0700c6;
    public static final int notification_tile_bg = 0x7f0700c7;
    public static final int notify_panel_notification_icon_bg = 0x7f0700c8;
    /**
     * These three IDs are ordinary drawable entries like the rest. Referencing them from a layout
     * or from code depends only on the name, not on the value.
     */
    public static final int tab_gallery_selector = 0x7f0700c9;
    public static final int tab_history_selector = 0x7f0700ca;
    public static final int tab_search_selector = 0x7f0700cb;
    public static final int tooltip_frame_dark = 0x7f0700cc;
    public static final int tooltip_frame_light = 0x7f0700cd;
    /**
     * This is the highest index in the type, 0xce. Whatever name sorts last after a change takes
     * the last slot, so no code should rely on this value staying the upper bound.
     */
    public static final int vip_card = 0x7f0700ce;
}
