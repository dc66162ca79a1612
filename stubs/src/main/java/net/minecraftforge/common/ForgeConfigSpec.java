// Forge 47 stand-in (stubs/).
package net.minecraftforge.common;

import java.util.*;
import java.util.function.Function;

import com.electronwill.nightconfig.core.Config;

public final class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Only reads values: unlike Forge, nothing missing or out of range is corrected and written
     * back to the file.
     */
    public void load(Config config) {
        values.forEach(value -> value.load(config.get(value.path)));
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final double min;
        private final double max;
        private final Function<Number, T> type;
        private T value;

        ConfigValue(List<String> path, T defaultValue, double min, double max, Function<Number, T> type) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.type = type;
            this.value = defaultValue;
        }

        /**
         * Before a load this gives the default, where Forge throws if a value is read before its
         * config is loaded.
         */
        public T get() {
            return value;
        }

        /** A value missing from the file or out of its range gets the default, as Forge corrects it. */
        private void load(Object raw) {
            boolean valid = raw instanceof Number number && number.doubleValue() >= min && number.doubleValue() <= max;
            value = valid ? type.apply((Number) raw) : defaultValue;
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, min, max, Number::doubleValue);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, min, max, Number::intValue);
        }
    }

    public static final class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        /** Comments go into the file Forge writes, and none is written here. */
        public Builder comment(String comment) {
            return this;
        }

        private List<String> path(String name) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            return full;
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            DoubleValue value = new DoubleValue(path(name), defaultValue, min, max);
            values.add(value);
            return value;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            IntValue value = new IntValue(path(name), defaultValue, min, max);
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }
    }
}
