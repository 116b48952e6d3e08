// Stand-in for the platform SDK's ISV floor loading: options are collected into a list, one
// ICallBack.onLoop per option.
package com.weltetia.sdk.platform.floor.isv;

import java.util.ArrayList;

public class ISVLoadOption {

    /** Told of each floor option in turn. */
    public interface ICallBack {
        void onLoop(BaseLoadFloorOption option);
    }

    /** Adds {@code option} to {@code options}. */
    @SuppressWarnings("unchecked")
    public static void addLoadOption(ArrayList options, BaseLoadFloorOption option) {
        options.add(option);
    }
}
