// Stand-in for Fabric Loader's JUnit support: every test class loads and runs inside the transforming class loader.
package net.fabricmc.loader.impl.launch;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public final class StandInJUnitListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        Thread.currentThread().setContextClassLoader(StandInLauncher.boot());
    }
}
