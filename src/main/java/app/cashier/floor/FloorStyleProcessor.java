package app.cashier.floor;

/**
 * Style step a floor adapter builds when it is made; the pay-complete floors need no extra style.
 */
public class FloorStyleProcessor {
}
