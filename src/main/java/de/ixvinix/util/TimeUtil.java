/*
 * Static helpers that turn a Duration or a LocalDateTime into fixed-format text; the private
 * constructor blocks instances.
 */
package de.ixvinix.util;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Display texts for durations and time stamps.
 */
public class TimeUtil {

    /**
     * One shared formatter is enough because DateTimeFormatter is immutable and thread-safe.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private TimeUtil() {
    }

    /**
     * Formats a duration as hours:minutes:seconds.millis, for example "1:02:03.004".
     */
    public static String formatDuration(Duration duration) {
        // Hours are the total and are not wrapped at 24, so 26 hours and 5 milliseconds print as
        // "26:00:00.005"; only minutes, seconds and millis are parts, padded to two, two and three
        // digits.
        return String.format("%d:%02d:%02d.%03d", duration.toHours(), duration.toMinutesPart(),
                duration.toSecondsPart(), duration.toMillisPart());
    }

    /**
     * Any fraction of a second is dropped.
     */
    public static String format(LocalDateTime dateTime) {
        return FORMATTER.format(dateTime);
    }
}
