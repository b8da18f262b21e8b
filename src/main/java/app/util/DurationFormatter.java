/*
 * Formats a millisecond duration as a sign followed by day, hour, minute, second and millisecond
 * fields, and prints it. Every public entry point goes through printDurationPadded. It holds LOCK
 * while formatIntoBuffer fills one shared static char buffer and the text is copied out, since all
 * calls share that buffer.
 */
package app.util;

import java.io.PrintWriter;

public abstract class DurationFormatter {
    /**
     * Replaced by a larger array when a field length beyond its size is asked for; only touched
     * while LOCK is held.
     */
    private static char[] buffer = new char[24];
    private static final Object LOCK = new Object();

    /* Adds the width a field will take to total, or returns 0 when the field is left out. */
    private static int countDigits(int value, int total, boolean pad, int prevLen) {
        // Example: hours 5 after a printed day field (pad true, prevLen 2) takes the second branch
        // and returns total + 2, that is 3 for "05h".
        if (value > 99 || (pad && prevLen >= 3)) {
            return total + 3;
        }
        if (value > 9 || (pad && prevLen >= 2)) {
            return total + 2;
        }
        return (pad || value > 0) ? total + 1 : 0;
    }

    public static void printElapsed(long time, long now, PrintWriter printWriter) {
        // A time of 0 prints "--"; otherwise time minus now is printed, so a time in the future
        // shows with a plus sign.
        if (time == 0) {
            printWriter.print("--");
        } else {
            printDurationPadded(time - now, printWriter, 0);
        }
    }

    public static void printDuration(long duration, PrintWriter printWriter) {
        printDurationPadded(duration, printWriter, 0);
    }

    public static void printDurationPadded(long duration, PrintWriter printWriter, int fieldLen) {
        synchronized (LOCK) {
            int length = formatIntoBuffer(duration, fieldLen);
            printWriter.print(new String(buffer, 0, length));
        }
    }

    /* Writes the duration as e.g. "+1d2h3m4s5ms" into the buffer, right-aligned to fieldLen when it is not 0. */
    private static int formatIntoBuffer(long duration, int fieldLen) {
        char sign;
        if (buffer.length < fieldLen) {
            buffer = new char[fieldLen];
        }
        char[] chars = buffer;
        // Zero skips the unit logic and prints a single "0" after fieldLen - 1 spaces; for
        // example, fieldLen 4 gives "   0".
        if (duration == 0) {
            int pos = 0;
            int padEnd = fieldLen - 1;
            while (pos < padEnd) {
                chars[pos] = ' ';
                pos++;
            }
            chars[pos] = '0';
            return pos + 1;
        }
        if (duration > 0) {
            sign = '+';
        } else {
            duration = -duration;
            sign = '-';
        }
        int millis = (int) (duration % 1000);
        int seconds = (int) Math.floor(duration / 1000);
        int days = 0;
        // Worked example with fieldLen 0: 90061001 ms gives millis 1 and 90061 seconds, which
        // split into 1 day, 1 hour, 1 minute and 1 second, printed as "+1d1h1m1s1ms".
        if (seconds > 86400) {
            days = seconds / 86400;
            seconds -= days * 86400;
        }
        int hours = 0;
        if (seconds > 3600) {
            hours = seconds / 3600;
            seconds -= hours * 3600;
        }
        int minutes = 0;
        if (seconds > 60) {
            minutes = seconds / 60;
            seconds -= minutes * 60;
        }
        int pos = 0;
        // The width is estimated first so that leading spaces right-align the result within
        // fieldLen; the final + 1 is for the sign.
        if (fieldLen != 0) {
            int len = countDigits(days, 1, false, 0);
            len += countDigits(hours, 1, len > 0, 2);
            len += countDigits(minutes, 1, len > 0, 2);
            len += countDigits(seconds, 1, len > 0, 2);
            len += countDigits(millis, 2, true, len > 0 ? 3 : 0) + 1;
            while (len < fieldLen) {
                chars[pos] = ' ';
                pos++;
                len++;
            }
        }
        chars[pos] = sign;
        pos++;
        int start = pos;
        boolean zeroPad = fieldLen != 0;
        pos = appendUnit(chars, days, 'd', pos, false, 0);
        pos = appendUnit(chars, hours, 'h', pos, pos != start, zeroPad ? 2 : 0);
        pos = appendUnit(chars, minutes, 'm', pos, pos != start, zeroPad ? 2 : 0);
        pos = appendUnit(chars, seconds, 's', pos, pos != start, zeroPad ? 2 : 0);
        // The millisecond unit is written as 'm' here and completed by the 's' below.
        pos = appendUnit(chars, millis, 'm', pos, true, zeroPad && pos != start ? 3 : 0);
        chars[pos] = 's';
        return pos + 1;
    }

    /* Writes value followed by unit at pos and returns the next free position. */
    private static int appendUnit(char[] chars, int value, char unit, int pos, boolean always, int minDigits) {
        // A zero field is dropped unless always is set, so leading zero fields vanish. Once a
        // hundreds digit is written the tens digit follows, so 105 prints as "105", not "15".
        if (always || value > 0) {
            int start = pos;
            if ((always && minDigits >= 3) || value > 99) {
                int hundreds = value / 100;
                chars[pos] = (char) (hundreds + 48);
                pos++;
                value -= hundreds * 100;
            }
            if ((always && minDigits >= 2) || value > 9 || start != pos) {
                int tens = value / 10;
                chars[pos] = (char) (tens + 48);
                pos++;
                value -= tens * 10;
            }
            chars[pos] = (char) (value + 48);
            chars[pos + 1] = unit;
            return pos + 2;
        }
        return pos;
    }
}
