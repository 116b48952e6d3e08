package com.jd.xview.core

/** What a hot-zone view is handed to run its actions. */
interface AKDXViewBasicInfo
