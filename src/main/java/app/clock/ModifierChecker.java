package app.clock;

/**
 * Packages of game and memory modifier tools looked for by the activation report; bit 0 of flags is set once one is
 * found installed.
 */
public final class ModifierChecker {
    public static long flags;

    public static final String[] packages = {
            "com.cih.game_cih", "catch_.me_.if_.you_.can_", "org.sbtools.gamehack", "com.huluxia.gametools",
            "cn.mm.gk", "com.xxAssistant", "com.touchsprite.android", "com.cyjh.gundam", "com.lerist.fakelocation"
    };
}
