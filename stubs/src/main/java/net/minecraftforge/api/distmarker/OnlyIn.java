// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.api.distmarker;

import java.lang.annotation.*;

/** A marker only: nothing is stripped here. */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR, ElementType.PACKAGE})
public @interface OnlyIn {
    Dist value();
}
