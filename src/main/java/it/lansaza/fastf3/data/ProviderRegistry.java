/*
 * Registers named value suppliers with their metadata and caches each one's latest Value. update
 * polls only the ids in the given set, and each only once its own interval has passed; get reads
 * the cache without polling. invalidate marks every entry unavailable and due on the next update.
 */
package it.lansaza.fastf3.data;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

public final class ProviderRegistry {
    public record Metadata(String id, String category, long intervalMillis, String unit, boolean sensitive) {
        public String translationKey() {
            return "fastf3.provider." + id;
        }
    }

    private static final class Entry {
        final Metadata metadata;
        final Supplier<Value> supplier;
        /**
         * Cached result that get returns until the next due update.
         */
        Value value = Value.UNAVAILABLE;
        /**
         * Time from which the entry is due; 0 makes it due on the first update.
         */
        long nextUpdate;

        Entry(Metadata metadata, Supplier<Value> supplier) {
            this.metadata = metadata;
            this.supplier = supplier;
        }
    }

    private final Map<String, Entry> entries = new LinkedHashMap<>();

    public void register(String id, String category, long intervalMillis, String unit, boolean sensitive, Supplier<Value> supplier) {
        // putIfAbsent keeps the first registration, so a duplicate id throws and leaves the
        // existing entry in place.
        if (entries.putIfAbsent(id, new Entry(new Metadata(id, category, intervalMillis, unit, sensitive), supplier)) != null) {
            throw new IllegalArgumentException("Duplicate provider: " + id);
        }
    }

    public Set<String> ids() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    public Metadata metadata(String id) {
        // Unlike get, an unregistered id throws a NullPointerException here.
        return entries.get(id).metadata;
    }

    public Value get(String id) {
        Entry e = entries.get(id);
        return e == null ? Value.UNAVAILABLE : e.value;
    }

    public void update(Set<String> active, long now) {
        for (String id : active) {
            Entry entry = entries.get(id);
            if (entry != null && now >= entry.nextUpdate) {
                try {
                    // A null result or a RuntimeException from the supplier shows as unavailable
                    // instead of ending the loop, and the next poll is still scheduled.
                    entry.value = Objects.requireNonNullElse(entry.supplier.get(), Value.UNAVAILABLE);
                } catch (RuntimeException ignored) {
                    entry.value = Value.UNAVAILABLE;
                }
                // With an interval of 1000 and now 5000, the next poll falls due at 6000.
                entry.nextUpdate = now + entry.metadata.intervalMillis();
            }
        }
    }

    public void invalidate() {
        entries.values().forEach(e -> {
            e.nextUpdate = 0L;
            e.value = Value.UNAVAILABLE;
        });
    }
}
