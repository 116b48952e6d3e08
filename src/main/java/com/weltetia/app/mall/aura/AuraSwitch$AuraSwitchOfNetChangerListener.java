package com.weltetia.app.mall.aura;

/**
 * Marks a part that the Aura switch registry keeps among its listeners, to be told when the switches that came
 * with the network config change.
 */
public interface AuraSwitch$AuraSwitchOfNetChangerListener {
}
