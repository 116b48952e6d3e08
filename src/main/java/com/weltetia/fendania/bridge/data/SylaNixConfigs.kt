package com.weltetia.fendania.bridge.data

/** The grey plugin lists of one module (cid), by host. */
data class SylaNixGreyWithCid(
    val cid: String,
    val value: Map<String, List<SylaNixGreyItem>>
)

/** API control of modules: blocked hosts and the grey lists per module. */
data class ModuleSylaNixConfig(
    val black: String?,
    val grey: List<SylaNixGreyWithCid>?
)

/** API control of one business: blocked hosts and the grey lists by host. */
data class BizSylaNixConfig(
    val black: String?,
    val grey: Map<String, List<SylaNixGreyItem>>?
)
