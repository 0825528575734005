package com.dm.candybar.icons.builder.items;

import com.dm.candybar.icons.builder.utils.AlphanumComparator;

import java.util.Collections;
import java.util.List;

public class Icon {

  private int mPosition;
  private String mCategory;
  private String mName;

  public Icon(int position, String category, String name) {
    mPosition = position;
    mCategory = category;
    mName = name;
  }

  public int getPosition() {
    return mPosition;
  }

  public String getCategory() {
    return mCategory;
  }

  public String getName() {
    return mName;
  }

  /**
   * Only the last extension is removed: "a.b.png" gives "a.b". A name with no dot is returned
   * unchanged.
   */
  public static String getNameWithoutExt(String file) {
    int pos = file.lastIndexOf(".");
    if (pos == -1) { return file; }
    return file.substring(0, pos);
  }

  /**
   * Sorts in place and returns the same list, ordered by category position, then
   * alphanumerically by category title and by name. A comparison exception is swallowed.
   */
  public static List<Icon> sortIconCategory(List<Icon> icons) {
    try {
      Collections.sort(icons, new AlphanumComparator() {
        @Override
        public int compare(Object o1, Object o2) {
          int position1 = ((Icon) o1).getPosition();
          int position2 = ((Icon) o2).getPosition();
          int pos = (position1 < position2 ? -1 : (position1 == position2) ? 0 : 1);
          // Category position first, then category title, as folders may share a position, then
          // icon name.
          if (pos == 0) {
            pos = super.compare(((Icon) o1).getCategory(), ((Icon) o2).getCategory());
          }
          return pos != 0 ? pos : super.compare(((Icon) o1).getName(), ((Icon) o2).getName());
        }
      });
    } catch (Exception ignored) {}
    return icons;
  }

  /**
   * Ignores position and orders only alphanumerically by name. This is used when every icon is in
   * "All Icons".
   */
  public static List<Icon> sortIconName(List<Icon> icons) {
    try {
      Collections.sort(icons, new AlphanumComparator() {
        @Override
        public int compare(Object o1, Object o2) {
          return super.compare(((Icon) o1).getName(), ((Icon) o2).getName());
        }
      });
    } catch (Exception ignored) {}
    return icons;
  }
}
