package com.welvatra.kaosmissions;

/**
 * Surefire finds this class by its name and hands it to the JUnit Platform; {@link GameTestEngine}
 * answers it with every GameTest of the loaded mods.
 */
public final class GameTests {
    /**
     * Private, since the class only gives Surefire a name to find.
     */
    private GameTests() {
    }
}
