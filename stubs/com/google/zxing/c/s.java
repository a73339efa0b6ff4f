/*
 * Replacement for zxing's obfuscated UPC-E table: the parity of the six body digits of a number
 * system 0 code, chosen by its check digit. Bit 5 is the first digit; a set bit is even parity,
 * encoded with the G pattern.
 */
package com.google.zxing.c;

final class s {

    static final int[] a = {
            0b111000, 0b110100, 0b110010, 0b110001, 0b101100,
            0b100110, 0b100011, 0b101010, 0b101001, 0b100101
    };
}
