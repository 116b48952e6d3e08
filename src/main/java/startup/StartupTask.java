package startup;

/** A startup step that androidx.room.p runs off the calling thread (its default case). */
public interface StartupTask {
    void init();
}
