package com.google.zxing.oned;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

/**
 * <p>This object renders a UPC-E code as a {@link BitMatrix}.</p>
 */
public final class UPCEWriter extends UPCEANWriter {

    @Override
    public BitMatrix encode(String contents,
                            BarcodeFormat format,
                            int width, int height,
                            Map<EncodeHintType,?> hints) throws WriterException {
        // Only UPC_E is accepted; any other format throws before anything is rendered.
        if (format != BarcodeFormat.UPC_E) {
            throw new IllegalArgumentException("Can only encode UPC_E, but got " + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encode(String contents) {
        int length = contents.length();
        // Contents must be exactly 8 characters; index 0 is never encoded, and indexes 1 to 6
        // become the body digits.
        if (length != 8) {
            throw new IllegalArgumentException(
                    "Requested contents should be 8 digits long, but got " + length);
        }
        // The last character (index 7) picks the parity mask from UPCEReader.CHECK_DIGIT_ENCODINGS,
        // so it must be a digit 0 to 9.
        int checkDigit = Integer.parseInt(contents.substring(7, 8));
        int parities = UPCEReader.CHECK_DIGIT_ENCODINGS[checkDigit];
        // 3 start modules, 6 digits of 7 modules and 6 closing modules: 3 + 42 + 6 = 51.
        boolean[] result = new boolean[51];
        // pos is the next free module; the start guard begins with a bar (true).
        int pos = appendPattern(result, 0, UPCEANReader.START_END_PATTERN, true);
        // Digit i reads mask bit 6 - i, so i = 1 reads bit 5 and i = 6 reads bit 0.
        for (int i = 1; i <= 6; i++) {
            // A non-digit character throws NumberFormatException here.
            int digit = Integer.parseInt(contents.substring(i, i + 1));
            // a set parity bit selects the second half of the pattern table
            if ((parities >> (6 - i) & 1) == 1) {
                // For example, digit 3 with its parity bit set uses pattern 13.
                digit += 10;
            }
            // Each digit pattern starts with a space (false), right after a bar.
            pos += appendPattern(result, pos, UPCEANReader.L_AND_G_PATTERNS[digit], false);
        }
        // The closing pattern's width is not added to pos because nothing follows it.
        appendPattern(result, pos, UPCEANReader.END_PATTERN, false);
        return result;
    }
}
