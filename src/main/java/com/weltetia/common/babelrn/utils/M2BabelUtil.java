package com.weltetia.common.babelrn.utils;

import com.jd.lib.ttt.page.utils.LbsParamUtils;

import org.json.JSONObject;

/**
 * Builds the parameters that an M page passes on to the TTT (babel) page it opens.
 */
public final class M2BabelUtil {

    private M2BabelUtil() {
    }

    /**
     * @return the "tttparams" value for the page url: its location parameters as a JSON object
     * (see LbsParamUtils.buildLocationParams), or "" when they cannot be built
     */
    public static String getBabelParam(String url) {
        try {
            return new JSONObject(LbsParamUtils.buildLocationParams(url)).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
