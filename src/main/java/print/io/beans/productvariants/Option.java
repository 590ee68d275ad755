package print.io.beans.productvariants;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One option value of a product variant, e.g. "Case Style" = "Matte".
 */
public class Option {

	private final String name;
	private final String value;

	public Option(final String name, final String value) {
		this.name = name;
		this.value = value;
	}

	public Option(final JSONObject json) throws JSONException {
		// Both keys are required and throw JSONException when missing.
		this(json.getString("Name"), json.getString("Value"));
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * @return the first option with the given name (case is ignored, as the callers compare
	 *         option names), or null when there is none.
	 */
	public static Option findByName(final List<Option> options, final String name) {
		for (final Option option : options) {
			// equalsIgnoreCase is false for null, so a null name finds nothing.
			if (option.getName().equalsIgnoreCase(name)) {
				return option;
			}
		}
		return null;
	}
}
