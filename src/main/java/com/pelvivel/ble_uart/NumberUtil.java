/*
 * Formats int and long values as fixed-width strings in binary or upper-case hex, padded with
 * zeros. Each method fills a char buffer from its right end, taking the lowest bit or nibble
 * first.
 */
package com.pelvivel.ble_uart;

public class NumberUtil {

    private final static char[] HEX = "0123456789ABCDEF".toCharArray();


    public static String toFullBinaryString(int value){
        char[] buf = new char[32];                                                  // allocate buffer for 32 bits

        for(int i = 0;i < 32;i ++){
            // Only the low bit survives the mask, so negative values still work: 5 gives 29 zeros
            // followed by "101", and -1 gives 32 ones.
            buf[31-i] = (char)((value >> i & 0x01) + '0');                          // bitwise operation for char
        }

        return new String(buf);
    }


    public static String toFullHexString(int value){
        char[] buf = new char[8];                                                   // allocate buffer for 8 digits 0~F

        for(int i = 0;i < 8;i ++){
            // The mask keeps each index between 0 and 15: 255 gives "000000FF" and -1 gives
            // "FFFFFFFF".
            buf[7-i] = HEX[(value >> (i * 4) & 0xF)];                               // HEX location
        }

        return new String(buf);
    }


    public static String toFullBinaryString(long value){
        char[] buf = new char[64];

        for(int i = 0;i < 64;i ++){
            buf[63-i] = (char)((value >> i & 0x01L) + '0');
        }

        return new String(buf);
    }


    public static String toFullHexString(long value){
        char[] buf = new char[16];

        for(int i = 0;i < 16;i ++){
            // The mask is applied before the cast, so the index stays between 0 and 15 for all 16
            // nibbles of the long.
            buf[15-i] = HEX[(int)(value >> i * 4 &0xF)];
        }

        return new String(buf);
    }


}
