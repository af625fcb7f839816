package com.galnelor.zeroner_pro.util;

/**
 * Byte helpers for band data.
 */
public class ByteUtil {

    /** Up to four bytes, lowest first (little-endian), as an unsigned value. */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (int i = Math.min(bytes.length, 4) - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /** Hex text ("0a1B..", whitespace allowed) to bytes; a trailing odd digit is dropped. */
    public static byte[] hexToBytes(String hex) {
        String s = hex == null ? "" : hex.replaceAll("\\s", "");
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The high 16 bits. */
    public static int hiword(int value) {
        return (value >>> 16) & 0xFFFF;
    }

    /** The low 16 bits. */
    public static int loword(int value) {
        return value & 0xFFFF;
    }
}
