/*
 * Tests UPCEWriter on one 8-digit UPC-E code: encode gives the module pattern spelled out in
 * MODULES, the BitMatrix form draws that pattern centred between margins, and wrong lengths or a
 * wrong format throw IllegalArgumentException.
 */
package com.google.zxing.oned;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class UPCEWriterTest {

    // UPC-E 0 123456 5: start guard, the digits 1 to 6 with the parity that check digit 5 picks
    // (G L L G G L), end guard.
    private static final String MODULES = "101" + "0110011" + "0010011" + "0111101" + "0011101"
            + "0111001" + "0101111" + "010101";

    @Test
    public void upcEContentsBecomeTheirModulesAndBitMatrix() throws WriterException {
        boolean[] code = new UPCEWriter().encode("01234565");
        StringBuilder modules = new StringBuilder();
        for (boolean module : code) {
            modules.append(module ? '1' : '0');
        }
        assertEquals(MODULES, modules.toString());

        BitMatrix matrix = new UPCEWriter().encode("01234565", BarcodeFormat.UPC_E, 0, 10, null);
        // UPC-E is 51 modules wide (3 + 6 × 7 + 6); the leftover width is split evenly, so the
        // pattern starts at half of it, and row 9 of the 10-row matrix is checked.
        int margin = (matrix.getWidth() - 51) / 2;
        for (int x = 0; x < 51; x++) {
            assertEquals(MODULES.charAt(x) == '1', matrix.get(margin + x, 9));
        }
    }

    @Test
    public void wrongFormatOrLengthIsRefused() throws WriterException {
        // Seven and nine digits are refused, and EAN_8 is refused as a format even with valid
        // contents.
        String[] refused = {"0123456", "012345650"};
        for (String contents : refused) {
            try {
                new UPCEWriter().encode(contents);
                fail(contents);
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            new UPCEWriter().encode("01234565", BarcodeFormat.EAN_8, 0, 10, null);
            fail("EAN_8");
        } catch (IllegalArgumentException expected) {
        }
    }
}
