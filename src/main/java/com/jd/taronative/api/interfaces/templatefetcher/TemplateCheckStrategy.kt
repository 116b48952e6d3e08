package com.jd.taronative.api.interfaces.templatefetcher

/** How a template's presence is checked before it is loaded. */
enum class TemplateCheckStrategy {
    LocalAndInnerCheckStrategy,
    ForceBackupCheckStrategy,
    BundleCheckStrategy
}
