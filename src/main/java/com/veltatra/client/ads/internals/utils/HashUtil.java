package com.veltatra.client.ads.internals.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex MD5 of a string, used to name files after their URL.
 */
public class HashUtil {

    /**
     * MD5 gives 16 bytes, so the name is always 32 lowercase hex characters.
     */
    public static String hash(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x keeps the leading zero and prints a negative byte unsigned: byte 10 as "0a",
            // byte -1 as "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
