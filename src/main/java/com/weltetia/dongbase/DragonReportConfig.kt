/*
 * Holds one report target: a fixed bizId and a changeable eventName.
 */
package com.weltetia.dongbase

data class DragonReportConfig(val bizId: String, var eventName: String)
