package com.dm.candybar.icons.builder.helpers;

import javafx.scene.control.Alert;

public class DialogHelper {

  // Modal information dialog, shown until the user closes it.
  public static void showDialog(String title, String message) {
    Alert alert = new Alert(Alert.AlertType.INFORMATION);
    alert.setTitle(title);
    alert.setHeaderText(null);
    alert.setContentText(message);
    alert.showAndWait();
  }
}
