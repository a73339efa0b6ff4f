/*
 * Replacement for zxing's obfuscated UPC/EAN patterns, as module widths: b is the start guard, d
 * the UPC-E end guard, and f the digit patterns, L (odd parity) for 0 to 9, then G (even parity),
 * each the reverse of its L pattern, for 10 to 19.
 */
package com.google.zxing.c;

final class q {

    static final int[] b = {1, 1, 1};

    static final int[] d = {1, 1, 1, 1, 1, 1};

    static final int[][] f = new int[20][];

    static {
        int[][] l = {
                {3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
                {1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2}
        };
        for (int digit = 0; digit < 10; digit++) {
            f[digit] = l[digit];
            f[digit + 10] = new int[4];
            for (int i = 0; i < 4; i++) {
                f[digit + 10][i] = l[digit][3 - i];
            }
        }
    }
}
