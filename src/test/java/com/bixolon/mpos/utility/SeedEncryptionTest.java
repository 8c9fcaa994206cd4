/*
 * Checks the SEED cipher against fixed known-answer vectors. Each case expands a 16-byte key into
 * 32 round keys, then encrypts one 16-byte block with them and compares the output.
 */
package com.bixolon.mpos.utility;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SeedEncryptionTest {

    private static byte[] hex(String s) {
        // Each pair of hex digits becomes one byte, so an odd trailing digit is ignored, and a
        // non-hex pair makes parseInt throw.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static byte[] encrypt(String key, String plain) {
        // SeedRoundKey must fill this 32-entry array before SeedEncrypt reads it, and out receives
        // exactly one 16-byte block.
        int[] roundKeys = new int[32];
        byte[] out = new byte[16];
        SeedEncryption.SeedRoundKey(roundKeys, hex(key));
        SeedEncryption.SeedEncrypt(hex(plain), roundKeys, out);
        return out;
    }

    /** The RFC 4269 test vectors: key schedule, G function (through S1/S2) and 16 rounds. */
    @Test
    public void encryptsTheRfcVectors() {
        assertArrayEquals(hex("5EBAC6E0054E166819AFF1CC6D346CDB"),
                encrypt("00000000000000000000000000000000", "00CF3BA3E3CC6CC2887CA4115725F521"));
        assertArrayEquals(hex("C11F22F20140505084483597E4370F43"),
                encrypt("00CF3BA3E3CC6CC2887CA4115725F521", "00000000000000000000000000000000"));
        assertArrayEquals(hex("EE54D13EBCAE706D226BC3142CD40D4A"),
                encrypt("4706480851E61BE85D74BFB3FD956185", "835F15839BFB4F8EA66E13DAAD868E29"));
    }
}
