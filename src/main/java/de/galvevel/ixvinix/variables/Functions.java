package de.galvevel.ixvinix.variables;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;

public class Functions {
  /**
   * Replace Date stamp strings by resolving them to current dates.
   *
   * @param params A piped string containing the components in the given order: functionname|todayString|dateFormat|dayOffset<br/><ul>
   *                  <li>"date" (mandatory) denotes the registered function name (currently only "date" is supported).</li>
   *                  <li>"today" (optional, default = now) denotes the start date. Can be one of the strings ["today", "tomorrow", "yesterday"]
   *                  or any other date string with the format yyyy-MM-dd.</li>
   *                  <li>dateFormat (optional, default = yyyy-MM-dd) is the format string that is being used to format the result for output.</li>
   *                  <li>dayOffset (optional, default = 0) is the number of days to be added or subtracted to/from the start date.</li>
   *                  </ul> For a proper processing of the function, at least "date" has to be given.
   * @return the date string with format as indicated by the parameters.
   */
  public static String replaceDynamicDates(String params) {
    String dateFormat = "yyyy-MM-dd";
    // The pipe is escaped because split takes a regex; trailing empty parts are dropped, so
    // "date|today|" yields two parts.
    String[] parts = params.split("\\|");
    LocalDateTime resultdate = LocalDateTime.now();
    int nComponents = parts.length;
    // Any first part other than "date", including empty input, returns null; params must not be
    // null.
    if ((nComponents > 0) && "date".equals(parts[0])) {
      int adjustDays = 0;
      if (nComponents > 1) {
        String dateString = parts[1];
        if (dateString != null) {
          if ("tomorrow".equals(dateString)) {
            adjustDays = +1;
          } else if ("yesterday".equals(dateString)) {
            adjustDays = -1;
          } else if ("today".equals(dateString)) {
            adjustDays = 0;
          } else {
            try {
              // Accepts yyyy-MM-dd with an optional " HH:mm:ss"; missing time fields default to
              // midnight.
              DateTimeFormatter formatter = new DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd").optionalStart()
                      .appendPattern(" HH:mm:ss") // subsequently optional
                      .optionalEnd()
                      .parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
                      .parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
                      .parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
                      .toFormatter();
              resultdate = LocalDateTime.parse(dateString, formatter);
            } catch (DateTimeParseException pe) {
              // An unparseable start date falls back to the current time.
              resultdate = LocalDateTime.now();
            }
          }
        }
      }
      // An empty format part keeps the default yyyy-MM-dd.
      if ((nComponents > 2) && (!parts[2].isEmpty())) {
        dateFormat = parts[2];
      }
      Integer plusDays = 0;
      if (nComponents > 3) {
        try {
          plusDays = Integer.valueOf(parts[3]);
        } catch (NumberFormatException nfe) {
          // A non-numeric offset counts as zero days.
          plusDays = 0;
        }
      }
      // Keyword shift and offset add up: "date|tomorrow|yyyyMMdd|2" gives now plus 3 days.
      return resultdate.plusDays(plusDays.intValue() + adjustDays).format(DateTimeFormatter.ofPattern(dateFormat));
    } else {
      return null;
    }
  }

}
