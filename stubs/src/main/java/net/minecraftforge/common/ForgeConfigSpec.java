// Stand-in for Forge 47 (stubs/).
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.Config;

public final class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Loads the values from a parsed file, or without one their defaults. */
    public void load(Config config) {
        values.forEach(value -> value.load(config));
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final double min;
        private final double max;
        private T value;

        ConfigValue(List<String> path, T defaultValue, double min, double max) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        /** A missing, mistyped or out-of-range value is corrected to the default, as Forge does. */
        @SuppressWarnings("unchecked")
        void load(Config config) {
            Object raw = config == null ? null : config.get(path);
            boolean integral = raw instanceof Integer || raw instanceof Long;
            if (raw instanceof Number number && number.doubleValue() >= min && number.doubleValue() <= max
                    && (integral || defaultValue instanceof Double)) {
                value = (T) (defaultValue instanceof Double ? (Object) number.doubleValue() : (Object) number.intValue());
            } else {
                value = defaultValue;
            }
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, min, max);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, min, max);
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

        private <V extends ConfigValue<?>> V define(V value) {
            values.add(value);
            return value;
        }

        private List<String> path(String name) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            return full;
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return define(new DoubleValue(path(name), defaultValue, min, max));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return define(new IntValue(path(name), defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }
    }
}
