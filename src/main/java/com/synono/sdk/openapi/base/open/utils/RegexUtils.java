/*
 * Checks Chinese-format text with anchored regular expressions: mobile numbers, all-Han strings,
 * and 15- or 18-digit ID numbers. Every check goes through isMatch, so null or empty input is
 * always false. The 18-digit check adds a weighted checksum on top of the pattern.
 */
package com.synono.sdk.openapi.base.open.utils;

import java.util.regex.Pattern;

public class RegexUtils {

    private static final String REGEX_MOBILE_EXACT = "^1[3-9]\\d{9}$";
    private static final String REGEX_ZH = "^[\\u4e00-\\u9fa5]+$";
    private static final String REGEX_ID_CARD15 = "^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0-2]\\d)|3[0-1])\\d{3}$";
    private static final String REGEX_ID_CARD18 = "^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$";
    /**
     * Weights for the first 17 characters of an 18-digit ID, one per position. ID_CARD_CHECK is
     * indexed by the weighted sum modulo 11.
     */
    private static final int[] ID_CARD_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CARD_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isMobileExact(String input) {
        return isMatch(REGEX_MOBILE_EXACT, input);
    }

    /**
     * 是否全是汉字
     */
    public static boolean isZh(String input) {
        return isMatch(REGEX_ZH, input);
    }

    public static boolean isIDCard15(String input) {
        return isMatch(REGEX_ID_CARD15, input);
    }

    /**
     * 18 位身份证，含校验位
     */
    public static boolean isIDCard18Exact(String input) {
        if (!isMatch(REGEX_ID_CARD18, input)) {
            return false;
        }
        int sum = 0;
        // The regex has already required 17 leading digits, so charAt(i) - '0' is always 0 to 9.
        for (int i = 0; i < 17; i++) {
            sum += (input.charAt(i) - '0') * ID_CARD_WEIGHT[i];
        }
        // Example: a sum of 123 gives 123 % 11 = 2, which selects 'X'. A trailing 'x' also passes
        // because it is upper-cased before the comparison.
        return ID_CARD_CHECK[sum % 11] == Character.toUpperCase(input.charAt(17));
    }

    private static boolean isMatch(String regex, String input) {
        // Pattern.matches compiles the regex anew on every call and requires the whole input to
        // match.
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }
}
