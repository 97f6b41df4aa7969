/*
 * Converts an int to Roman numerals greedily: from the largest value down, each symbol is appended
 * while the remainder is at least its value.
 */
package com.drasatia.app.model;

/**
 * Stage numbers in Roman numerals, e.g. 4 gives "IV".
 */
public final class RomanNumber {
    private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] SYMBOLS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    private RomanNumber() {
    }

    public static String toRoman(int number) {
        final StringBuilder roman = new StringBuilder();
        for (int i = 0; i < VALUES.length; i++) {
            // E.g. 14: X leaves 4, then IV leaves 0, giving "XIV". Zero or a negative number gives
            // an empty string.
            while (number >= VALUES[i]) {
                roman.append(SYMBOLS[i]);
                number -= VALUES[i];
            }
        }
        return roman.toString();
    }
}
