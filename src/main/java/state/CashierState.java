package state;

public class CashierState {
}
