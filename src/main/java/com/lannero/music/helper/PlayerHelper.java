/*
 * Formats a millisecond duration as zero-padded minutes and seconds; partial seconds are
 * truncated.
 */
package com.lannero.music.helper;

import java.util.Locale;

public class PlayerHelper {
    /** 65000 ms gives "01:05". */
    public static String getTimeFromMillionSecond(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
