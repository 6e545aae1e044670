/*
 * Computes short hash strings that identify the app's signing certificates. For each signature the
 * package manager reports for the running package, it joins the package name and the signature's
 * character form with a space. It hashes that text with SHA-256 and keeps an 11-character Base64
 * prefix of the first 9 digest bytes.
 */
package app.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Wraps a Context so that getPackageName and getPackageManager resolve against whichever context
 * the caller passes in.
 */
public class AppSignatureHelper extends ContextWrapper {
    public static final String TAG = "g";

    public AppSignatureHelper(Context context) {
        super(context);
    }

    /**
     * Get all the app signatures for the current package
     */
    public ArrayList<String> getAppSignatureHashes() {
        // The list stays empty when the package lookup fails, so callers get an empty list rather
        // than null.
        ArrayList<String> appCodes = new ArrayList<>();
        try {
            // Get all package signatures for the current package
            String packageName = getPackageName();
            PackageManager packageManager = getPackageManager();
            // GET_SIGNATURES asks for the signing certificates. Each entry yields one hash, so an
            // app signed with two certificates gives two strings.
            Signature[] signatures = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                // computeHash returns null only when SHA-256 is unavailable. The check below skips
                // that signature instead of adding a null entry.
                String hash = computeHash(packageName, signature.toCharsString());
                // Obtain the hashed app code
                if (hash != null) {
                    appCodes.add(String.format("%s", hash));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Unable to find package to obtain hash.", e);
        }
        return appCodes;
    }

    private static String computeHash(String packageName, String signature) {
        // The single space between name and signature is part of the hashed input, so removing or
        // changing it changes every resulting hash.
        String appInfo = packageName + " " + signature;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(appInfo.getBytes(StandardCharsets.UTF_8));
            // Only the first 9 of the 32 digest bytes are kept. 9 bytes are 72 bits, which Base64
            // encodes into exactly 12 characters with no padding.
            byte[] hashSignature = messageDigest.digest();

            // where hash_truncated_bytes = 9
            hashSignature = Arrays.copyOfRange(hashSignature, 0, 9);
            // encode with base64
            String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);
            // Of those 12 Base64 characters only the first 11 are returned. Any change to the
            // truncation or flags changes the result for every caller.
            base64Hash = base64Hash.substring(0, 11);

            // Logs the package name and hash at error level under the tag "g", so the value can be
            // read from the log output.
            Log.e(TAG, String.format("pkg: %s -- hash: %s", packageName, base64Hash));
            return base64Hash;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "hash:NoSuchAlgorithm", e);
        }
        // Reached only after the NoSuchAlgorithmException branch. The caller drops this null.
        return null;
    }
}
