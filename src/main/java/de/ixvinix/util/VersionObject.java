/*
 * Parses dotted version strings into an int array and orders them component by component. equals
 * and hashCode follow the same rule as compareTo, treating missing and trailing zero components as
 * equal, so 1.2 and 1.2.0 match. incrementVersion changes the array in place when it has two or
 * more components.
 */
package de.ixvinix.util;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

 /**
  * Representation of a version of the form N.N.N. You can compare two version objects,
  * to find out which one is newer.
  */
 public class VersionObject implements Comparable<VersionObject>
   {

   /**
    * This class' logger
    */
   private static final Logger LOGGER = Logger.getLogger(VersionObject.class.getName());

   public final int[] numbers;

   /**
    * Drops everything from the first hyphen, splits on dots and skips empty parts, so 2.10.3-beta
    * gives [2,10,3]. On a null string or a non-numeric part a warning is logged and the parts
    * parsed so far are kept: 1.2.x gives [1,2], and null gives an empty array.
    */
   public VersionObject(String version)
     {
     List<Integer> parts = new LinkedList<>();
     try
       {
       String[] split = version.split("-")[0].split("\\.");
       for (String s : split)
         {
         if (!s.isEmpty())
           parts.add(Integer.parseInt(s));
         }
       }
     catch (NullPointerException | NumberFormatException ex)
       {
       LOGGER.warning("Invalid version format: " + version);
       }
     numbers = parts.stream()
       .mapToInt(Integer::intValue)
       .toArray();
     }

   @Override
   public int compareTo(VersionObject another)
     {
     // Missing elements of the shorter version count as zero
     int maxLength = Math.max(numbers.length, another.numbers.length);

     for (int i = 0; i < maxLength; i++)
       {
       int left = i < numbers.length ? numbers[i] : 0;
       int right = i < another.numbers.length ? another.numbers[i] : 0;
       if (left != right)
         {
         return Integer.compare(left, right);
         }
       }

     return 0;
     }

   public String incrementVersion()
     {
     // An empty version yields 1 and a single component N yields N.1, both without changing
     // numbers; otherwise the last component is raised in place, e.g. 1.2.3 becomes 1.2.4.
     if (numbers.length == 0)
       return "1";
     if (numbers.length == 1)
       return numbers[0] + ".1";
     numbers[numbers.length - 1]++;
     return toString();
     }

   @Override
   public boolean equals(Object another)
     {
     if (another instanceof VersionObject)
       return compareTo((VersionObject) another) == 0;
     return false;
     }

   @Override
   public int hashCode()
     {
     int hashcode = 0;
     // Trailing zeros are ignored, as they are in compareTo
     int length = numbers.length;
     while (length > 0 && numbers[length - 1] == 0)
       length--;
     for (int i = 0; i < length; i++)
       hashcode = (hashcode << 4) + numbers[i];
     return hashcode;
     }

   @Override
   public String toString()
     {
     if (numbers.length == 0)
       return "";
     StringBuilder sb = new StringBuilder();
     for (int i = 0; i < numbers.length; i++)
       {
       if (i > 0)
         sb.append('.');
       sb.append(numbers[i]);
       }
     return sb.toString();
     }

   public boolean isHigherOrEqualsThan(VersionObject version)
     {
     return this.compareTo(version) >= 0;
     }

   public boolean isHigherThan(VersionObject version)
     {
     return this.compareTo(version) > 0;
     }
   }
