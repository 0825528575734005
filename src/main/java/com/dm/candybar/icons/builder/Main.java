/*
 * Starts the JavaFX application and shows one non-resizable window whose 720 by 510 scene is
 * loaded from the main.fxml view resource.
 */
package com.dm.candybar.icons.builder;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class Main extends Application {

    public static void main(String[] args){
        launch(args);
    }

    public void start(Stage window) throws Exception {
        Parent root = FXMLLoader.load(Main.class.getResource("/views/main.fxml"));
        // The window is not resizable, so this size is its final size.
        Scene scene = new Scene(root, 720, 510);

        window.setTitle("CandyBar Icons Builder");
        window.setScene(scene);
        window.setResizable(false);
        window.show();
    }
}
