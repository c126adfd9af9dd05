// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import com.electronwill.nightconfig.core.utils.UnmodifiableConfigWrapper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraftforge.fml.config.IConfigSpec;

/**
 * A config layout: sections and typed values with defaults, comments and validators. Built with {@link Builder};
 * FML hands it the loaded file through {@link #acceptConfig}, after which every {@link ConfigValue} reads and
 * writes that config. The wrapped config is the spec tree itself (sub-configs for sections, {@link ValueSpec}s).
 */
public class ForgeConfigSpec extends UnmodifiableConfigWrapper<UnmodifiableConfig> implements IConfigSpec<ForgeConfigSpec> {
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(ForgeConfigSpec.class);

    private final Map<List<String>, String> levelComments;
    private final List<ConfigValue<?>> values;
    private Config childConfig;
    private boolean isCorrecting;

    private ForgeConfigSpec(UnmodifiableConfig storage, Map<List<String>, String> levelComments, List<ConfigValue<?>> values) {
        super(storage);
        this.levelComments = levelComments;
        this.values = values;
    }

    // ---- loading ----

    @Override
    public void acceptConfig(CommentedConfig data) {
        this.childConfig = data;
        if (data != null && !isCorrect(data)) {
            int fixed = correct(data);
            LOGGER.info("Corrected {} config entr{}{}", fixed, fixed == 1 ? "y" : "ies",
                    data instanceof FileConfig file ? " in " + file.getNioPath().getFileName() : "");
            if (data instanceof FileConfig file) file.save();
        }
        afterReload();
    }

    @Override
    public void afterReload() {
        for (ConfigValue<?> value : values) value.clearCache();
    }

    @Override
    public boolean isCorrecting() {
        return isCorrecting;
    }

    // ---- checking and correcting ----

    @Override
    public boolean isCorrect(CommentedConfig config) {
        return correct(this.config, config, new ArrayList<>(), true) == 0;
    }

    @Override
    public int correct(CommentedConfig config) {
        try {
            isCorrecting = true;
            return correct(this.config, config, new ArrayList<>(), false);
        } finally {
            isCorrecting = false;
        }
    }

    /** Walks one level: fills missing and invalid values, adds sections, removes unknown keys, writes comments. */
    private int correct(UnmodifiableConfig spec, CommentedConfig config, List<String> parentPath, boolean dryRun) {
        int count = 0;
        Map<String, Object> specMap = spec.valueMap();
        for (Map.Entry<String, Object> entry : specMap.entrySet()) {
            String key = entry.getKey();
            List<String> keyPath = List.of(key);
            List<String> fullPath = append(parentPath, key);
            Object configValue = config.valueMap().get(key);
            String wantedComment;
            if (entry.getValue() instanceof UnmodifiableConfig subSpec) {
                CommentedConfig sub;
                if (configValue instanceof CommentedConfig existing) {
                    sub = existing;
                } else {
                    if (dryRun) return 1;
                    sub = config.createSubConfig();
                    if (configValue instanceof UnmodifiableConfig plain) sub.valueMap().putAll(plain.valueMap());
                    config.set(keyPath, sub);
                    count++;
                }
                int inner = correct(subSpec, sub, fullPath, dryRun);
                if (dryRun && inner > 0) return inner;
                count += inner;
                wantedComment = levelComments.get(fullPath);
            } else {
                ValueSpec valueSpec = (ValueSpec) entry.getValue();
                if (!valueSpec.test(configValue)) {
                    if (dryRun) return 1;
                    config.set(keyPath, valueSpec.correct(configValue));
                    count++;
                }
                wantedComment = valueSpec.getComment();
            }
            if (!sameComment(config.getComment(keyPath), wantedComment)) {
                if (dryRun) return 1;
                if (wantedComment == null) config.removeComment(keyPath);
                else config.setComment(keyPath, wantedComment);
                count++;
            }
        }
        List<String> unknown = new ArrayList<>();
        for (String key : config.valueMap().keySet()) {
            if (!specMap.containsKey(key)) unknown.add(key);
        }
        if (!unknown.isEmpty()) {
            if (dryRun) return 1;
            for (String key : unknown) config.remove(List.of(key));
            count += unknown.size();
        }
        return count;
    }

    private static boolean sameComment(String a, String b) {
        if (a == null || b == null) return Objects.equals(a, b) || (a == null ? b.isEmpty() : a.isEmpty());
        return a.replaceAll("\\R", "\n").strip().equals(b.replaceAll("\\R", "\n").strip());
    }

    private static List<String> append(List<String> path, String key) {
        List<String> out = new ArrayList<>(path);
        out.add(key);
        return Collections.unmodifiableList(out);
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    // ---- the builder ----

    /** Defines sections and values in order; comment() applies to the next push or define. */
    public static class Builder {
        private final Config storage = Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
        private final Map<List<String>, String> levelComments = new HashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String pendingComment;

        public Builder() {
        }

        public Builder comment(String comment) {
            this.pendingComment = comment;
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            level(currentPath);
            if (pendingComment != null) {
                levelComments.put(List.copyOf(currentPath), pendingComment);
                pendingComment = null;
            }
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        /** The section config at the path, created on the way. */
        private Config level(List<String> path) {
            Config level = storage;
            for (String key : path) {
                Object existing = level.valueMap().get(key);
                if (existing instanceof Config c) {
                    level = c;
                } else if (existing == null) {
                    Config sub = Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
                    level.valueMap().put(key, sub);
                    level = sub;
                } else {
                    throw new IllegalArgumentException("Path " + path + " crosses the value " + key);
                }
            }
            return level;
        }

        private <T, V extends ConfigValue<T>> V add(List<String> path, ValueSpec spec, V value) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(path);
            Config level = level(full.subList(0, full.size() - 1));
            String key = full.get(full.size() - 1);
            if (level.valueMap().containsKey(key)) throw new IllegalArgumentException("Duplicate config key " + full);
            level.valueMap().put(key, spec);
            value.path = List.copyOf(full);
            values.add(value);
            return value;
        }

        private ValueSpec spec(Supplier<?> defaultSupplier, Predicate<Object> validator, Range<?> range) {
            ValueSpec spec = new ValueSpec(defaultSupplier, validator, range, pendingComment);
            pendingComment = null;
            return spec;
        }

        // generic values

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return define(split(path), defaultValue);
        }

        public <T> ConfigValue<T> define(List<String> path, T defaultValue) {
            return define(path, () -> defaultValue, o -> o != null && defaultValue.getClass().isAssignableFrom(o.getClass()));
        }

        public <T> ConfigValue<T> define(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            return add(path, spec(defaultSupplier, validator, null),
                    new ConfigValue<>(defaultSupplier));
        }

        // booleans

        public BooleanValue define(String path, boolean defaultValue) {
            return define(split(path), defaultValue);
        }

        public BooleanValue define(List<String> path, boolean defaultValue) {
            Supplier<Boolean> def = () -> defaultValue;
            // Only a Boolean passes validation in this stub, while Forge's boolean define also
            // accepts the strings "true" and "false" in any letter case.
            return add(path, spec(def, o -> o instanceof Boolean, null), new BooleanValue(def));
        }

        // numbers

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return defineInRange(split(path), defaultValue, min, max);
        }

        public IntValue defineInRange(List<String> path, int defaultValue, int min, int max) {
            Range<Integer> range = new Range<>(Integer.class, min, max);
            Supplier<Integer> def = () -> defaultValue;
            return add(path, spec(def, range::test, range), new IntValue(def));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return defineInRange(split(path), defaultValue, min, max);
        }

        public DoubleValue defineInRange(List<String> path, double defaultValue, double min, double max) {
            Range<Double> range = new Range<>(Double.class, min, max);
            Supplier<Double> def = () -> defaultValue;
            return add(path, spec(def, range::test, range), new DoubleValue(def));
        }

        // enums

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(storage, levelComments, List.copyOf(values));
            for (ConfigValue<?> value : values) value.spec = spec;
            return spec;
        }
    }

    // ---- value specs ----

    /** A numeric range; a number of another class or out of range is not valid. */
    public static class Range<V extends Comparable<? super V>> {
        private final Class<V> clazz;
        private final V min;
        private final V max;

        Range(Class<V> clazz, V min, V max) {
            this.clazz = clazz;
            this.min = min;
            this.max = max;
        }

        public boolean test(Object value) {
            if (!clazz.isInstance(value)) return false;
            V v = clazz.cast(value);
            return v.compareTo(min) >= 0 && v.compareTo(max) <= 0;
        }

        /** Converts a number of another class (e.g. 1 for a double), clamps to the range; else the default. */
        Object correct(Object value, Object def) {
            Object v = value;
            if (!clazz.isInstance(v) && v instanceof Number n) {
                if (clazz == Double.class) v = n.doubleValue();
                else if (clazz == Long.class && (n instanceof Integer || n instanceof Long)) v = n.longValue();
                else if (clazz == Integer.class && (n instanceof Integer || n instanceof Long)) v = (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, n.longValue()));
            }
            if (!clazz.isInstance(v)) return def;
            V c = clazz.cast(v);
            return c.compareTo(min) < 0 ? min : c.compareTo(max) > 0 ? max : c;
        }
    }

    /** One value's default, validator and comment. */
    public static class ValueSpec {
        private final Supplier<?> defaultSupplier;
        private final Predicate<Object> validator;
        private final Range<?> range;
        private final String comment;

        ValueSpec(Supplier<?> defaultSupplier, Predicate<Object> validator, Range<?> range, String comment) {
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.range = range;
            this.comment = comment;
        }

        public String getComment() { return comment; }
        public Object getDefault() { return defaultSupplier.get(); }

        public boolean test(Object value) {
            return value != null && validator.test(value);
        }

        public Object correct(Object value) {
            if (value == null) return getDefault();
            return range == null ? getDefault() : range.correct(value, getDefault());
        }

        @Override
        public String toString() { return "ValueSpec{default=" + getDefault() + "}"; }
    }

    // ---- live values ----

    /** A value bound to its path; reads the loaded config (cached until afterReload), or the default when none is loaded. */
    public static class ConfigValue<T> implements Supplier<T> {
        private final Supplier<T> defaultSupplier;
        List<String> path;
        ForgeConfigSpec spec;
        private T cachedValue;

        ConfigValue(Supplier<T> defaultSupplier) {
            this.defaultSupplier = defaultSupplier;
        }

        public T getDefault() { return defaultSupplier.get(); }

        @Override
        public T get() {
            // Before build() has run, this stub returns the default, unlike Forge, which throws a
            // NullPointerException because the spec is not built yet.
            if (spec == null || spec.childConfig == null) return getDefault();
            T value = cachedValue;
            if (value == null) {
                value = getRaw(spec.childConfig, path, defaultSupplier);
                cachedValue = value;
            }
            return value;
        }

        protected T getRaw(Config config, List<String> path, Supplier<T> defaultSupplier) {
            T value = config.get(path);
            return value != null ? value : defaultSupplier.get();
        }

        /** Writes into the loaded config (which must exist) and updates the cache; save() writes the file. */
        public void set(T value) {
            // This stub throws IllegalStateException when the spec is not built or no config is
            // loaded, unlike Forge, whose precondition checks throw NullPointerException in both
            // cases.
            if (spec == null || spec.childConfig == null) {
                throw new IllegalStateException("Cannot set config value before spec is built and config is loaded");
            }
            spec.childConfig.set(path, value);
            cachedValue = value;
        }

        public void clearCache() {
            cachedValue = null;
        }

        @Override
        public String toString() { return String.join(".", path) + "=" + get(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Supplier<Boolean> defaultSupplier) {
            super(defaultSupplier);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Supplier<Integer> defaultSupplier) {
            super(defaultSupplier);
        }

        @Override
        protected Integer getRaw(Config config, List<String> path, Supplier<Integer> defaultSupplier) {
            return config.getIntOrElse(path, () -> defaultSupplier.get());
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Supplier<Double> defaultSupplier) {
            super(defaultSupplier);
        }

        @Override
        protected Double getRaw(Config config, List<String> path, Supplier<Double> defaultSupplier) {
            Object raw = config.get(path);
            return raw instanceof Number n ? n.doubleValue() : defaultSupplier.get();
        }
    }
}
