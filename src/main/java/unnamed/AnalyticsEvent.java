/*
 * Holds one analytics event's four fields, fixed at construction; only toString reads them.
 */
package unnamed;

/**
 * An analytics event: category, action, label and value.
 */
public class AnalyticsEvent {

	private final String category;
	private final String action;
	private final String label;
	private final long value;

	public AnalyticsEvent(String category, String action, String label, long value) {
		this.category = category;
		this.action = action;
		this.label = label;
		this.value = value;
	}

	/**
	 * Joins the fields with " / ", so a, b, c and 5 give "a / b / c / 5", and a null field prints
	 * as null.
	 */
	@Override
	public String toString() {
		return category + " / " + action + " / " + label + " / " + value;
	}
}
