// Stand-in for Minecraft 1.20.1 Feature (intermediary class_3031).
package net.minecraft;

import com.mojang.serialization.Codec;

public abstract class class_3031<FC extends class_3037> {
    /**
     * This keeps the config codec as given, where Minecraft wraps it into a codec of configured
     * features.
     */
    final Codec<FC> codec;

    public class_3031(Codec<FC> codec) { this.codec = codec; }

    public abstract boolean method_13151(class_5821<FC> context);
}
