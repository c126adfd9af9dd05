// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.gametest.framework;

import java.lang.annotation.*;

/**
 * A GameTest method: public static, taking a GameTestHelper. Template and timeout have both
 * spellings; the runner reads whichever is set.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    String template() default "";

    String m_177046_() default "";

    int timeoutTicks() default 100;

    int m_177042_() default 100;

    /** batch */
    String m_177043_() default "defaultBatch";
}
