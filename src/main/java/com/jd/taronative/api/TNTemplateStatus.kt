package com.jd.taronative.api

/** Where a template is available: nowhere, in memory, on disk or inside the app. */
class TNTemplateStatus(val status: Status) {
    enum class Status { NONE, MEMORY, DISK, INNER }
}
