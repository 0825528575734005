package com.dm.candybar.icons.builder.helpers;

public class FileHelper {

  // The extension from the last dot, dot included: "clock.png" gives ".png"; "" without a dot.
  public static String getFileExt(String name) {
    int pos = name.lastIndexOf(".");
    return pos == -1 ? "" : name.substring(pos);
  }
}
