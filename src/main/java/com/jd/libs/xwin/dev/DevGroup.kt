package com.jd.libs.xwin.dev

/**
 * One group of the dev-tools menu: its title (the menu keys groups on it), a type and its items.
 */
data class DevGroup(val title: String, val type: Int, val items: List<DevItem>)
