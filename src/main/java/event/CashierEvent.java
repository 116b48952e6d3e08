package event;

/** An event of the cashier page, posted to its view model's event data: a type and its message. */
public class CashierEvent {
    public int type;
    public String message;
}
