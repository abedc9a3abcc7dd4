package com.telbevia.app.utils;

public class StringUtils {

    /**
     * Whole-number digits of an amount: "12,300" and "12300.0" both give "12300".
     */
    public static String wholeDigits(String amount) {
        int dot = amount.indexOf('.');
        if (dot >= 0) {
            amount = amount.substring(0, dot);
        }
        return amount.replaceAll("[^0-9]", "");
    }
}
