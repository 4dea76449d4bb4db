package GalriZa;

import java.math.BigInteger;
import java.nio.ByteBuffer;

/**
 * Key schedule and one-block decryption of the 64-bit block cipher with 18 round keys and four
 * 256-entry tables (Blowfish). Its initial tables are the hex digits of pi's fraction, computed once.
 */
class Blowfish {
    private static final int[] PI = piWords(18 + 4 * 256);

    /** Fills p and s0..s3 for the key (1 to 72 bytes). */
    static void expandKey(byte[] key, int[] p, int[] s0, int[] s1, int[] s2, int[] s3) {
        int[][] s = {s0, s1, s2, s3};
        System.arraycopy(PI, 0, p, 0, 18);
        for (int i = 0; i < 4; i++) {
            System.arraycopy(PI, 18 + 256 * i, s[i], 0, 256);
        }
        for (int i = 0, k = 0; i < 18; i++) {
            for (int j = 0; j < 4; j++, k++) {
                // Key bytes are used cyclically, four per round key, big-endian; a 5-byte key
                // restarts at byte 0 when k = 5.
                p[i] ^= (key[k % key.length] & 0xFF) << 24 - 8 * j;
            }
        }
        int[] lr = new int[2];
        // Repeatedly encrypts the running lr, starting from zeros, writing each pair over the next
        // two entries of p and then s0..s3: 521 encryptions in all.
        for (int i = 0; i < 18 + 4 * 256; i += 2) {
            crypt(lr, p, s, 0);
            int[] to = i < 18 ? p : s[(i - 18) / 256];
            // A pair never straddles two tables, because 18 and 256 are even.
            int at = i < 18 ? i : (i - 18) % 256;
            to[at] = lr[0];
            to[at + 1] = lr[1];
        }
    }

    /** Decrypts one 8-byte block in place. */
    static void decryptBlock(byte[] block, int[] p, int[] s0, int[] s1, int[] s2, int[] s3) {
        ByteBuffer buffer = ByteBuffer.wrap(block);
        int[] lr = {buffer.getInt(0), buffer.getInt(4)};
        crypt(lr, p, new int[][] {s0, s1, s2, s3}, 17);
        buffer.putInt(0, lr[0]).putInt(4, lr[1]);
    }

    /** The 16 rounds on the halves lr; first = 0 encrypts (p[0] first), first = 17 decrypts. */
    private static void crypt(int[] lr, int[] p, int[][] s, int first) {
        int l = lr[0];
        int r = lr[1];
        for (int i = 0; i < 16; i++) {
            // Decryption walks p down: abs(17 - i) gives 17, 16, ... 2; encryption uses 0 to 15.
            l ^= p[Math.abs(first - i)];
            r ^= ((s[0][l >>> 24] + s[1][l >>> 16 & 255]) ^ s[2][l >>> 8 & 255]) + s[3][l & 255];
            int t = l;
            l = r;
            r = t;
        }
        // Undoes the last swap and whitens with p[17], p[16] when encrypting, or p[0], p[1] when
        // decrypting.
        lr[0] = r ^ p[Math.abs(first - 17)];
        lr[1] = l ^ p[Math.abs(first - 16)];
    }

    /** The first n 32-bit words of pi's fraction: Machin's formula in fixed point, 64 guard bits. */
    private static int[] piWords(int n) {
        int bits = 32 * n + 64;
        BigInteger pi = atanInverse(5, bits).shiftLeft(4).subtract(atanInverse(239, bits).shiftLeft(2));
        // pi scaled by 2^bits is 3.14... times 2^bits; clearing bits+1 and bits drops the integer
        // part 3, and the shift removes the 64 guard bits.
        BigInteger fraction = pi.clearBit(bits + 1).clearBit(bits).shiftRight(64);
        int[] words = new int[n];
        for (int i = n - 1; i >= 0; i--, fraction = fraction.shiftRight(32)) {
            words[i] = fraction.intValue();
        }
        return words;
    }

    /** atan(1/x) scaled by 2^bits. */
    private static BigInteger atanInverse(int x, int bits) {
        BigInteger square = BigInteger.valueOf((long) x * x);
        BigInteger power = BigInteger.ONE.shiftLeft(bits).divide(BigInteger.valueOf(x));
        BigInteger sum = power;
        // Each division truncates, and the series stops once the scaled power reaches zero.
        for (int k = 1; power.signum() != 0; k++) {
            power = power.divide(square);
            BigInteger term = power.divide(BigInteger.valueOf(2 * k + 1));
            sum = k % 2 == 0 ? sum.add(term) : sum.subtract(term);
        }
        return sum;
    }
}
