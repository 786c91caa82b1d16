package unnamed;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Helper class to streamline the collection of phone numbers from three
 * digit number inputs
 */
public final class PhoneNumberInput {
	/**
	 * Attempts to put three dis-joint grouping of digits into the three given text
	 * views
	 * 
	 * @param context the context to use
	 * @param areaCodeInput the input for the first part of the number
	 * @param prefixInput the input for the second part of the number
	 * @param uniqueSubscriberNumberInput the input for the third part of the number
	 */
	@SuppressWarnings("deprecation")
	public static void  fillFromClipboard(Context context, EditText areaCodeInput, 
			EditText prefixInput, EditText uniqueSubscriberNumberInput) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		
		if (clipboard.hasText()) {
			String clipboardText = String.valueOf(clipboard.getText());
			// Splits on single spaces and hyphens; consecutive separators give empty parts, which
			// fail the length checks.
			String[] subStrings = clipboardText.split("[ -]");
			// The clipboard is cleared once it has text, even when the text does not match either
			// pattern and no field is filled.
			clipboard.setText("");
			
			if( subStrings.length == 1){
				// Only an unbroken run of nine digits is accepted, split 3-3-3: "123456789" gives
				// "123", "456", "789".
				if( subStrings[0].length() == 9 && isDigitsOnly(subStrings[0])){
					areaCodeInput.setText(subStrings[0].subSequence(0, 3));
					prefixInput.setText(subStrings[0].subSequence(3, 6));
					uniqueSubscriberNumberInput.setText(subStrings[0].subSequence(6, 9));
				}
			}
			else if (subStrings.length == 3) {
				boolean fillAll = true;
				for (String number: subStrings){
					// Every group must be exactly three digits; one bad group leaves all fields
					// unchanged.
					if( number.length() != 3 || !isDigitsOnly(number)){
						fillAll = false;
						break;
					}
				}
				
				if( fillAll){		//string matches format where numbers are properly spaced
					areaCodeInput.setText(subStrings[0]);
					prefixInput.setText(subStrings[1]);
					uniqueSubscriberNumberInput.setText(subStrings[2]);
				}
			}
		}
	}
	
	
	/**
	 * Determines if a given string consists entirely of digits.
	 * 
	 * @param number the string to check
	 * @return true iff there are no leading or trailing spaces and all digits
	 * are numbers
	 */
	private static boolean isDigitsOnly(String number){
		NumberFormat formatter = NumberFormat.getIntegerInstance();
		ParsePosition parsePosition = new ParsePosition(0);
		// Parses as far as possible from position 0; the text is all digits only if parsing
		// consumes the whole string.
		formatter.parse(number, parsePosition);
		// Because this uses the locale's integer format, grouping separators or a leading minus
		// sign may also be consumed, so this is not a strict digit test.
		return (number.length() == parsePosition.getIndex());
	}


	/**
	 * Gets the phone number represented by the three input fields. Will default
	 * to zero if not properly filled
	 * 
	 * @param areaCode the text view with the area code.
	 * @param prefix the text view with the prefix of the phone number
	 * @param uniqueSubscriberNumber the text view with the unique subscriber
	 * number
	 * @return the phone number or zero if not properly filled
	 */
	public static long getNumber(EditText areaCode, EditText prefix, EditText uniqueSubscriberNumber) {
		// Plain concatenation of the three fields, so "123" + "456" + "789" gives 123456789.
		String number = areaCode.getText().toString() + prefix.getText().toString() +
				uniqueSubscriberNumber.getText().toString();

		// Empty or unparsable text yields 0.
		return NumberParser.parseLongOrDefault(number, 0L);
	}

	/**
	 * Links the three phone number input fields such that entry of three digits in the
	 * area code field auto advances the focus to the prefix, and entry in prefix field
	 * moves focus to the subscriber number. 
	 * @param areaCodeInput the first 3 digits of a phone number
	 * @param prefixInput the second three digits of a phone number
	 * @param uniqueSubscriberNumberInput the final three digits of the phone number
	 */
	public static void linkAutoAdvance(final EditText areaCodeInput, final EditText prefixInput,
			final EditText uniqueSubscriberNumberInput) {
		areaCodeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Focus moves forward only at exactly three characters.
				if (areaCodeInput.getText().length() == 3)
					prefixInput.requestFocus();
			}
		});
		prefixInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (prefixInput.getText().length() == 3)
					uniqueSubscriberNumberInput.requestFocus();
			}
		});
		uniqueSubscriberNumberInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Computes the length and discards it; the last field has no field to advance to.
				uniqueSubscriberNumberInput.getText().length();
			}
		});
	}

	/**
	 * Determines if the input fields have been set properly, and if not advances focus to the
	 * appropriate field.
	 * @param areaCodeInput the first 3 digits of a phone number
	 * @param prefixInput the second three digits of a phone number
	 * @param uniqueSubscriberNumberInput the final three digits of the phone number
	 * @return true iff each of the three fields holds at least three characters
	 */
	public static boolean isComplete(EditText areaCodeInput, EditText prefixInput,
			EditText uniqueSubscriberNumberInput) {
		boolean isComplete = false;
		// Focus goes to the first field with fewer than three characters; longer text still counts
		// as complete.
		if (areaCodeInput.getText().length() < 3)
			areaCodeInput.requestFocus();
		else if (prefixInput.getText().length() < 3)
			prefixInput.requestFocus();
		else if (uniqueSubscriberNumberInput.getText().length() < 3)
			uniqueSubscriberNumberInput.requestFocus();
		else
			isComplete = true;
		return isComplete;
	}

	/**
	 * Clears the input fields and moves the focus to the first field.
	 * @param areaCodeInput the first 3 digits of a phone number
	 * @param prefixInput the second three digits of a phone number
	 * @param uniqueSubscriberNumberInput the final three digits of the phone number
	 */
	public static void clearFields(EditText areaCodeInput, EditText prefixInput,
			EditText uniqueSubscriberNumberInput) {
		areaCodeInput.setText("");
		prefixInput.setText("");
		uniqueSubscriberNumberInput.setText("");
		areaCodeInput.requestFocus();
	}
}
