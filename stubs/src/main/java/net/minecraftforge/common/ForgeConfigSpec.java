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

    /** Takes each value from the parsed file; one that is missing or out of range gets its default, as Forge corrects it. */
    public void load(Config config) {
        for (ConfigValue<?> value : values) {
            Object raw = config == null ? null : config.get(value.path);
            value.load(raw instanceof Number number && number.doubleValue() >= value.min && number.doubleValue() <= value.max ? number : null);
        }
    }

    public abstract static class ConfigValue<T> {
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

        void load(Number number) {
            value = number == null ? defaultValue : convert(number);
        }

        abstract T convert(Number number);
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, min, max);
        }

        @Override
        Double convert(Number number) {
            return number.doubleValue();
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, min, max);
        }

        @Override
        Integer convert(Number number) {
            return number.intValue();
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

        private <V extends ConfigValue<?>> V define(V value) {
            values.add(value);
            return value;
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
