package com.dm.candybar.icons.builder.utils;

import java.util.Comparator;

/**
 * Orders strings by runs: two runs of digits by their numeric value, other runs as text, so
 * "icon2" comes before "icon10".
 */
public class AlphanumComparator implements Comparator<Object> {

  @Override
  public int compare(Object o1, Object o2) {
    String s1 = o1.toString();
    String s2 = o2.toString();
    int i1 = 0;
    int i2 = 0;
    while (i1 < s1.length() && i2 < s2.length()) {
      String run1 = getRun(s1, i1);
      String run2 = getRun(s2, i2);
      i1 += run1.length();
      i2 += run2.length();
      int result = isDigit(run1) && isDigit(run2) ? compareNumbers(run1, run2) : run1.compareTo(run2);
      if (result != 0) {
        return result;
      }
    }
    // All runs so far are equal, so the string with nothing left comes first.
    return Integer.compare(s1.length() - i1, s2.length() - i2);
  }

  private static boolean isDigit(String run) {
    return Character.isDigit(run.charAt(0));
  }

  // The run of digits, or of other characters, that starts at the index.
  private static String getRun(String s, int start) {
    boolean digit = Character.isDigit(s.charAt(start));
    int end = start + 1;
    while (end < s.length() && Character.isDigit(s.charAt(end)) == digit) {
      end++;
    }
    return s.substring(start, end);
  }

  // Compares digit runs of any length without parsing them: fewer significant digits is smaller.
  private static int compareNumbers(String run1, String run2) {
    String n1 = run1.replaceFirst("^0+", "");
    String n2 = run2.replaceFirst("^0+", "");
    return n1.length() != n2.length() ? Integer.compare(n1.length(), n2.length()) : n1.compareTo(n2);
  }
}
