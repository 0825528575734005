package com.dm.candybar.icons.builder.items;

import java.io.File;

public class Category {

  private int mPosition;
  private String mCategory;
  private File mPath;

  public Category(int position, String category, File path) {
    mPosition = position;
    mCategory = category;
    mPath = path;
  }

  public int getPosition() {
    return mPosition;
  }

  public String getCategory() {
    return mCategory;
  }

  public File getPath() {
    return mPath;
  }

  // Turns a folder's title into a category title: "_Google_Apps" gives "Google Apps".
  public static String replaceName(String name) {
    return name.replace("_", " ").trim();
  }
}
