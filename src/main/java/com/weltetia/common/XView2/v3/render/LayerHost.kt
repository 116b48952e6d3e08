package com.weltetia.common.XView2.v3.render

/** The page a layer is shown on (see app.xview.layer.XViewContainer). */
interface LayerHost
