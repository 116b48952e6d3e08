package com.weltetia.common.XView2.v3.render.impl

/** An area of a layer container that lets touches through to the page below. */
class HoleExclusion
