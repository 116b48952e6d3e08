package com.jd.taronative.prebuild

import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo

/**
 * What to pre-build view trees for: the template, found through loadInfo in the engine's memory,
 * the local cache or a fetch.
 */
class TNPreBuildConfig(val loadInfo: TNLoadInfo)
