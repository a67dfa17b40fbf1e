package in.dortarix.ec.sdk.api.core;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import in.dortarix.ec.sdk.api.PaymentInstrument;
import in.dortarix.ec.sdk.exceptions.DortarixInvalidFieldException;

import java.util.regex.Pattern;

public class CardPayment extends AbstractPayment {
	private String[] requiredKeys = new String[] {"card_number", "save_to_locker"};

	@Override
	public CardPayment setAuthMethod (@NonNull String authMethod) {
		super.setAuthMethod (authMethod);
		return this;
	}

	@Override
	public CardPayment setEndUrlRegexes(@NonNull @Size (min = 1) String[] endRoutes) {
		super.setEndUrlRegexes (endRoutes);
		return this;
	}

	@Override
	public CardPayment setMerchantId (@NonNull String merchantId) {
		super.setMerchantId (merchantId);
		return this;
	}

	@Override
	public CardPayment setOrderId(@NonNull String orderId) {
		super.setOrderId (orderId);
		return this;
	}

	@Override
	public CardPayment setRedirect(boolean redirect) {
		super.setRedirect (redirect);
		return this;
	}

	@Override
	public CardPayment useJsonFormat(boolean useJson) {
		super.useJsonFormat (useJson);
		return this;
	}

	public CardPayment() {
		super ();

		// Payment method type for card payments.
		apiRequestFields.put ("payment_method_type", PaymentInstrument.CARD.getPaymentInstrument ());

		// Mandatory Fields. We init with defaults.
		apiRequestFields.put ("save_to_locker", "false");
		// Placeholder expiry and security code fill the mandatory fields, so validation passes
		// unless the caller overrides them.
		setCardExpDate ("12", "49");     // (in MM, YY) format
		setCardSecurityCode ("111");
	}

	public CardPayment setAuthType (@NonNull String authType) {
		apiRequestFields.put ("auth_type", authType);
		return this;
	}

	/**
	 * Expiry date of the shopper's card. Four digit number (static card expiry date).
	 * @param month 2 digit representation of desired value
	 * @param year 2 digit representation of desired value
	 */
	public CardPayment setCardExpDate(@NonNull @Size (value = 2) String month, @NonNull @Size (value = 2) String year) {
		setCardExpMonth (month);
		setCardExpYear (year);
		return this;
	}

	/**
	 * 2-digit numeric representation of the month the card expires, with leading zeroes.
	 * @param month 2 digit representation of desired value
	 *
	 * If the month is a single digit, it will be padded on the left with a zero: '8' -> '08'
	 */
	public CardPayment setCardExpMonth(@NonNull String month) {
		// For example, "8" becomes "08". Longer input is stored unchanged.
		if (month.length() == 1) {
			month = "0" + month;
		}
		apiRequestFields.put ("card_exp_month", month);
		return this;
	}

	/**
	 * 2-digit numeric representation of the year the card expires, with leading zeroes.
	 * @param year 4 digit representation of desired value
	 *
	 * If the year is a four digit representation, the last two digits will be substituted.
	 */
	public CardPayment setCardExpYear(@NonNull String year) {
		// Keeps the last two characters: "2049" becomes "49" and "49" stays "49". Input shorter
		// than 2 characters throws StringIndexOutOfBoundsException.
		year = (year.charAt (year.length () - 2) + "") + year.charAt (year.length () - 1);
		apiRequestFields.put ("card_exp_year", year);
		return this;
	}

	/**
	 * The card number of the user's card provider.
	 * the number should be digits only without any other alphabets/special symbols.
	 * Card number should still contain a valid format.
	 * @param cardNumber must be an integer value and no spaces.
	 *
	 * Example : XXXXXXXXXXXXXXXX
	 */
	public CardPayment setCardNumber(@NonNull String cardNumber) {
		apiRequestFields.put ("card_number", cardNumber);
		return this;
	}

	/**
	 * This is the last 3 or 4 digit value on the back of your card.
	 * @param cvc3or4digits must be an integer value.
	 */
	public CardPayment setCardSecurityCode(@NonNull @Size (min = 3, max = 4) String cvc3or4digits) {
		apiRequestFields.put ("card_security_code", cvc3or4digits);
		return this;
	}

	/**
	 * The card holder's name for the credit card. This should match what is printed on the card.
	 * @param name the card holder's name
	 */
	public CardPayment setNameOnCard(@Nullable String name) {
		// A null name is stored as a present key, and doTokenize skips it.
		apiRequestFields.put ("name_on_card", name);
		return this;
	}

	/**
	 * Whether or not the card details should be stored with the payment provider for future use.
	 * @param saveCard true to activate saving the payment details.
	 */
	public CardPayment shouldSaveCard(boolean saveCard) {
		apiRequestFields.put ("save_to_locker", String.valueOf(saveCard));
		return this;
	}

	@Override
	public void validate () throws DortarixInvalidFieldException {
		// A missing card number, or one with fewer than six digits, is reported as an invalid
		// card number. The card check runs before the required-key check.
		String cardNumber = apiRequestFields.get ("card_number");
		if (cardNumber == null || cardNumber.replaceAll ("[^\\d]", "").length () < 6
				|| !Validations.isCardValid (cardNumber)) {
			throw new DortarixInvalidFieldException ("Invalid card number");
		}
		super.validate (requiredKeys);
	}

	/**
	 * Performs basic checks on a Card
	 *
	 * 1) Identification of card providers (MasterCard, Visa, Rupay)
	 * 2) Input Validation against length/length pattern for each provider.
	 *
	 */
	public static final class Validations {

		/**
		 * Used to validate Maestro Cards
		 */
		public static final String maestroPattern = "^(5018|5081|5044|504681|5020|5038|603845|603123|6304|6759|676[1-3]|6220|504834|504817|504645)\\d*";

		/**
		 * Check the Pattern, if is in Rupay Card Range.
		 */
		public static boolean doesFallInRupayRange (@NonNull @Size (6) final String number){
			// Non-digits are stripped first, so "5085 00..." reads as 508500. Fewer than 6 digits
			// throws an exception.
			Integer intRepresentation = Integer.parseInt (number.replaceAll ("[^\\d]", "").substring (0, 6));
			for (int[] rupayRange : rupayRanges) {
				// Both ends of each range are inclusive.
				if (intRepresentation >= rupayRange[0] && intRepresentation <= rupayRange [1])
					return true;
			}
			return false;
		}

		/**
		 * Returns the card brand on the basis of it's number
		 * @param number Number of the card, starting with the first 6 digits.
		 */
		@CheckResult
		@Nullable
		public static String getCardBrand (@NonNull final String number){
			//Identifies master card
			if (number.substring (0, 2).matches ("51|52|53|54|55")) {
				return "MasterCard".toUpperCase ();
			}
			//Identifies visa card
			if (number.startsWith ("4")) {
				return "Visa".toUpperCase ();
			}
			//Identifies new American Express card type
			if (number.startsWith ("34") || number.startsWith ("37")) {
				return "Amex".toUpperCase ();
			}

			//Identifies new Maestro card type
			if (Pattern.matches (maestroPattern, number)) {
				return "Maestro".toUpperCase ();
			}

			//Identifies new Diners card type
			if (Pattern.matches ("^36\\d*|38\\d*|30[0-5]\\d*", number)) {
				return "Diners".toUpperCase ();
			}

			//Identifies Discover Card Type
			if (Pattern.matches ("^6011\\d*|65\\d*|64[4-9]\\d*|622\\d*", number)
					&& !(number.replaceAll ("[^\\d]", "").length () >= 6 && doesFallInRupayRange (number))) {
				return "Discover".toUpperCase ();
			}

			//Identifies Rupay Cards
			if (doesFallInRupayRange (number)) {
				return "Rupay".toUpperCase ();
			}

			//Identifies JCB
			if (number.startsWith ("35")) {
				// This branch returns "JCB" without the upper-case conversion used elsewhere; it
				// is already upper case.
				return "JCB";
			}
			return null;
		}

		@CheckResult
		public static boolean isCardValid (@NonNull @Size(min = 12, max = 24) String number){

			String brand = getCardBrand (number);
			// Unknown brands fall through to the final branch, which only requires at least 12
			// characters.
			if (brand == null) brand = "";

			if (brand.equalsIgnoreCase ("VISA") || brand.equalsIgnoreCase ("MasterCard")) {
				// Master Card and Visa have 16 Digit Numbers
				if (number.length () != 16) {
					return false;
				}
			} else if (brand.equalsIgnoreCase ("AMEX")) {
				// American Express, i.e. AMEX has 15 digit numbers
				if (number.length () != 15) {
					return false;
				}

			} else if (brand.equalsIgnoreCase ("MAESTRO")) {
				// Maestro cards have 16 or 19 digits
				if (!(number.length () == 16 || number.length () == 19)) {
					return false;
				}
			} else if (brand.equalsIgnoreCase ("DINERS")) {
				if (number.length () != 14) {
					return false;
				}
			} else if (number.length () < 12) {
				return false;
			}
			return true;
		}

		/**
		 * Rupay card number prefix ranges.
		 */
		public static int[][] rupayRanges = {
		    // Includes the first digit in every range.
			{508500, 508999}, {606985, 607384}, {607385, 607484},
			{607485, 607984}, {608001, 608100}, {608101, 608200},
			{608201, 608300}, {608301, 608350}, {608351, 608500},
			{652150, 652849}, {652850, 653049}, {653050, 653149},
		};

	}
}
