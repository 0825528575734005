/*
 * Holds one log line with its index and text, and wraps message text so that it fits the list
 * width.
 */
package com.dm.candybar.icons.builder.items;

import javafx.scene.text.Text;

public class Log {

  private int mPosition;
  private String mLog;

  public Log(int position, String log) {
    mPosition = position;
    mLog = log;
  }

  public int getPosition() {
    return mPosition;
  }

  public String getLog() {
    return mLog;
  }

  // Word-wraps the text so that no rendered line is wider than 580 pixels.
  public static String buildLog(String input) {
    // Words build up in tempLog. When the next word would push the measured width past 580,
    // tempLog moves to finalLog on a new line and the word starts the next line. A single word
    // wider than 580 stays whole on its own line. The last word flushes what remains.
    String finalLog = "";
    String tempLog = "";
    String[] strings = input.split(" ");
    for (int i = 0; i < strings.length; i++) {
      Text text = new Text(tempLog.length() > 0 ? tempLog + " " + strings[i] : tempLog + strings[i]);
      if (text.getLayoutBounds().getWidth() > 580) {
        if (finalLog.length() > 0) {
          finalLog += "\n";
        }
        finalLog += tempLog;
        tempLog = strings[i];
      } else {
        if (tempLog.length() > 0) {
          tempLog += " ";
        }
        tempLog += strings[i];
      }
      if (i == strings.length - 1) {
        if (finalLog.length() > 0) {
          finalLog += "\n";
        }
        finalLog += tempLog;
      }
    }
    return finalLog;
  }

}
