/*
 * Hashes each certificate the app is signed with and compares the lowercase hex digest against a
 * fixed list. It returns true on the first match.
 */
package com.brisato.lib.vr.verify;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Tells whether the app is signed with a Brisato pro keystore: the SHA-256 of its signing
 * certificate must be one of PRO_KEYSTORE_DIGESTS, which ships empty.
 */
public class BrisatoKeyStore {
    static final String[] PRO_KEYSTORE_DIGESTS = {};
    private final Context context;

    public BrisatoKeyStore(Context context) {
        this.context = context;
    }

    public boolean isProKeyStore() {
        try {
            // GET_SIGNATURES gives the signing certificates of this app's own package. Any failure
            // here or in the digest, such as a missing package, null signatures or an unknown
            // algorithm, is caught and yields false instead of an exception.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A fresh MessageDigest is made for each signature, so no state carries over
                // between certificates.
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    // b & 0xff makes the byte unsigned, and %02x pads it to two lowercase digits.
                    // A 32-byte digest therefore becomes 64 hex characters, the form the list
                    // entries must take.
                    hex.append(String.format("%02x", b & 0xff));
                }
                if (Arrays.asList(PRO_KEYSTORE_DIGESTS).contains(hex.toString())) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
