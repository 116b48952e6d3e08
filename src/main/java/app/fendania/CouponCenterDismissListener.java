package app.fendania;

/**
 * The worker SDK's monitor adapter ("FendaNiaMonitorAdapter"), made by the SDK by name. The SDK's
 * monitoring is a stand-in that asks nothing of it, so it has no member of its own.
 */
public final class CouponCenterDismissListener {
}
