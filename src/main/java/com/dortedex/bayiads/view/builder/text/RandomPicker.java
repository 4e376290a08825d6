/*
 * Chooses an address, either at random from a comma-separated list or the server base address at
 * the current index.
 */
package com.dortedex.bayiads.view.builder.text;

import com.dortedex.bayiads.view.builder.keys.StorageKeys;

import java.util.Random;

/**
 * Picks addresses: one of several comma-separated ones, or the current ad-server base address.
 */
public class RandomPicker {
    private static final Random random = new Random();

    /**
     * One of the comma-separated, non-empty entries of addresses, trimmed; the text as it is when
     * it holds no such entry.
     */
    public static String pickRandom(String addresses) {
        if (addresses == null) {
            return null;
        }
        String[] parts = addresses.split(",");
        int count = 0;
        for (String part : parts) {
            if (part.trim().length() > 0) {
                // Moves the kept entries to the front of parts in place; "a, ,b" leaves "a" and
                // "b" first, with count 2.
                parts[count++] = part.trim();
            }
        }
        if (count == 0) {
            // Text made only of commas and spaces, such as " , ", comes back unchanged.
            return addresses;
        }
        return parts[random.nextInt(count)];
    }

    public static String getDefault() {
        // Throws ArrayIndexOutOfBoundsException when serverIndex is outside serverUrls.
        return StorageKeys.serverUrls[StorageKeys.serverIndex];
    }
}
