package it.lansaza.fastf3;

import host.Launcher;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in host in a temporary game directory and drives it by its commands. */
abstract class HostTest {
    /**
     * Screen positions of a confirmation's Yes and No buttons and of the Back and Next footer
     * buttons.
     */
    static final String YES = "click 260 210", NO = "click 370 210", BACK = "click 300 340", NEXT = "click 450 340";
    @TempDir Path dir;
    Launcher host;

    /**
     * A new host in its own temporary directory for every test, so no config file carries over
     * between tests.
     */
    @BeforeEach void start() throws Exception { host = new Launcher(dir); }

    /**
     * Outputs are joined in command order; a command that prints nothing adds nothing.
     */
    String run(String... commands) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String command : commands) out.append(host.perform(command));
        return out.toString();
    }

    /** A click on the form row with this index (rows start at y 35, 26 apart). */
    static String row(int index) { return "click 200 " + (45 + 26 * index); }

    static FastF3 mod() { return FastF3.INSTANCE; }

    Path config() { return dir.resolve("config/fastf3/config.json"); }

    Object screen() { return host.minecraft.gui.screen(); }
}
