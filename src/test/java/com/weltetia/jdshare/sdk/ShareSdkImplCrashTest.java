package com.weltetia.jdshare.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.jdcrashreport.common.CrashInfo;

import app.crash.CrashFileStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareSdkImplCrashTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
    }

    private static CrashInfo crash(String busiType, String curTime) {
        CrashInfo info = new CrashInfo();
        info.busiType = busiType;
        info.curTime = curTime;
        return info;
    }

    @Test
    public void aFailedCrashReportIsKeptUntilTheReportEnds() {
        ShareSdkImpl impl = ShareSdkImpl.getInstance();
        CrashInfo info = crash("share", "1700000000000");
        File kept = new File(CrashFileStore.getCrashDir(), "crash_info_share_1700000000000.txt");

        impl.onError(1, "upload failed", info);
        assertTrue(kept.isFile());
        assertEquals(1, CrashFileStore.getCrashDir().listFiles().length);

        impl.onEnd(0, "ok", info);
        assertFalse(kept.exists());
    }

    @Test
    public void aCrashWithoutBusinessOrTimeIsNotKept() {
        ShareSdkImpl impl = ShareSdkImpl.getInstance();
        impl.onError(1, "upload failed", crash(null, "1700000000000"));
        impl.onError(1, "upload failed", crash("share", ""));
        assertEquals(0, CrashFileStore.getCrashDir().listFiles().length);
    }
}
