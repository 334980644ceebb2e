package com.ixrorio.babymonitor;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import org.robolectric.RuntimeEnvironment;

/**
 * WorkManager's one instance would outlive each test in the JVM, with the first test's app (its
 * constraint trackers too) and the work every test scheduled.
 */
public final class TestWorkManager {
  private TestWorkManager() {}

  /** This test's app gets its own WorkManager, as App configures it; the app's getInstance answers with it. */
  public static WorkManager ofThisTest() {
    App app = (App) RuntimeEnvironment.getApplication();
    Configuration configuration = app.getWorkManagerConfiguration();
    Trackers.setInstance(null);
    WorkManagerImpl workManager = new WorkManagerImpl(app, configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor()));
    WorkManagerImpl.setDelegate(workManager);
    return workManager;
  }
}
