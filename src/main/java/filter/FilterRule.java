package filter;

/**
 * One filter rule of a report strategy, as the strategy list carries it; no caller reads its
 * fields.
 */
public class FilterRule {
}
