package app.util2;

import android.text.InputFilter;
import android.text.Spanned;

import app.text.UiHelpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An {@link InputFilter} that enforces decimal input with a fixed number of digits after the decimal point.
 *
 * <p>Useful for EditText fields where users shouldn't enter non-numeric characters,
 * and should be limited to a specific number of decimal places.</p>
 */
public class DecimalInputFilter implements InputFilter {

  public Pattern pattern;

  /**
   * Constructs a filter that limits the number of decimal places.
   *
   * @param digitsAfterZero the maximum number of digits allowed after the decimal point
   */
  public DecimalInputFilter(int digitsAfterZero) {
    // Non-positive values are treated as 1
    if (digitsAfterZero < 1) {
      digitsAfterZero = 1;
    }
    // For digitsAfterZero = 2 the pattern is "-?[0-9]*+((\.[0-9]{0,2})?)||(\.)?". It matches a
    // signed number with at most two decimal digits, the empty string, or a lone ".". The
    // possessive *+ never backtracks into the digits.
    StringBuilder regex = UiHelpers.newStringBuilder("-?") // Optional leading minus sign
      .append("[0-9]*+") // Zero or more digits before the decimal point
      .append("((\\.[0-9]{0,").append(digitsAfterZero).append("})?)") // Decimal part
      .append("||") // OR
      .append("(\\.)?"); // Allows a trailing decimal point without digits
    pattern = Pattern.compile(regex.toString());
  }

  /**
   * Filters user input to allow only valid decimal values.
   *
   * @param source the new input
   * @param start the start idx of mutated range in new input
   * @param end the end idx of mutated range in new input
   * @param dest already existed text
   * @param dstart mutated range start idx in existed text
   * @param dend mutated range end idx in existed text
   * @return null to accept change; empty string to deny it
   */
  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    // The pattern is matched against the text as it would read after the edit. Returning ""
    // drops the inserted characters.
    CharSequence result = new StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString());
    Matcher matcher = pattern.matcher(result);
    return matcher.matches() ? null : "";
  }
}
