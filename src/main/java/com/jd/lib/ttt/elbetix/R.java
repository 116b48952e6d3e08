package com.jd.lib.ttt.elbetix;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int ttt_head_status_bar = 2131626398;
        public static final int norBgImg = 2131626376;
        public static final int selBgImg = 2131626387;
        public static final int tabSelImg = 2131626395;
        public static final int bgTab = 2131625075;
        public static final int tabName = 2131626393;
        public static final int subTabCsLayout = 2131626390;
        public static final int tabCsLayout = 2131626392;
        public static final int navViewImgView = 2131626374;
        public static final int rvTab = 2131626383;
        public static final int listview = 2131625617;
        public static final int head_main_left = 2131626348;
        public static final int head_main_center = 2131626347;
        public static final int imageView = 2131624465;
        public static final int foldLayoutBg = 2131626346;
        public static final int rvBottomImg = 2131626382;
        public static final int space = 2131624743;
        public static final int red = 2131624670;
        public static final int lbs_icon = 2131626364;
        public static final int ttt_head_main_view = 2131626397;
        public static final int lbs_arrow = 2131626363;
        public static final int titleTxt = 2131626396;
        public static final int tv = 2131624820;
        public static final int lbs_text = 2131626365;
        public static final int head_main_right = 2131626349;
        public static final int adSkuImg = 2131625067;
        public static final int subTitleTxt = 2131626391;
        public static final int tabNorImg = 2131626394;
        public static final int count = 2131624360;
        public static final int web_share_gift = 2131625634;
        public static final int web_title_more = 2131625636;
        public static final int cart_container = 2131625589;
        public static final int parentlayout = 2131624592;
        public static final int web_share_icon = 2131625635;
        public static final int web_more_container = 2131625632;
        public static final int web_title_more_red_point = 2131625638;
        public static final int shopping_cart = 2131625627;
        public static final int web_title_more_count = 2131625637;
    }

    public static final class anim {
        private anim() {
        }

        public static final int babel_jd_popwin_enter = 2130968699;
        public static final int babel_jd_popwin_exit = 2130968700;
        public static final int slide_down = 2130968704;
        public static final int slide_up = 2130968707;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int babel_red_count_bg = 2130837590;
        public static final int babel_red_point = 2130837591;
        public static final int babel_jd_popupwindow_bg = 2130837588;
        public static final int babel_jd_popupwindow_bg_black = 2130837589;
        public static final int test_bg_stroke = 2130837623;
        public static final int babel_top_jd_icon = 2130837595;
        public static final int test_fold_mid_tab_bg = 2130837653;
        public static final int test_fold_left_tab_bg = 2130837649;
        public static final int ttt_head_search_btn_default = 2130837760;
        public static final int ttt_head_search_photobuy_default = 2130837761;
    }

    public static final class layout {
        private layout() {
        }

        public static final int view_ttt_tab_nav = 2130903564;
        public static final int ttt_multi_item_tab_new = 2130903561;
        public static final int view_ttt_sub_tab_nav = 2130903563;
        public static final int item_tab = 2130903554;
        public static final int item_sub_tab = 2130903553;
        public static final int babel_jd_menuwindow_list_item = 2130903545;
        public static final int babel_jd_navi_sub_menu = 2130903546;
        public static final int common_navi_icon_item_cart = 2130903351;
        public static final int common_navi_icon_item = 2130903350;
        public static final int common_navi_icon_item_more = 2130903352;
        public static final int common_navi_icon_item_share = 2130903354;
    }

    public static final class string {
        private string() {
        }

        public static final int babel_nav_pin_to_home = 2131298678;
        public static final int babel_nav_share = 2131298679;
        public static final int babel_nav_feedback = 2131298675;
        public static final int babel_nav_cart = 2131298674;
        public static final int babel_nav_home = 2131298676;
        public static final int babel_head_not_get_address = 2131298644;
        public static final int babel_read_search = 2131298716;
        public static final int babel_nav_message = 2131298677;
        public static final int ttt_key_share_channels_overseas = 2131298799;
        public static final int ttt_key_share_channels = 2131298798;
        public static final int ttt_share_channels_overseas = 2131298802;
        public static final int ttt_key_share_json_template = 2131298800;
        public static final int ttt_share_channels = 2131298801;
    }

    public static final class style {
        private style() {
        }

        public static final int web_popwin_anim = 2131362587;
    }
}
