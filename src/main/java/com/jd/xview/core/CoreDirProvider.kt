package com.jd.xview.core

/** The layout manager's table of Yoga nodes, one per laid-out view. */
class CoreDirProvider<K, V> : HashMap<K, V>()
