/*
 * Returns the 32-byte SHA-256 digest of the bytes; a new MessageDigest per call keeps calls
 * independent.
 */
package com.renreren.aeps.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest used for the "hash" request header.
 */
public class HashGenerator {

    public byte[] generateSha256Hash(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }
}
