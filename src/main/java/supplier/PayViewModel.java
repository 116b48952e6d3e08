package supplier;

public class PayViewModel {
}
