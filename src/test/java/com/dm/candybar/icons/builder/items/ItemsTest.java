/*
 * Checks two static item helpers: Icon's two sorts over one mixed list, and Log.buildLog's word
 * wrapping, measured with Text nodes on the FX thread.
 */
package com.dm.candybar.icons.builder.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dm.candybar.icons.builder.FxTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.text.Text;
import org.junit.jupiter.api.Test;

class ItemsTest extends FxTest {

  @Test
  void sortsOrderNamesAlphanumerically() {
    // The 21- and 20-digit names exceed the range of long, so ordering them by value needs a
    // comparison that does not parse them.
    List<Icon> icons = new ArrayList<>(List.of(new Icon(1, "B", "icon10.png"),
            new Icon(1, "B", "icon2.png"), new Icon(0, "A", "b.png"), new Icon(1, "B", "a1.png"),
            new Icon(1, "B", "n100000000000000000000.png"),
            new Icon(1, "B", "n99999999999999999999.png"), new Icon(0, "C", "a.png")));
    // Position, then category, then digit runs by value, without overflow on long runs.
    assertEquals(List.of("b.png", "a.png", "a1.png", "icon2.png", "icon10.png",
            "n99999999999999999999.png", "n100000000000000000000.png"),
            names(Icon.sortIconCategory(icons)));
    // Sorting by name ignores position and category; a1.png precedes a.png because, run by run,
    // the text run a is a prefix of the single text run a.png.
    assertEquals(List.of("a1.png", "a.png", "b.png", "icon2.png", "icon10.png",
            "n99999999999999999999.png", "n100000000000000000000.png"),
            names(Icon.sortIconName(icons)));
  }

  @Test
  void buildLogWrapsLongLinesAt580Pixels() throws Exception {
    String message = String.join(" ", Collections.nCopies(60, "word"));
    String log = onFx(() -> Log.buildLog(message));
    // Wrapping only turns spaces into line breaks, so joining the lines with spaces restores the
    // message.
    assertEquals(message, log.replace("\n", " "));
    assertTrue(log.split("\n").length > 1);
    for (String line : log.split("\n")) {
      // Each line, measured as a Text in its default font, must fit within 580 pixels.
      assertTrue(onFx(() -> new Text(line).getLayoutBounds().getWidth()) <= 580);
    }
  }

  private static List<String> names(List<Icon> icons) {
    return icons.stream().map(Icon::getName).collect(Collectors.toList());
  }
}
