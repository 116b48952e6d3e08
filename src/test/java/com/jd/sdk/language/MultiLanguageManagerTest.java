/*
 * Checks how MultiLanguageManager maps the JVM default locale to its Language values and how it
 * compares a Configuration's locale with that setting. Each test changes Locale.getDefault, and
 * the after-hook puts the saved locale back.
 */
package com.jd.sdk.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MultiLanguageManagerTest {

    /**
     * Captured when the test instance is built, before any test changes the default.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    @Test
    public void currentLanguageFollowsTheSystemLocale() {
        MultiLanguageManager manager = MultiLanguageManager.getInstance();
        Locale.setDefault(Locale.US);
        assertEquals(Language.en_rUS, manager.getCurrentLanguage());
        // zh-TW maps to zh_rHK, and an unlisted locale such as Germany falls back to zh_rCN.
        Locale.setDefault(new Locale("zh", "TW"));
        assertEquals(Language.zh_rHK, manager.getCurrentLanguage());
        Locale.setDefault(Locale.GERMANY);
        assertEquals(Language.zh_rCN, manager.getCurrentLanguage());
        assertEquals("zh_CN", Language.zh_rCN.getAlias());
    }

    @Test
    public void comparesConfigurationWithTheSetting() {
        MultiLanguageManager manager = MultiLanguageManager.getInstance();
        Locale.setDefault(Locale.US);
        Configuration configuration = new Configuration();
        configuration.setLocale(Locale.US);
        assertTrue(manager.isSameWithSetting(configuration));
        // ZH_LOCALE differs from the US default, so the same configuration no longer matches. A
        // null second locale in compareLocale also counts as a mismatch.
        configuration.setLocale(MultiLanguageManager.ZH_LOCALE);
        assertFalse(manager.isSameWithSetting(configuration));
        assertFalse(manager.compareLocale(Locale.US, null));
    }
}
