/*
 * Each test loads a fresh view, builds a pack folder under a temporary directory, fires synthetic
 * drag events at the list view, then reads back its Log lines, button states and the files
 * written. A drop fills the log and turns Generate on; a Generate click starts a background writer
 * that the tests wait on, which writes drawable.xml and, if the check box is set, arrays.xml into
 * the folder holding the dropped items. Reset returns the view to its empty state so another drop
 * is accepted.
 */
package com.dm.candybar.icons.builder.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dm.candybar.icons.builder.FxTest;
import com.dm.candybar.icons.builder.items.Log;
import com.sun.javafx.scene.input.DragboardHelper;
import com.sun.javafx.tk.TKClipboard;
import com.sun.javafx.tk.Toolkit;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.event.EventType;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Drives main.fxml and its controller as Main joins them, with drops of real files.
class MainControllerTest extends FxTest {

  /**
   * Expected output for dropCategories: folders 2_Google_Apps, 1System and Games give Games,
   * System, Google Apps in that order, with leading digits dropped and underscores turned into
   * spaces, and icon2 before icon10 by numeric value.
   */
  private static final String DRAWABLE = """
          <?xml version="1.0" encoding="utf-8"?>
          <resources>
          \t<version>1</version>

          \t<category title="Games" />
          \t<item drawable="a" />
          \t<item drawable="b" />

          \t<category title="System" />
          \t<item drawable="clock" />

          \t<category title="Google Apps" />
          \t<item drawable="icon1" />
          \t<item drawable="icon2" />
          \t<item drawable="icon10" />
          </resources>""";

  /**
   * JUnit creates and deletes this directory per test, so files from one test never reach the
   * next.
   */
  @TempDir
  Path mDir;

  private FXMLLoader mLoader;
  private File mPack;

  @BeforeEach
  void load() throws Exception {
    // A new loader per test gives each test its own controller and nodes; loading runs on the FX
    // thread because it creates controls.
    mLoader = new FXMLLoader(MainController.class.getResource("/views/main.fxml"));
    onFx(mLoader::load);
    mPack = mDir.resolve("pack").toFile();
    // The tree mixes a text file inside a category, an upper-case .PNG, digit-run names and a png
    // lying beside the folders, so drops can check which files count.
    for (String name : new String[]{"2_Google_Apps/icon10.png", "2_Google_Apps/icon2.png",
            "2_Google_Apps/icon1.png", "2_Google_Apps/notes.txt", "1System/clock.PNG",
            "Games/b.png", "Games/a.png", "loose.png", "loose/zeta10.png", "loose/zeta2.png",
            "loose/alpha.png", "loose/readme.txt"}) {
      Path file = mPack.toPath().resolve(name);
      Files.createDirectories(file.getParent());
      Files.createFile(file);
    }
  }

  @Test
  void dropOfCategoryFoldersCountsPngsByPosition() throws Exception {
    dropCategories();
    // loose.png, dropped beside the folders, is the one excluded icon; notes.txt is not counted
    // while clock.PNG is, so the extension check ignores case.
    assertEquals(List.of("Adding categories and icons ...", "Category SUCCESSFULLY sorted",
            "Found 3 categories:", "\"Games\" - 2 Icons", "\"System\" - 1 Icon",
            "\"Google Apps\" - 3 Icons", "1 Icon excluded - REASON: placed outside category folder",
            "Categories and icons SUCCESSFULLY added"), logs());
    List<Log> items = this.<ListView<Log>>get("mListView").getItems();
    // Each Log item's position must equal its index in the list.
    for (int i = 0; i < items.size(); i++) {
      assertEquals(i, items.get(i).getPosition());
    }
    assertFalse(get("mGenerate").isDisabled());
  }

  @Test
  void dropOfLooseFilesMakesAllIconsCategory() throws Exception {
    // With no folder in the drop, the three pngs go into one generated category and readme.txt is
    // left out.
    dropLoose();
    assertEquals(List.of("Adding categories and icons ...",
            "No category found, \"All Icons\" category automatically created",
            "\"All Icons\" - 3 Icons", "Categories and icons SUCCESSFULLY added"), logs());
    assertFalse(get("mGenerate").isDisabled());
  }

  @Test
  void dropWithoutPngKeepsGenerateOff() throws Exception {
    // readme.txt alone holds no png, so only the last log line is checked and Generate stays off.
    fire(DragEvent.DRAG_DROPPED, loose("readme.txt"));
    assertEquals("No .png file found", logs().get(logs().size() - 1));
    assertTrue(get("mGenerate").isDisabled());
  }

  @Test
  void dragOverIsRefusedWhileLogHasLines() throws Exception {
    // An empty log accepts the drag; once a drop has filled it, further drags are refused until
    // Reset.
    assertTrue(fire(DragEvent.DRAG_OVER, loose("alpha.png")).isAccepted());
    dropLoose();
    assertFalse(fire(DragEvent.DRAG_OVER, loose("alpha.png")).isAccepted());
  }

  @Test
  void generateWritesDrawableXmlBesideDrop() throws Exception {
    dropCategories();
    generate();
    // The xml lands in pack, the folder holding the dropped items, not inside a category folder.
    assertEquals(DRAWABLE, Files.readString(mPack.toPath().resolve("drawable.xml")));
    assertEquals(List.of("drawable.xml SUCCESSFULLY created",
            "drawable.xml path: " + new File(mPack, "drawable.xml")), lastLogs(2));
    assertEquals(1.0, this.<ProgressBar>get("mProgress").getProgress());
    assertFalse(get("mReset").isDisabled());
    // arrays.xml is written only when its check box is selected.
    assertFalse(new File(mPack, "arrays.xml").exists());
  }

  @Test
  void generateWithArraysXmlWritesBothFiles() throws Exception {
    dropCategories();
    this.<CheckBox>get("mArraysXmlCheck").setSelected(true);
    generate();
    // arrays.xml lists the same names in drawable.xml's order, with a blank line after each
    // category and no titles.
    assertEquals("""
            <?xml version="1.0" encoding="utf-8"?>
            <resources>
            \t<string-array name="icon_pack" >

            \t\t<item>a</item>
            \t\t<item>b</item>

            \t\t<item>clock</item>

            \t\t<item>icon1</item>
            \t\t<item>icon2</item>
            \t\t<item>icon10</item>

            \t</string-array>
            </resources>""", Files.readString(mPack.toPath().resolve("arrays.xml")));
    assertTrue(logs().contains("drawable.xml path: " + new File(mPack, "drawable.xml")));
    assertEquals(List.of("arrays.xml SUCCESSFULLY created",
            "arrays.xml path: " + new File(mPack, "arrays.xml")), lastLogs(2));
  }

  @Test
  void generateKeepsExistingDrawableXml() throws Exception {
    // pack already exists from load, so this makes drawable.xml present before the drop.
    Files.writeString(mPack.toPath().resolve("drawable.xml"), "old");
    dropCategories();
    generate();
    assertEquals("old", Files.readString(mPack.toPath().resolve("drawable.xml")));
    // The new file is named drawable_ plus digits rather than overwriting the old one, and exactly
    // one such file must appear.
    File[] written = mPack.listFiles((dir, name) -> name.matches("drawable_\\d+\\.xml"));
    assertEquals(1, written.length);
    assertEquals(DRAWABLE, Files.readString(written[0].toPath()));
  }

  @Test
  void generateAfterLooseDropSortsByNameOnly() throws Exception {
    dropLoose();
    generate();
    // Names are sorted alone under the single All Icons title: alpha, then zeta2 before zeta10.
    assertTrue(Files.readString(mPack.toPath().resolve("loose/drawable.xml")).endsWith("""
            \t<category title="All Icons" />
            \t<item drawable="alpha" />
            \t<item drawable="zeta2" />
            \t<item drawable="zeta10" />
            </resources>"""));
  }

  @Test
  void generateIntoMissingFolderReportsNoPath() throws Exception {
    dropCategories();
    // Reverse order deletes children before their folders, so pack itself is gone after the drop
    // and the writer has no folder to write to.
    try (Stream<Path> files = Files.walk(mPack.toPath())) {
      files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
    }
    generate();
    assertEquals("Unable to build drawable.xml", logs().get(logs().size() - 1));
  }

  @Test
  void resetClearsLogAndIconsForNextDrop() throws Exception {
    dropCategories();
    generate();
    onFx(() -> {
      this.<Button>get("mReset").fire();
      return null;
    });
    // Reset empties the log, so the next drop is accepted and counted from scratch.
    assertTrue(logs().isEmpty());
    ProgressBar progress = get("mProgress");
    assertEquals(0.0, progress.getProgress());
    assertTrue(progress.isDisabled());
    assertTrue(get("mGenerate").isDisabled());
    fire(DragEvent.DRAG_DROPPED, loose("alpha.png"));
    // Only the one icon from the new drop is counted, so nothing from the earlier drop is kept.
    assertTrue(logs().contains("\"All Icons\" - 1 Icon"));
  }

  private void dropCategories() throws Exception {
    // The folders are dropped in an order other than the output's, so the expected order comes
    // from the folder names.
    fire(DragEvent.DRAG_DROPPED, new File(mPack, "2_Google_Apps"), new File(mPack, "1System"),
            new File(mPack, "Games"), new File(mPack, "loose.png"));
  }

  private void dropLoose() throws Exception {
    fire(DragEvent.DRAG_DROPPED, loose("zeta10.png"), loose("zeta2.png"), loose("alpha.png"),
            loose("readme.txt"));
  }

  private File loose(String name) {
    return new File(mPack, "loose/" + name);
  }

  private DragEvent fire(EventType<DragEvent> type, File... files) throws Exception {
    return onFx(() -> {
      // A local clipboard stands for the drag source, offering a copy as a file manager does.
      TKClipboard local = Toolkit.getToolkit().createLocalClipboard();
      // The proxy answers getTransferModes with COPY and passes every other call to the local
      // clipboard, which keeps the files set below.
      Dragboard dragboard = DragboardHelper.createDragboard((TKClipboard) Proxy.newProxyInstance(
              TKClipboard.class.getClassLoader(), new Class<?>[]{TKClipboard.class},
              (proxy, method, args) -> method.getName().equals("getTransferModes")
                      ? Set.of(TransferMode.COPY) : method.invoke(local, args)));
      ClipboardContent content = new ClipboardContent();
      content.putFiles(Arrays.asList(files));
      // setContent stores the file list that the controller's handlers read back from the event's
      // dragboard.
      dragboard.setContent(content);
      // Coordinates are zero and gesture source, target and pick result are null.
      DragEvent event = new DragEvent(type, dragboard, 0, 0, 0, 0, TransferMode.COPY, null, null,
              null);
      get("mListView").fireEvent(event);
      // Returning the event lets callers read isAccepted, which is set when a handler accepts a
      // transfer mode.
      return event;
    });
  }

  // Clicks Generate and waits for the writer task, which turns Generate back on when it ends.
  private void generate() throws Exception {
    onFx(() -> {
      this.<Button>get("mGenerate").fire();
      return null;
    });
    waitFor(() -> !get("mGenerate").isDisabled());
  }

  private List<String> logs() throws Exception {
    return onFx(() -> this.<ListView<Log>>get("mListView").getItems().stream()
            .map(log -> log.getLog().strip()).collect(Collectors.toList()));
  }

  private List<String> lastLogs(int count) throws Exception {
    List<String> logs = logs();
    // Throws IndexOutOfBoundsException if the log holds fewer than count lines.
    return logs.subList(logs.size() - count, logs.size());
  }

  @SuppressWarnings("unchecked")
  private <T extends javafx.scene.Node> T get(String id) {
    // The namespace maps each fx:id in main.fxml to its node; an unknown id gives null, and a
    // wrong type fails at the caller's cast.
    return (T) mLoader.getNamespace().get(id);
  }
}
