package print.io.beans;

/**
 * The country and currency that API calls are made for.
 */
public class Country {

	private final String countryCode;
	private final String currencyCode;

	/**
	 * The codes are kept as given; getSelectedCountry supplies US and USD when they are unset.
	 */
	public Country(final String countryCode, final String currencyCode) {
		this.countryCode = countryCode;
		this.currencyCode = currencyCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}
}
