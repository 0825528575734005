/*
 * Shows each Log in a JavaFX list as a row pairing a fixed-width position number with the log
 * text, reusing one HBox per cell across updates.
 */
package com.dm.candybar.icons.builder.views;

import com.dm.candybar.icons.builder.items.Log;

import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class ListViewCell extends ListCell<Log> {
    private HBox hbox = new HBox();
    private Label position = new Label();
    private Label label = new Label();

    public ListViewCell() {
        // The 35-pixel width and 15-pixel right margin keep the text column aligned on every row.
        position.setPrefWidth(35);
        HBox.setMargin(position, new Insets(0, 15, 0, 0));
        hbox.getChildren().addAll(
                position,
                label
        );
        HBox.setHgrow(label, Priority.ALWAYS);
    }

    @Override
    public void updateItem(Log item, boolean empty) {
        // Called first so ListCell keeps its item and empty state consistent.
        super.updateItem(item, empty);
        if (item != null) {
            position.setText(item.getPosition() + "");
            label.setText(item.getLog());
            setGraphic(hbox);
        } else {
            // A reused cell with no item would otherwise still show a previous row's entry.
            setGraphic(null);
        }
    }
}
