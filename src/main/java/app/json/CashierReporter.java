package app.json;

public final class CashierReporter {
}
