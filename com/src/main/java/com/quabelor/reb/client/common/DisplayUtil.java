/*
 * Turns a count into a short display string. Counts below 1000 print as the plain integer. Larger
 * counts are divided by a thousand, million or billion, rounded to three significant digits with
 * half-up rounding, and followed by a suffix.
 */
package com.quabelor.reb.client.common;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class DisplayUtil {
    
    private static final MathContext THREE_ROUND_HALF_UP = new MathContext(3, RoundingMode.HALF_UP);
    
    public static String getCountString(int count){
        
        // 1000+ --> thousands, 1000000+ --> millions, 1000000000+ --> billions,
        // each rounded to three significant digits
        
        double d = (double) count;
        int flag = SuggestionResult.counter;
        String str = "";
        // Negative counts are also below 1000, so they print unchanged.
        if (count < 1000) {
            return new Integer(count).toString();
        }
        // The tiers run from largest to smallest, and with counter at zero the first match leaves
        // the block; for example, 1234567 becomes 1.234567 and prints as 1.23 before the suffix.
        scale: {
            if (count >= 1000000000) {
                d = ((double) count) / 1.0E9d;
                str = "";
                if (flag == 0) {
                    break scale;
                }
            }
            if (count >= 1000000) {
                d = ((double) count) / 1000000.0d;
                str = "";
                if (flag == 0) {
                    break scale;
                }
            }
            if (count >= 1000) {
                d = ((double) count) / 1000.0d;
                str = "";
            }
        }
        return new BigDecimal(d, THREE_ROUND_HALF_UP).toString() + str;
    }
}
