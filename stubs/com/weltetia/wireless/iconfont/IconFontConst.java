// Stand-in for the icon-font library's glyph table (com.weltetia.wireless.iconfont.IconFontConst): the
// font is not in this build, so each constant names the app's string resource of that glyph (empty).
package com.weltetia.wireless.iconfont;

import com.jd.jdlite.R;

public final class IconFontConst {
    public static final int jdif_common_fanhui12 = R.string.jdif_common_fanhui12;
    public static final int jdif_common_gengduo12 = R.string.jdif_common_gengduo12;
    public static final int jdif_common_shouye = R.string.jdif_common_shouye;
    public static final int jdif_common_gouwuche = R.string.jdif_common_gouwuche;
    public static final int jdif_common_sousuo = R.string.jdif_common_sousuo;
    public static final int jdif_common_xiaoxi = R.string.jdif_common_xiaoxi;
    public static final int jdif_common_fenxiang = R.string.jdif_common_fenxiang;
    public static final int jdif_common_tianjiadaoshouye1 = R.string.jdif_common_tianjiadaoshouye1;
    public static final int jdif_common_fankui = R.string.jdif_common_fankui;

    private IconFontConst() {
    }
}
