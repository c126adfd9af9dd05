// Stand-in for Mojang's brigadier (not available here): only what this mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Parses one argument from the reader's cursor; it must stop before the next space. */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
