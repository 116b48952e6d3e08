// Stand-in for the security-stat SDK's core, whose collectors and upload to the risk server are not
// rebuilt: runTask is its scheduled entry, and with no collector registered in this build it
// collects and sends nothing.
package com.jd.stat;

public final class StatCore {

    private StatCore() {
    }

    public static void runTask() {
    }
}
