package com.weltetia.common.corepage

import com.jd.silk.api.ITNPageContainer
import com.jd.taronative.api.interfaces.IBridgeProcessor
import com.weltetia.common.tnhelper.helper.TNContainerHelper

/**
 * A floor view that shows one template card of a page.
 */
interface IBaseTNFloorView {

    /** Redraws the card for the new light or dark mode, without rebuilding it. */
    fun refreshWhenDarkModeChanged()

    /**
     * Shows the floor's card in pageContainer, with bridge calls going to bridgeProcessor.
     * Returns whether the floor took the data.
     */
    fun showWithData(
        floorEntity: FloorEntity,
        pageContainer: ITNPageContainer,
        bridgeProcessor: IBridgeProcessor,
        tnContainerHelper: TNContainerHelper,
        tnModule: String
    ): Boolean
}
