// Stand-in for Minecraft 1.20.1 AbstractBlock (intermediary class_4970) and AbstractBlock.Settings (class_2251).
package net.minecraft;

import java.util.function.Function;

public abstract class class_4970 {
    final class_2251 settings;

    protected class_4970(class_2251 settings) { this.settings = settings; }

    public static class class_2251 {
        Function<class_2680, class_3620> mapColor = state -> class_3620.field_16008;
        boolean replaceable;
        float hardness;
        boolean toolRequired;

        public static class_2251 method_9637() { return new class_2251(); }

        /**
         * Copies only four settings; Minecraft's copy takes the others too.
         */
        public static class_2251 method_9630(class_4970 block) {
            class_2251 s = new class_2251();
            s.mapColor = block.settings.mapColor;
            s.replaceable = block.settings.replaceable;
            s.hardness = block.settings.hardness;
            s.toolRequired = block.settings.toolRequired;
            return s;
        }

        public class_2251 method_31710(class_3620 color) { return method_51520(state -> color); }

        public class_2251 method_51520(Function<class_2680, class_3620> color) {
            this.mapColor = color;
            return this;
        }

        /**
         * Sets hardness only; Minecraft also sets blast resistance to this value.
         */
        public class_2251 method_9632(float strength) {
            this.hardness = strength;
            return this;
        }

        public class_2251 method_29292() {
            this.toolRequired = true;
            return this;
        }

        public class_2251 method_51371() {
            this.replaceable = true;
            return this;
        }
    }
}
