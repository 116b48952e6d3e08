/*
 * Immutable holder pairing an enter value with container and source type strings.
 */
package app.fulllink

data class FullLinkEnterData(
    val enter:Long,
    val containerType:String,
    val sourceType:String
)
