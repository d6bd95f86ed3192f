/*
 * Tests whether a digit string ends in a valid Verhoeff check digit. validateVerhoeff walks the
 * digits from the right, folding each one into a running value through the permutation table p and
 * the group table d. The number is accepted when that value ends at 0.
 */
package com.renreren.aeps.utils;

/**
 * Verhoeff check-digit test, as used for Aadhaar numbers: a number whose last digit is its check
 * digit gives a checksum of 0.
 */
public class VerhoeffAlgorithm {

    // multiplication table of the dihedral group D5
    private static final int[][] d = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
            {1, 2, 3, 4, 0, 6, 7, 8, 9, 5},
            {2, 3, 4, 0, 1, 7, 8, 9, 5, 6},
            {3, 4, 0, 1, 2, 8, 9, 5, 6, 7},
            {4, 0, 1, 2, 3, 9, 5, 6, 7, 8},
            {5, 9, 8, 7, 6, 0, 4, 3, 2, 1},
            {6, 5, 9, 8, 7, 1, 0, 4, 3, 2},
            {7, 6, 5, 9, 8, 2, 1, 0, 4, 3},
            {8, 7, 6, 5, 9, 3, 2, 1, 0, 4},
            {9, 8, 7, 6, 5, 4, 3, 2, 1, 0}};

    // permutation table: row i is the permutation (1 5 8 9 4 2 7 0)(3 6) applied i times
    private static final int[][] p = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
            {1, 5, 7, 6, 2, 8, 3, 0, 9, 4},
            {5, 8, 0, 3, 7, 9, 6, 1, 4, 2},
            {8, 9, 1, 6, 0, 4, 3, 5, 2, 7},
            {9, 4, 5, 3, 1, 2, 6, 8, 7, 0},
            {4, 2, 8, 6, 5, 7, 3, 9, 0, 1},
            {2, 7, 9, 3, 8, 0, 6, 4, 1, 5},
            {7, 0, 4, 6, 9, 1, 3, 2, 5, 8}};

    /**
     * True when num is non-empty, all digits, and passes the Verhoeff check.
     */
    public static boolean validateVerhoeff(String num) {
        // Null or empty input is rejected before the loop, so an empty string never reaches the
        // final test and cannot pass with c still 0.
        if (num == null || num.length() == 0) {
            return false;
        }
        int c = 0;
        int len = num.length();
        for (int i = 0; i < len; i++) {
            // Position i counts from the rightmost digit, so i = 0 is the check digit itself.
            char ch = num.charAt(len - 1 - i);
            if (ch < '0' || ch > '9') {
                return false;
            }
            // p has eight rows, so i % 8 picks the row. Position 8 reuses row 0, position 9 reuses
            // row 1, and so on for long inputs.
            c = d[c][p[i % 8][ch - '0']];
        }
        return c == 0;
    }
}
