package defaults;

import android.content.Context;
import android.graphics.Bitmap;

import com.weltetia.jdshare.common.entity.ShareMetaInfo;
import com.weltetia.jdshare.sdk.Interface.ShareConfigImpl;

/**
 * The share SDK's default answers for a host config that does not give its own: no photo search
 * page, no foldable/tablet layout, no meta info and no mini-program host.
 */
public final class ShareConfigDefaults {

    private ShareConfigDefaults() {
    }

    public static void jumpToPhotoSearch(ShareConfigImpl impl, Context context, Bitmap bitmap, String traceId) {
    }

    public static boolean useFoldableOrTabletCompat(ShareConfigImpl impl) {
        return false;
    }

    public static ShareMetaInfo getShareMetaInfo(ShareConfigImpl impl) {
        return null;
    }

    public static String getWmpHost(ShareConfigImpl impl) {
        return "";
    }
}
