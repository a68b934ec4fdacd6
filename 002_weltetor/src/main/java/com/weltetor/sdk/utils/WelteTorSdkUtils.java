package com.weltetor.sdk.utils;

import java.util.Random;

public class WelteTorSdkUtils {
    private static final Random RANDOM = new Random();

    /** A string of the given number of random decimal digits. */
    public static String generateRandomNumber(int digits) {
        StringBuilder sb = new StringBuilder(digits);
        for (int i = 0; i < digits; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
