package xview.timerule

import java.util.concurrent.ConcurrentHashMap

/** The layers on screen, by layer id, with what the mutex and priority gates compare. */
object LayerStateStore {

    class LayerState(
        val mutexGroupID: String?,
        val layerId: String,
        val priority: Int,
        val exclusiveType: Int,
        val ownerTag: String
    )

    val layerStates = ConcurrentHashMap<String, LayerState>()

    fun remove(layerId: String) {
        layerStates.remove(layerId)
    }

    /** The layers on screen on the page with [ownerTag], other than [exceptLayerId]. */
    fun onPage(ownerTag: String, exceptLayerId: String): List<LayerState> =
        layerStates.values.filter { it.ownerTag == ownerTag && it.layerId != exceptLayerId }
}
