package cashier.status;

/**
 * How a cashier request ended: answered successfully, or failed (no answer, or an answer that is
 * not a success).
 */
public enum ResultCode {
    SUC,
    FAILED
}
