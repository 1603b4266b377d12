/*
 * Builds the text the field would hold after an edit and returns null to keep the edit or an empty
 * string to drop it. An empty result is kept so the field can be cleared, and text that is not an
 * integer is dropped.
 */
package com.zenrarex.corpwebcontrol;

import android.text.InputFilter;
import android.text.Spanned;

// Keeps a change to a number field only when the resulting number lies within min..max.
public class EPInputFilterMinMax implements InputFilter {

	private int min, max;

	public EPInputFilterMinMax(String min, String max) {
		this.min = Integer.parseInt(min);
		this.max = Integer.parseInt(max);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		if (result.length() == 0) {
			return null;
		}
		try {
			// With bounds 0 and 23, typing "5" after "2" gives 25, so the edit is dropped and the
			// field keeps "2".
			int input = Integer.parseInt(result);
			if (input >= min && input <= max) {
				return null;
			}
		} catch (NumberFormatException e) {
		}
		return "";
	}
}
