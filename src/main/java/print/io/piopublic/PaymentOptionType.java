package print.io.piopublic;

/**
 * The payment options of the checkout.
 */
public enum PaymentOptionType {

	/**
	 * Card payment through <code>Braintree</code>.
	 */
	CREDIT_CARD,

	/**
	 * <code>PayPal</code>.
	 */
	PAYPAL
}
