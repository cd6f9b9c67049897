/*
 * Static AES helpers; each call builds its own Cipher, so calls from different threads share no
 * cipher state.
 */
package com.melrelix.beaconplus.sdk.Utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>类概述: 连接协议的AES-128加解密</p>
 * Every exchange on the custom characteristic is AES/ECB without padding: data is filled with
 * zeros up to a whole number of 16-byte blocks, so the 16-byte validation block stays one block.
 * The key is 16 bytes: BleConstants.EMPTY_KEY during validation, then the session token.
 */
public class AESTools {

    public static byte[] encrypt(byte[] key, byte[] data) throws Exception {
        // Rounds up to a multiple of 16: 4 bytes give 16 and 17 give 32, while 0 gives 0, which
        // the max raises to one 16-byte block.
        int length = (data.length + 15) / 16 * 16;
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(Arrays.copyOf(data, Math.max(length, 16)));
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws Exception {
        // With NoPadding the input must be whole 16-byte blocks, and any zero fill added by the
        // sender stays in the output.
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
    }

    private static Cipher cipher(int mode, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
