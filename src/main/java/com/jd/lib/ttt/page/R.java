package com.jd.lib.ttt.page;

public final class R {
    private R() {
    }

    public static final class Id {

        private Id() {
        }

        public static final int layout_id_elbeTix_skin_image = 2131626360;
        public static final int layout_id_elbeTix_skin_image_last = 2131626361;
        public static final int layout_bottom = 2131626353;
        public static final int layout_main = 2131626362;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_tttmultipage = 2130903332;

    }
}
