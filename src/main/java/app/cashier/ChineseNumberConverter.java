/*
 * Rewrites each ASCII digit in a string as its single Chinese numeral character and keeps every
 * other character in place. This is a digit-for-digit swap, not positional number wording.
 */
package app.cashier;

public final class ChineseNumberConverter {
    /**
     * Null or empty input comes back unchanged. For example, "105.3" becomes "一零五.三": the 0 maps
     * to 零, and no 百 or 十 is inserted.
     */
    public static String toChineseNumerals(String num) {
        if (num == null || num.isEmpty()) {
            return num;
        }
        char[] digits = num.toCharArray();
        StringBuilder result = new StringBuilder();
        for (char digit : digits) {
            switch (digit) {
                case '0':
                    result.append('零');
                    break;
                case '1':
                    result.append('一');
                    break;
                case '2':
                    result.append('二');
                    break;
                case '3':
                    result.append('三');
                    break;
                case '4':
                    result.append('四');
                    break;
                case '5':
                    result.append('五');
                    break;
                case '6':
                    result.append('六');
                    break;
                case '7':
                    result.append('七');
                    break;
                case '8':
                    result.append('八');
                    break;
                case '9':
                    result.append('九');
                    break;
                // Anything outside '0' to '9', including full-width digits and signs, is appended
                // as-is.
                default:
                    result.append(digit);
            }
        }
        return result.toString();
    }
}
