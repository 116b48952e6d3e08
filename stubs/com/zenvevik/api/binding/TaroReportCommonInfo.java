// Stand-in for the Taro engine's report context: the module, bundle and load stage an engine report
// belongs to.
package com.zenvevik.api.binding;

import com.zenvevik.api.TaroBundleMeta;

public class TaroReportCommonInfo {
    public String moduleName;
    public TaroBundleMeta bundleMeta;
    public String stage;
}
