package cashier.popup;

/**
 * Runs when the login that the cashier's login dialog started ends without a sign-in: the page
 * stays as it is and the cashier data is not requested again.
 */
public final class LoginFallback implements Runnable {

    @Override
    public final void run() {
    }
}
