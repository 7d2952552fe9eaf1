/*
 * Decodes unsigned Exp-Golomb codes, either from the high bits of an int or bit by bit from a
 * stream. Zero bits are counted up to the first 1, and that many following bits are added to
 * 2^zeros - 1. The stream form returns -1 as soon as a bit read is negative.
 */
package com.dalvelia.utils.golomb;

import com.dalvelia.utils.stream.TypeInputStream;

import java.io.IOException;

/**
 * Exp-Golomb decoding utilities.
 * 
 */
public class GolombUtils {
    
    private static int exp2(int exp) {
        if (exp == 0)
            return 1;
        return 2 << exp - 1;
    }
    
    public static int decode(int golomb) {
        int idx = 0;
        int leadingZeroBits = -1;
        int b = 0;
        while (b == 0 && idx < 32) {
            b = readBits(golomb, idx, 1);
            idx++;
            leadingZeroBits++;
        }
        // Example: top bits 011 give one zero and leave idx at 2, so the result is 2^1 - 1 + 1 =
        // 2.
        return exp2(leadingZeroBits) - 1 + readBits(golomb, idx, leadingZeroBits);
    }
    
    private static int readBits(int buf, int idx, int len) {
        int mask = (0xFFFFFFFF << len);
        mask = ~mask;
        return (buf >> (32 - idx - len)) & mask;
    }
    
    public static long decode(TypeInputStream in) throws IOException {
        int leadingZeroBits = -1;
        long b = 0;
        while (b == 0) {
            b = in.readBits(1);
            leadingZeroBits++;
            if (b < 0) {
                return -1;
            }
        }
        return exp2(leadingZeroBits) - 1 + in.readBits(leadingZeroBits);
    }
}
