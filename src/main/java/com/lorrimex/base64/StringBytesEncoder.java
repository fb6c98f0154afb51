/*
 * Static helpers only. Three decode tables are built once when the class loads, and getAlphabet
 * and getDecodeTable pick the matching pair from the option bits. encode3to4 and decode4to3 each
 * handle a single block, so the caller loops over the data and must pass the same options in both
 * directions.
 */
package com.lorrimex.base64;

/**
 * The Base64 alphabets and the three-byte/four-character block conversions used by
 * Base64OutputStream. Option bits: 0x10 selects the URL- and filename-safe alphabet, 0x20 the
 * ordered alphabet, otherwise the standard one. In a decode table -5 marks white space, -1 the
 * padding sign '=' and -9 any other character that is not part of the alphabet.
 */
final class StringBytesEncoder {
    private static final int URL_SAFE = 0x10;
    private static final int ORDERED = 0x20;
    private static final byte EQUALS_SIGN = (byte) '=';
    private static final byte WHITE_SPACE_ENC = -5;
    private static final byte EQUALS_SIGN_ENC = -1;

    private static final byte[] STANDARD_ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte[] URL_SAFE_ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();
    private static final byte[] ORDERED_ALPHABET =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz".getBytes();

    /**
     * Each table has 128 entries, so only 7-bit characters can index it.
     */
    private static final byte[] STANDARD_DECODABET = decodabet(STANDARD_ALPHABET);
    private static final byte[] URL_SAFE_DECODABET = decodabet(URL_SAFE_ALPHABET);
    private static final byte[] ORDERED_DECODABET = decodabet(ORDERED_ALPHABET);

    private StringBytesEncoder() {
    }

    private static byte[] decodabet(byte[] alphabet) {
        byte[] table = new byte[128];
        // Every entry starts as not-in-alphabet, then white space and '=' are marked, and the
        // alphabet is written last so its indices win. For example, '+' is 62 in the standard
        // table and '-' is 0 in the ordered one.
        java.util.Arrays.fill(table, (byte) -9);
        table[' '] = WHITE_SPACE_ENC;
        table['\t'] = WHITE_SPACE_ENC;
        table['\n'] = WHITE_SPACE_ENC;
        table['\r'] = WHITE_SPACE_ENC;
        table['\f'] = WHITE_SPACE_ENC;
        table[EQUALS_SIGN] = EQUALS_SIGN_ENC;
        for (int i = 0; i < alphabet.length; i++) {
            table[alphabet[i]] = (byte) i;
        }
        return table;
    }

    private static byte[] getAlphabet(int options) {
        // URL_SAFE is tested first, so options 0x30 select the URL-safe alphabet. getDecodeTable
        // follows the same order.
        if ((options & URL_SAFE) == URL_SAFE) {
            return URL_SAFE_ALPHABET;
        } else if ((options & ORDERED) == ORDERED) {
            return ORDERED_ALPHABET;
        }
        return STANDARD_ALPHABET;
    }

    static byte[] getDecodeTable(int options) {
        if ((options & URL_SAFE) == URL_SAFE) {
            return URL_SAFE_DECODABET;
        } else if ((options & ORDERED) == ORDERED) {
            return ORDERED_DECODABET;
        }
        return STANDARD_DECODABET;
    }

    /**
     * Encodes the first numSigBytes (1 to 3) bytes of threeBytes into the four characters of b4,
     * padding with '=' and returning b4.
     */
    static byte[] encode3to4(byte[] b4, byte[] threeBytes, int numSigBytes, int options) {
        byte[] alphabet = getAlphabet(options);
        // Each byte is shifted left 24 and then unsigned-right, which drops sign extension. For
        // example, 0xFF becomes 0xFF000000 and then 0x00FF0000. Example: "Man" (77, 97, 110) packs
        // to 0x4D616E, whose 6-bit groups 19, 22, 5, 46 encode as "TWFu".
        int inBuff = (numSigBytes > 0 ? ((threeBytes[0] << 24) >>> 8) : 0)
                | (numSigBytes > 1 ? ((threeBytes[1] << 24) >>> 16) : 0)
                | (numSigBytes > 2 ? ((threeBytes[2] << 24) >>> 24) : 0);
        // inBuff holds only 24 bits, so the top group needs no mask.
        b4[0] = alphabet[(inBuff >>> 18)];
        b4[1] = alphabet[(inBuff >>> 12) & 0x3f];
        // One significant byte gives two characters plus "==", and two give three plus "=". For
        // example, "M" encodes as "TQ==".
        b4[2] = numSigBytes > 1 ? alphabet[(inBuff >>> 6) & 0x3f] : EQUALS_SIGN;
        b4[3] = numSigBytes > 2 ? alphabet[inBuff & 0x3f] : EQUALS_SIGN;
        return b4;
    }

    /**
     * Decodes the four characters at source[srcOffset] into destination[destOffset] and returns
     * how many bytes they stand for (1 to 3, fewer when padded).
     */
    static int decode4to3(byte[] source, int srcOffset, byte[] destination, int destOffset, int options) {
        byte[] decodabet = getDecodeTable(options);
        // Padding is checked at index 2 first ("xx==" stands for one byte), then at index 3
        // ("xxx=" for two). The 0x7f mask keeps every index inside the 128-entry table.
        if (source[srcOffset + 2] == EQUALS_SIGN) {
            int outBuff = ((decodabet[source[srcOffset] & 0x7f] & 0xFF) << 18)
                    | ((decodabet[source[srcOffset + 1] & 0x7f] & 0xFF) << 12);
            // Takes the top 8 of the 24 bits. Example: "TQ==" gives 19<<18 | 16<<12 = 0x4D0000, so
            // the byte is 0x4D.
            destination[destOffset] = (byte) (outBuff >>> 16);
            return 1;
        } else if (source[srcOffset + 3] == EQUALS_SIGN) {
            int outBuff = ((decodabet[source[srcOffset] & 0x7f] & 0xFF) << 18)
                    | ((decodabet[source[srcOffset + 1] & 0x7f] & 0xFF) << 12)
                    | ((decodabet[source[srcOffset + 2] & 0x7f] & 0xFF) << 6);
            destination[destOffset] = (byte) (outBuff >>> 16);
            destination[destOffset + 1] = (byte) (outBuff >>> 8);
            return 2;
        } else {
            int outBuff = ((decodabet[source[srcOffset] & 0x7f] & 0xFF) << 18)
                    | ((decodabet[source[srcOffset + 1] & 0x7f] & 0xFF) << 12)
                    | ((decodabet[source[srcOffset + 2] & 0x7f] & 0xFF) << 6)
                    | ((decodabet[source[srcOffset + 3] & 0x7f] & 0xFF));
            // Signed shifts are fine here because the byte cast keeps only the low 8 bits.
            destination[destOffset] = (byte) (outBuff >> 16);
            destination[destOffset + 1] = (byte) (outBuff >> 8);
            destination[destOffset + 2] = (byte) (outBuff);
            return 3;
        }
    }
}
