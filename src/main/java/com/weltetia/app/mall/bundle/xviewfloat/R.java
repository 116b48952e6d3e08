package com.weltetia.app.mall.bundle.xviewfloat;

public final class R{

    private R() {

    }

    public static final class XviewFloatIds{

        private XviewFloatIds() {

        }

        public static final int tv = 0x7f0e0374;
        public static final int linear1 = 0x7f0e097e;
        public static final int linear1_Tag = 0x7f0e097f;
        public static final int linear1_loc = 0x7f0e0980;
        public static final int linear2 = 0x7f0e0981;
        public static final int rl_root = 0x7f0e098d;
        public static final int tv_input_Tag = 0x7f0e09b1;
        public static final int tv_input_loc = 0x7f0e09b2;

        public static final int spinner_type = 0x7f0e0994;
        public static final int spinner_type_loc = 0x7f0e0995;
        public static final int tv_remove = 0x7f0e09b3;
        public static final int tv_request = 0x7f0e09b4;
        public static final int tv_retract = 0x7f0e09b5;
        public static final int tv_save = 0x7f0e09b6;
        public static final int edConfig = 0x7f0e0628;
        public static final int edTag = 0x7f0e0629;
        public static final int ed_input = 0x7f0e062a;
        public static final int tv_dynamic = 0x7f0e09ae;

        public static final int rl_menu = 0x7f0e098c;
        public static final int ll_panel = 0x7f0e0983;
        public static final int tv_clear_config_cache = 0x7f0e09a9;
        public static final int tv_clear_res_cache = 0x7f0e09ab;
        public static final int tv_dynamic_clear = 0x7f0e09af;
        public static final int ns_content = 0x7f0e0989;
        public static final int ll_rows = 0x7f0e0984;
        public static final int img_logo = 0x7f0e096e;
        public static final int tv_xvJs = 0x7f0e09b8;
        public static final int tv_xBridge = 0x7f0e09b7;
        public static final int ed_key = 0x7f0e062b;
        public static final int ed_value = 0x7f0e0967;
        public static final int tv_cancel = 0x7f0e09a8;
        public static final int tv_dynamic_edit = 0x7f0e09b0;
        public static final int tv_add_row = 0x7f0e09a7;
        public static final int tv_content = 0x7f0e09ac;
        public static final int tv_clear_log = 0x7f0e09aa;
        public static final int tv_copy_log = 0x7f0e09ad;

    }

    public static final class layout{
        private layout() {

        }

        public static final int layout_spinner_item_x = 0x7f030205;

        public static final int layout_float_xview_x = 0x7f030204;
        public static final int layout_xview_layer_v2 = 0x7f030206;

        public static final int layout_dynamic_editor = 0x7f030203;
        public static final int item_dynamic_kv = 0x7f030200;

    }

    public static final class drawable {
        private drawable() {

        }

        public static final int x_input_bg = 0x7f020118;
        public static final int x_btn_primary_bg = 0x7f020115;
        public static final int x_btn_ghost_bg = 0x7f020114;
        public static final int x_view_bg = 0x7f020127;

        public static final int x_panel_bg = 0x7f020126;
        public static final int x_content_bg = 0x7f020117;
        public static final int x_log_bg = 0x7f020120;

    }

    public static final class array {
        private array() {

        }

        public static final int spinner_types_x = 0x7f0f000a;

        public static final int spinner_types_loc = 0x7f0f0009;
    }

}
