package androidx.activity;

public final class R {
    public static final class id_2 {
        public static final int report_drawn = 2131624989;
        public static final int view_tree_on_back_pressed_dispatcher_owner = 2131624992;

        private id_2() {
        }
    }

    private R() {
    }
}
