// Stand-in for the platform SDK's floor loading option (an ISV floor to load); the app only
// passes instances along, so it has no members here.
package com.weltetia.sdk.platform.floor.isv;

public class BaseLoadFloorOption {
}
