package com.bixolon.mpos.utility;

/**
 * The SEED block cipher (RFC 4269): 128-bit key, 128-bit block, 16 Feistel rounds. Only the key
 * schedule and the encryption of one block are provided. Keys and blocks are big-endian.
 */
public class SeedEncryption {

	/** The G function's table per input byte: SS[j][x] is the 32-bit word that byte j = x adds. */
	private static final int[][] SS = new int[4][256];

	static {
		// S1(x) = A1 * x^247 ^ 169 and S2(x) = A2 * x^251 ^ 56 in GF(2^8) modulo
		// x^8+x^6+x^5+x+1. Each affine matrix is given by the images of the bits 0..7.
		final int[] A1 = {0x2C, 0xD0, 0x69, 0xC2, 0x41, 0x44, 0x58, 0xE2};
		final int[] A2 = {0xD0, 0x2A, 0xE1, 0x2C, 0x21, 0x30, 0xA2, 0x6C};
		final int[] M = {0xFC, 0xF3, 0xCF, 0x3F};

		for (int x = 0; x < 256; x++) {
			int s1 = affine(A1, power(x, 247)) ^ 169;
			int s2 = affine(A2, power(x, 251)) ^ 56;
			// Input byte 0 and 2 go through S1, bytes 1 and 3 through S2. Output byte k of the
			// word takes input byte j masked with M[(j + k) % 4].
			for (int j = 0; j < 4; j++) {
				int s = (j % 2 == 0) ? s1 : s2;
				int word = 0;
				for (int k = 0; k < 4; k++) {
					word |= (s & M[(j + k) % 4]) << (8 * k);
				}
				SS[j][x] = word;
			}
		}
	}

	private static int multiply(int a, int b) {
		int r = 0;
		while (b != 0) {
			if ((b & 1) != 0)
				r ^= a;
			a <<= 1;
			if ((a & 0x100) != 0)
				a ^= 0x163;
			b >>= 1;
		}
		return r;
	}

	private static int power(int x, int e) {
		int r = 1;
		while (e != 0) {
			if ((e & 1) != 0)
				r = multiply(r, x);
			x = multiply(x, x);
			e >>= 1;
		}
		return r;
	}

	private static int affine(int[] matrix, int y) {
		int r = 0;
		for (int i = 0; i < 8; i++) {
			if (((y >> i) & 1) != 0)
				r ^= matrix[i];
		}
		return r;
	}

	private static int G(int x) {
		return SS[0][x & 0xFF] ^ SS[1][(x >>> 8) & 0xFF] ^ SS[2][(x >>> 16) & 0xFF] ^ SS[3][x >>> 24];
	}

	private static int getInt(byte[] b, int off) {
		return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
	}

	private static void putInt(int v, byte[] b, int off) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}

	/**
	 * Fills roundKeys[0..31] (two words per round) from the 16-byte key.
	 */
	public static void SeedRoundKey(int[] roundKeys, byte[] key) {
		int k0 = getInt(key, 0);
		int k1 = getInt(key, 4);
		int k2 = getInt(key, 8);
		int k3 = getInt(key, 12);

		for (int i = 0; i < 16; i++) {
			int kc = Integer.rotateLeft(0x9E3779B9, i);
			roundKeys[2 * i] = G(k0 + k2 - kc);
			roundKeys[2 * i + 1] = G(k1 - k3 + kc);

			int t;
			if (i % 2 == 0) {
				// K0||K1 rotates right by 8 bits.
				t = k0;
				k0 = (k0 >>> 8) | (k1 << 24);
				k1 = (k1 >>> 8) | (t << 24);
			} else {
				// K2||K3 rotates left by 8 bits.
				t = k2;
				k2 = (k2 << 8) | (k3 >>> 24);
				k3 = (k3 << 8) | (t >>> 24);
			}
		}
	}

	/**
	 * Encrypts the 16-byte block in[0..15] with the round keys from SeedRoundKey into out[0..15].
	 */
	public static void SeedEncrypt(byte[] in, int[] roundKeys, byte[] out) {
		int l0 = getInt(in, 0);
		int l1 = getInt(in, 4);
		int r0 = getInt(in, 8);
		int r1 = getInt(in, 12);

		for (int i = 0; i < 16; i++) {
			int a = r0 ^ roundKeys[2 * i];
			int b = r1 ^ roundKeys[2 * i + 1];
			int t1 = G(a ^ b);
			int t2 = G(t1 + a);
			int d = G(t2 + t1);
			int c = d + t2;

			int n0 = l0 ^ c;
			int n1 = l1 ^ d;
			l0 = r0;
			l1 = r1;
			r0 = n0;
			r1 = n1;
		}

		// The last round is not swapped back: the output is R16 || L16.
		putInt(r0, out, 0);
		putInt(r1, out, 4);
		putInt(l0, out, 8);
		putInt(l1, out, 12);
	}
}
