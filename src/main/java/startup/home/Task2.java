package startup.home;

/** One step of the main frame's start-up chain, run where it is posted. */
public abstract class Task2 implements Runnable {
    public abstract void runTask();

    @Override
    public final void run() {
        runTask();
    }
}
