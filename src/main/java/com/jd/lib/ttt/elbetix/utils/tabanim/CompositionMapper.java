package com.jd.lib.ttt.elbetix.utils.tabanim;

import com.airbnb.lottie.LottieComposition;

import kotlin.jvm.functions.Function1;

public final class CompositionMapper implements Function1 {
    public final LottieTabAnim owner;

    public CompositionMapper(LottieTabAnim owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        // Hands each loaded composition to the owner for playback; the argument must be a
        // LottieComposition.
        return LottieTabAnim.playComposition(this.owner, (LottieComposition) obj);
    }
}
