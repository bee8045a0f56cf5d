package com.quatevex.sqlite.dao;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES cipher whose key is made from the first eight bytes of the key string it is given.
 * decrypt takes the encrypted text as hex digits.
 */
public class DesUtils {
    private byte[] key;

    public DesUtils(String strKey) {
        key = strKey.getBytes();
    }

    public String decrypt(String strIn) throws Exception {
        byte[] in = new byte[strIn.length() / 2];
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) Integer.parseInt(strIn.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        return new String(cipher.doFinal(in));
    }
}
