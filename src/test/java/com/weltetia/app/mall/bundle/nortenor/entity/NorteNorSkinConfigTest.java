/*
 * Checks that a skin config counts as styled only when all three colour strings parse, in both
 * #RRGGBB and #AARRGGBB form; an empty or non-colour string in any slot means no skin.
 */
package com.weltetia.app.mall.bundle.nortenor.entity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NorteNorSkinConfigTest {

    private static NorteNorSkinConfig skin(String text, String back, String homeBg) {
        NorteNorSkinConfig config = new NorteNorSkinConfig();
        config.textColor = text;
        config.backBtnColor = back;
        config.homePageBtnBGColor = homeBg;
        // The helper runs parseColorToIntValue before returning, so every case is judged on the
        // same converted int values that isSkinStyle reads.
        config.parseColorToIntValue();
        return config;
    }

    @Test
    public void threeReadableColoursMakeASkin() {
        assertTrue(skin("#333333", "#FF000000", "#ffe4393c").isSkinStyle());
    }

    @Test
    public void aMissingOrUnreadableColourMeansNoSkin() {
        assertFalse(skin("#333333", "", "#ffe4393c").isSkinStyle());
        assertFalse(skin("#333333", "#000000", "red-ish").isSkinStyle());
    }
}
