/*
 * Lets a user drop folders or files onto a log list, collect the PNG icons found there and write
 * them out as drawable.xml and, if chosen, arrays.xml. A drop fills mIcons and sets mParent and
 * mIsContainsCategory. The generate Task later reads all three on a background thread. Generate is
 * enabled only after a drop has found at least one PNG. Reset clears the icons and the log, which
 * is what allows a new drop. Every message goes through addItem into mLogs, which backs the list
 * view.
 */
package com.dm.candybar.icons.builder.controllers;

import com.dm.candybar.icons.builder.helpers.DialogHelper;
import com.dm.candybar.icons.builder.helpers.FileHelper;
import com.dm.candybar.icons.builder.items.Category;
import com.dm.candybar.icons.builder.items.Icon;
import com.dm.candybar.icons.builder.items.Log;
import com.dm.candybar.icons.builder.views.ListViewCell;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;

public class MainController implements Initializable {

  @FXML
  private ListView<Log> mListView;

  @FXML
  private Button mGenerate;

  @FXML
  private Button mReset;

  @FXML
  private CheckBox mArraysXmlCheck;

  @FXML
  private ProgressBar mProgress;

  /**
   * Backs the list view; each Log records the list size at the moment it was added.
   */
  private ObservableList<Log> mLogs;
  /**
   * Filled by a drop, sorted in place by the generate task and cleared by reset.
   */
  private List<Icon> mIcons;
  /**
   * Parent directory of the first dropped item; both output files are written into it.
   */
  private String mParent;
  /**
   * Set on every drop; it makes the task sort by category position instead of by icon name alone.
   */
  private boolean mIsContainsCategory;

  @Override
  public void initialize(URL location, ResourceBundle resources) {
    mIsContainsCategory = false;
    mIcons = new ArrayList<>();
    mLogs = FXCollections.observableArrayList();
    mListView.setItems(mLogs);
    mListView.setCellFactory(listView -> new ListViewCell());
    // Stays disabled until a drop yields at least one PNG.
    mGenerate.setDisable(true);
    mProgress.setDisable(true);
  }

  @FXML
  private void OnGenerateIcons(ActionEvent event) {
    mProgress.setDisable(false);
    addItem("Building drawable.xml ...\n");
    Task task = getDrawableBuilder(mArraysXmlCheck.isSelected());
    mProgress.progressProperty().bind(task.progressProperty());
    mGenerate.setDisable(true);
    mReset.setDisable(true);
    Thread thread = new Thread(task);
    thread.setDaemon(true);
    thread.start();
  }

  @FXML
  private void OnReset(ActionEvent event) {
    // A bound property cannot be set, so it must be unbound before setProgress.
    mProgress.progressProperty().unbind();
    mProgress.setProgress(0);
    mProgress.setDisable(true);
    mGenerate.setDisable(true);
    mIcons.clear();
    // The items are the mLogs list, so this also empties the log, and OnDragOver then accepts
    // drops again.
    mListView.getItems().clear();
    mListView.scrollTo(0);
  }

  @FXML
  private void OnAbout(ActionEvent event) {
    DialogHelper.showDialog("About", "CandyBar Icons Builder\nVersion 0.0.5\nCreated by Jordan " +
            "Ellery");
  }

  @FXML
  private void OnDragOver(DragEvent event) {
    if (event.getDragboard().hasFiles()) {
      // A non-empty log means an earlier drop or build, so the drop is refused until reset.
      if (mLogs.size() > 0) {
        return;
      }
      event.acceptTransferModes(TransferMode.COPY);
    } else {
      event.consume();
    }
  }

  @FXML
  private void OnDragDropped(DragEvent event) {
    addItem("Adding categories and icons ...\n");
    List<Category> categories = new ArrayList<>();
    Dragboard dragboard = event.getDragboard();
    if (dragboard.hasFiles()) {
      // Directories and files in the drop are taken to share this parent folder.
      mParent = dragboard.getFiles().get(0).getParent();
      int excluded = 0;
      for (File file : dragboard.getFiles()) {
        if (file.isDirectory()) {
          String name = file.getName();
          // Folder "3 Apps" gives position 3, and every "3" is removed from the name, leaving "
          // Apps"; a folder with no digits keeps its name and gets position 0.
          int position = getIntegerValue(name);
          categories.add(new Category(position, position > 0 ? name.replaceAll(String.valueOf(position),
                  "") : name, file));
        } else {
          // Loose files are ignored when any folder is dropped; they are used as icons only when
          // no folder is present.
          excluded++;
        }
      }
      if (categories.size() > 0) {
        mIsContainsCategory = true;
        try {
          // Ascending by position; Collections.sort is stable, so folders with equal positions
          // keep their drop order.
          Collections.sort(categories, (category1, category2) -> {
            int position1 = category1.getPosition();
            int position2 = category2.getPosition();
            return (position1 < position2 ? -1 : (position1 == position2) ? 0 : 1);
          });
          addItem("Category SUCCESSFULLY sorted\n");
        } catch (Exception e) {
          addItem("UNABLE to sort category\n");
        }
        addItem("Found " + categories.size() + " categor" + (categories.size() > 1 ?
                "ies:\n" : "y:\n"));
        for (Category category : categories) {
          int count = 0;
          // Only direct children are read, with no recursion; listFiles returns null if the path
          // cannot be listed.
          File[] subFiles = category.getPath().listFiles();
          if (subFiles != null) {
            for (File subFile : subFiles) {
              String iconCategory = Category.replaceName(category.getCategory());
              Icon icon = new Icon(category.getPosition(), iconCategory, subFile.getName());
              // An Icon is built for every child, but only files whose extension matches .png,
              // ignoring case, are kept and counted.
              if (FileHelper.getFileExt(subFile.getName()).equalsIgnoreCase(".png")) {
                mIcons.add(icon);
                count++;
              }
            }
          }
          addItem("\"" + Category.replaceName(category.getCategory()) + "\" - " + count +
                  (count != 1 ? " Icons\n" : " Icon\n"));
        }
      } else {
        mIsContainsCategory = false;
        addItem("No category found, \"All Icons\" category automatically created\n");
        // Each dropped PNG goes into one category with position 0.
        for (File file : dragboard.getFiles()) {
          Icon icon = new Icon(0, "All Icons", file.getName());
          if (FileHelper.getFileExt(file.getName()).equalsIgnoreCase(".png")) {
            mIcons.add(icon);
          }
        }
        addItem("\"All Icons\" - " + mIcons.size() + (mIcons.size() != 1 ? " Icons\n" : " Icon\n"));
      }
      // Only reported when categories exist, because otherwise these files were used as icons.
      if (categories.size() > 0 && excluded > 0) {
        addItem(excluded + (excluded > 1 ? " Icons" : " Icon") + " excluded" +
                " - REASON: placed outside category folder\n");
      }
      if (mIcons.size() > 0) {
        addItem("Categories and icons SUCCESSFULLY added\n");
        mGenerate.setDisable(false);
      } else {
        // Generate stays disabled, so nothing can be built from an empty list.
        addItem("No .png file found");
      }
    }
  }

  /**
   * Wraps the message, tags it with the next index and scrolls to it. It changes the list view, so
   * it must run on the FX thread; this is why the task calls it through Platform.runLater.
   */
  private void addItem(String message) {
    String log = Log.buildLog(message);
    mLogs.add(new Log(mLogs.size(), log));
    mListView.scrollTo(mLogs.size() - 1);
  }

  // Digits in a folder name give the category position; 0 when there are none.
  private int getIntegerValue(String name) {
    try {
      // Every digit is concatenated: "v2 set10" gives "210", which is 210. If there are no digits,
      // or the number is too large for an int, parseInt throws and 0 is returned.
      return Integer.parseInt(name.replaceAll("\\D", ""));
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * The two flags record write failures inside call() so that succeeded(), on the FX thread, knows
   * what to report.
   */
  private Task getDrawableBuilder(boolean arraysXml) {
    return new Task<Void>() {

      private boolean isDrawableXmlCreated = true;
      private boolean isArraysXmlCreated = true;
      // The paths are fixed from mParent when the task is created; call() may swap them for
      // timestamped names.
      File drawable = new File(mParent + "/drawable.xml");
      File arrays = new File(mParent + "/arrays.xml");

      @Override
      protected Void call() throws Exception {
        // With arrays.xml, both loops share one counter, so the progress stops at half after
        // drawable.xml: 50 icons give a max of 100, and the first loop ends at 50/100.
        int max = arraysXml ? mIcons.size() * 2 : mIcons.size();
        int counter = 0;
        if (!isCancelled()) {
          if (mIsContainsCategory) {
            // The helpers sort in place and return the same list.
            mIcons = Icon.sortIconCategory(mIcons);
          } else {
            mIcons = Icon.sortIconName(mIcons);
          }
          if (drawable.exists()) {
            // An existing file is never overwritten; the output goes to drawable_ plus the current
            // milliseconds instead.
            drawable = new File(mParent + "/drawable_" + System.currentTimeMillis() + ".xml");
          }
          // The writer is closed even when appending fails.
          try (Writer out = new BufferedWriter(new OutputStreamWriter(
                  new FileOutputStream(drawable), "UTF8"))) {
            out.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append(System.lineSeparator())
                    .append("<resources>").append(System.lineSeparator()).append("\t")
                    .append("<version>1</version>").append(System.lineSeparator());
            String category = "";
            for (Icon icon : mIcons) {
              // Because the list is sorted with categories grouped, each category header is
              // written once, before its first icon.
              if (!category.equals(icon.getCategory())) {
                category = icon.getCategory();
                out.append(System.lineSeparator()).append("\t<category title=\"")
                        .append(icon.getCategory()).append("\" />")
                        .append(System.lineSeparator());
              }
              // Only the last extension is dropped: "camera.png" becomes "camera".
              String name = Icon.getNameWithoutExt(icon.getName());
              out.append("\t<item drawable=\"").append(name).append("\" />")
                      .append(System.lineSeparator());
              counter++;
              updateProgress(counter, max);
            }
            out.append("</resources>");
            out.flush();
            out.close();
          } catch (Exception e) {
            // This runs on the worker thread, so the log update is posted to the FX thread.
            isDrawableXmlCreated = false;
            e.printStackTrace();
            Platform.runLater(() -> addItem("Unable to build drawable.xml\n"));
          }
          // With drawable.xml only, succeeded() reports the success, so nothing is logged here.
          if (!arraysXml) {
            return null;
          }

          // succeeded() reports only arrays.xml in this mode, so the success of drawable.xml is
          // logged here.
          Platform.runLater(() -> {
            if (isDrawableXmlCreated) {
              addItem("drawable.xml SUCCESSFULLY created\n");
              addItem("drawable.xml path: " + drawable.toString() + "\n");
            }
            addItem("Building arrays.xml ...\n");
          });

          if (arrays.exists()) {
            arrays = new File(mParent + "/arrays_" + System.currentTimeMillis() + ".xml");
          }
          // The writer is closed even when appending fails.
          try (Writer out = new BufferedWriter(new OutputStreamWriter(
                  new FileOutputStream(arrays), "UTF8"))) {
            out.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append(System.lineSeparator())
                    .append("<resources>").append(System.lineSeparator()).append("\t")
                    .append("<string-array name=\"icon_pack\" >").append(System.lineSeparator());
            String category = "";
            for (Icon icon : mIcons) {
              if (!category.equals(icon.getCategory())) {
                category = icon.getCategory();
                // In arrays.xml a category change only adds a blank line; no title is written.
                out.append(System.lineSeparator());
              }
              String name = Icon.getNameWithoutExt(icon.getName());
              out.append("\t\t<item>").append(name).append("</item>")
                      .append(System.lineSeparator());
              // The counter continues from the drawable loop, so the progress moves on from the
              // half-way mark.
              counter++;
              updateProgress(counter, max);
            }
            out.append(System.lineSeparator()).append("\t</string-array>")
                    .append(System.lineSeparator()).append("</resources>");
            out.flush();
            out.close();
          } catch (Exception e) {
            isArraysXmlCreated = false;
            e.printStackTrace();
            Platform.runLater(() -> addItem("Unable to build arrays.xml\n"));
          }
        }
        return null;
      }

      @Override
      protected void succeeded() {
        super.succeeded();
        if (arraysXml ? isArraysXmlCreated : isDrawableXmlCreated) {
          addItem(arraysXml ? "arrays.xml SUCCESSFULLY created\n" : "drawable.xml SUCCESSFULLY created\n");
          addItem(arraysXml ? "arrays.xml path: " + arrays.toString() + "\n" : "drawable.xml " +
                  "path: " + drawable.toString() + "\n");
        }
        mGenerate.setDisable(false);
        mReset.setDisable(false);
      }
    };
  }
}
