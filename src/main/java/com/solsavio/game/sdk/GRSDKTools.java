/*
 * Static helpers: a null-or-empty string check, and a lookup that reads a channel value out of an
 * entry name inside the app's own APK.
 */
package com.solsavio.game.sdk;

import android.app.Application;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class GRSDKTools {

    /**
     * A whitespace-only string counts as non-empty.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Looks in the app's own APK for an entry META-INF/&lt;prefix&gt;&lt;n&gt; and returns n, or null
     * when there is none or the APK cannot be read.
     */
    public static String getLogicChannel(Application application, String prefix) {
        // For example, prefix "ch_" and an entry META-INF/ch_42 give "42"; entries are scanned in
        // the zip's own order and the first match wins.
        String start = "META-INF/" + prefix;
        ZipFile zip = null;
        try {
            zip = new ZipFile(application.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(start)) {
                    // An entry named exactly the prefix returns an empty string, not null.
                    return name.substring(start.length());
                }
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable sourceDir, is printed and the method returns
            // null.
            e.printStackTrace();
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
