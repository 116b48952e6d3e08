package spm;

/** The SPM position and business type an analytics event id is reported under. */
public final class SpmConfig {
    public final String spm;
    public final String bizType;

    public SpmConfig(String spm, String bizType) {
        this.spm = spm;
        this.bizType = bizType;
    }
}
