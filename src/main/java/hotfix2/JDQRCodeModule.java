package hotfix2;

/**
 * A hotfix step behind a switch: run does the step only while the switch is on.
 */
public abstract class JDQRCodeModule implements Runnable {
    public abstract boolean isEnabled();

    public abstract void doRun();

    @Override
    public void run() {
        if (isEnabled()) {
            doRun();
        }
    }
}
