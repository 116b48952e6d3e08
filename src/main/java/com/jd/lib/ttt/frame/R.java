package com.jd.lib.ttt.frame;

public final class R {
    private R() {
    }

    public static final class ViewIds {

        public static final int layout_id_frame_content = 2131626356;

        public static final int layout_id_frame_bottom = 2131626355;

        public static final int layout_id_frame_multi_page = 2131626357;

        public static final int layout_id_frame_viewpager = 2131626358;

        public static final int layout_id_elbeTix = 2131626359;

        public static final int layout_id_MultiPageView = 2131626354;

        public static final int ttt_layout_id_fragment_container = 2131626399;

        public static final int ttt_layout_id_root = 2131626400;

        public static final int ttt_layout_id_root_title = 2131626402;

        public static final int ttt_layout_id_root_tab = 2131626401;

        public static final int ttt_layout_multi_tab_pager = 2131626403;

        private ViewIds() {
        }
    }
}
