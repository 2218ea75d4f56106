/*
 * Builds the X-WSSE UsernameToken header. buildWsseHeader first stretches the password with salted
 * SHA-512. It then draws a random hex nonce and hashes nonce, stretched password and salt with
 * SHA-1. Finally it formats the username, that digest and the nonce into one header string.
 */
package com.quavonia.shamra.api;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AuthTokenBuilder {
    private static final SimpleDateFormat dateFormat
            = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);

    private String generateNonce() {
        SecureRandom secureRandom = new SecureRandom();
        // Ten random bytes, so toHex yields a 20-character uppercase hex nonce.
        byte[] nonce = secureRandom.generateSeed(10);
        return toHex(nonce);
    }

    public static String toHex(byte[] bArray) {
        char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars2 = new char[bArray.length * 2];
        int v;
        for ( int j = 0; j < bArray.length; j++ ) {
            // Masking maps a negative byte into 0 to 255; byte -2 gives v=254, high nibble 15 and
            // low nibble 14, written as FE.
            v = bArray[j] & 0xFF;
            hexChars2[j * 2] = hexChars[v >>> 4];
            hexChars2[j * 2 + 1] = hexChars[v & 0x0F];
        }
        return new String(hexChars2);
    }
    private String sha1Digest(String nonce, String password, String salt){
        // Returned as null if the platform has no SHA-1 digest.
        String ret = null;
        try {
            String seed = nonce + password + "{" + salt + "}";
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digest = md.digest(seed.getBytes());
            ret = Base64.encodeToString(digest,Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public String hashPassword(String salt, String password)
    {
        String pass = "";
        if(salt != null  && !salt.equals("")){
            password += "{"+salt+"}";
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            byte[] hashdPassword = digest.digest(password.getBytes());
            // With the first digest this gives 5000 SHA-512 rounds. Each round hashes the previous
            // 64-byte hash followed by the salted password bytes. The final 64 bytes base64-encode
            // to 88 characters, and an empty string is returned if SHA-512 is missing.
            for(int i = 1;i<5000;i++){
                byte[] ba = new byte[hashdPassword.length + password.getBytes().length ];
                System.arraycopy(hashdPassword, 0, ba, 0, hashdPassword.length);
                System.arraycopy(password.getBytes(), 0, ba, hashdPassword.length, password.getBytes().length);
                hashdPassword = digest.digest(ba);
            }
            pass = new String(Base64.encode(hashdPassword, Base64.NO_WRAP));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return pass;
    }
    public String buildWsseHeader(String username, String password, String salt) {
        String pass = hashPassword(salt, password);
        String nonce = generateNonce();
        String dig = sha1Digest(nonce, pass, salt);
        // The digest is computed over the hex nonce string itself, while the header carries that
        // same string base64-encoded again.
        return "UsernameToken Username=\"" + username + "\", PasswordDigest=\""
                + dig + "\", Nonce=\"" + Base64.encodeToString(nonce.getBytes(), Base64.NO_WRAP) + "\"";
    }
}
