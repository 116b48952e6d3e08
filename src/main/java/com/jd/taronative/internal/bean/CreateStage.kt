package com.jd.taronative.internal.bean

/** Timings (ms) of one template creation, filled in as its steps run. */
class CreateStage {
    var findStage: FindStage? = FindStage()

    /** Durations of the template lookup steps. */
    class FindStage {
        var fetchLocal = 0L
        var fetchAsset = 0L
        var fetchAssetExistCheck = 0L
        var fetchAssetUnzip = 0L
        var fetchPreDownload = 0L
        var fetchPreDownloadUnzip = 0L
    }
}
