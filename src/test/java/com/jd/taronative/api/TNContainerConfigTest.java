/*
 * Checks the builders of TNLoadInfo and TNContainerConfig. It covers what a load info keeps, how a
 * built config takes its template id and resource type from that load info, and how bridge
 * processors are stored by name, both from the builder and after build.
 */
package com.jd.taronative.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class TNContainerConfigTest {

    @Test
    public void loadInfoKeepsFallbacksAndIds() {
        // fileUrl(null) is read back below as an empty string, not as null.
        TNLoadInfo info = TNLoadInfo.Companion.create().templateId("g@c@n@1.0").fileUrl(null).supportBackup(true);
        assertEquals("g@c@n@1.0", info.getTemplateId());
        assertEquals("", info.getFileUrl());
        assertTrue(info.supportBackup());
        // supportLowerVersion was never set, so it reads false.
        assertFalse(info.supportLowerVersion());
    }

    @Test
    public void cardTemplateComesFromItsLoadInfo() {
        // This lambda just returns the method name it gets; only its identity is compared below.
        IBridgeProcessor processor = (activity, method, args) -> method;
        // Loading by bundle id gives the config no template id and the resource type "bundle".
        TNLoadInfo bundle = TNLoadInfo.Companion.create().loadByBundleId(true).bundleId("b");
        TNContainerConfig byBundle = TNContainerConfig.Companion
                .createPureBuilder("m", new WeakReference<Context>(null))
                .loadInfo(bundle)
                .bridgeProcessor("utils", processor)
                .build();
        assertNull(byBundle.getTemplateId());
        assertEquals("bundle", byBundle.getResType());
        // The processor is kept under the name "utils" given to bridgeProcessor.
        assertSame(processor, byBundle.getProcessor().get("utils"));

        // A load info with a template id instead passes that id through and gives the resource
        // type "template".
        TNContainerConfig byTemplate = TNContainerConfig.Companion
                .createPureBuilder("m", new WeakReference<Context>(null))
                .loadInfo(TNLoadInfo.Companion.create().templateId("g@c@n@2.0"))
                .build();
        assertEquals("g@c@n@2.0", byTemplate.getTemplateId());
        assertEquals("template", byTemplate.getResType());
        // The static addProcessor adds a processor under a new name to a config that is already
        // built.
        TNContainerConfig.addProcessor(byTemplate, "page", processor);
        assertSame(processor, byTemplate.getProcessor().get("page"));
    }
}
