package it.lansaza.fastf3;

import host.Launcher;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Weaves the mod's mixins as the launcher does, before any test class loads a game class. */
public class WeaveMixins implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            // Runs once for the whole session, before any test class touches a game class.
            Launcher.weave();
        } catch (Exception e) {
            // A failed weave ends the session instead of running tests on unwoven classes.
            throw new IllegalStateException(e);
        }
    }
}
