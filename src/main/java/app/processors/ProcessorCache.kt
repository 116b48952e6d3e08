/*
 * Maps string keys to TNPageProcessors, and each read, write and removal locks on the map, so
 * calls from different threads run one at a time.
 */
package app.processors

import com.jd.silk.api.TNPageProcessors

class ProcessorCache {
    private val processors = mutableMapOf<String, TNPageProcessors>()
    fun getProcessors(key: String): TNPageProcessors? {
        return synchronized(processors) { processors[key] }
    }
    fun putProcessors(key: String, processors: TNPageProcessors) {
        // Locks the field, not the parameter that shares its name.
        synchronized(this.processors) {
            this.processors[key] = processors
        }
    }
    fun removeProcessors(key: String) {
        synchronized(processors) {
            processors.remove(key)
        }
    }
}
