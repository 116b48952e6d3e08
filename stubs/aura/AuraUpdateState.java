// Stand-in for the Aura plugin engine's update-state flags (the engine is not rebuilt): no bundle
// update has run and no bundle assets were added, so both flags stay false.
package aura;

public final class AuraUpdateState {
    public static volatile boolean updateFirstStart;
    public static volatile boolean auraAsset;
}
