/*
 * Builds the main window by calling Main.start on a fresh Stage on the FX thread, then checks its
 * fixed scene, its initial control states and the About dialog's open and close cycle. Windows are
 * found by title through Window.getWindows, and each test closes its stage on the FX thread so the
 * next test starts without it.
 */
package com.dm.candybar.icons.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.Test;

class MainTest extends FxTest {

  @Test
  void startShowsFixedWindowWithGenerateAndProgressOff() throws Exception {
    Stage stage = showMain();
    onFx(() -> {
      Parent root = stage.getScene().getRoot();
      assertEquals("CandyBar Icons Builder", stage.getTitle());
      // 720 by 510 is the scene's content size, not the outer stage size with decorations.
      assertEquals(720, stage.getScene().getWidth());
      assertEquals(510, stage.getScene().getHeight());
      assertFalse(stage.isResizable());
      assertTrue(root.lookup("#mListView") instanceof ListView);
      // Generate and the progress bar start off and are enabled only by a drop and a generate run.
      assertTrue(root.lookup("#mGenerate").isDisabled());
      assertTrue(root.lookup("#mProgress").isDisabled());
      stage.close();
      return null;
    });
  }

  @Test
  void aboutOpensDialogUntilClosed() throws Exception {
    Stage stage = showMain();
    Button about = onFx(() -> (Button) stage.getScene().getRoot().lookupAll(".button").stream()
            .filter(node -> "About".equals(((Button) node).getText())).findFirst().get());
    // The dialog waits for the user, so the click is not awaited.
    Platform.runLater(about::fire);
    // The dialog opens as its own window, so polling the window list is how the test learns it is
    // showing.
    waitFor(() -> findAbout() != null);
    onFx(() -> {
      DialogPane pane = (DialogPane) findAbout().getScene().getRoot();
      assertEquals("CandyBar Icons Builder\nVersion 0.0.5\nCreated by Jordan Ellery",
              pane.getContentText());
      ((Button) pane.lookupButton(ButtonType.OK)).fire();
      return null;
    });
    // Waiting for the window to vanish proves OK closed it before the main stage is closed.
    waitFor(() -> findAbout() == null);
    onFx(() -> {
      stage.close();
      return null;
    });
  }

  private static Stage showMain() throws Exception {
    return onFx(() -> {
      Stage window = new Stage();
      new Main().start(window);
      return window;
    });
  }

  private static Stage findAbout() {
    // Returns the first window titled About, or null when none is showing; each window is cast to
    // Stage.
    return (Stage) Window.getWindows().stream()
            .filter(window -> "About".equals(((Stage) window).getTitle())).findFirst().orElse(null);
  }
}
