/*
 * Base for JavaFX tests: the toolkit starts before each test class, onFx blocks on an FX-thread
 * callable for up to ten seconds, and waitFor re-checks a condition on that thread until it holds.
 */
package com.dm.candybar.icons.builder;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import org.junit.jupiter.api.BeforeAll;

// Starts the JavaFX toolkit once per JVM and runs test steps on its thread.
public abstract class FxTest {

  @BeforeAll
  static void startToolkit() {
    try {
      // Platform.startup throws IllegalStateException once the toolkit is already running, which
      // happens for every test class after the first in a JVM.
      Platform.startup(() -> { });
    } catch (IllegalStateException alreadyStarted) {
      // Another test class started it.
    }
    // Without this, closing the last test window would end the FX runtime and later runLater calls
    // would never run.
    Platform.setImplicitExit(false);
  }

  protected static <T> T onFx(Callable<T> callable) throws Exception {
    FutureTask<T> task = new FutureTask<>(callable);
    Platform.runLater(task);
    // get rethrows a failure inside the callable wrapped in ExecutionException, and times out
    // after ten seconds so a stuck step fails instead of hanging.
    return task.get(10, TimeUnit.SECONDS);
  }

  protected static void waitFor(BooleanSupplier condition) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    // The condition is read on the FX thread so it sees scene state without racing it, polled
    // every 50 ms.
    while (!onFx(condition::getAsBoolean)) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      Thread.sleep(50);
    }
  }
}
