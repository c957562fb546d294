/*
 * Checks that ProviderRegistry calls a supplier at most once per interval, only for ids asked for,
 * and keeps the first registration of an id.
 */
package it.lansaza.fastf3.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ProviderRegistryTest {
    /**
     * With a 100 ms interval, the call at 1000 stores 1 and 1099 is too soon; the unknown id is
     * ignored. At 1100 an empty set calls nothing, and the same time with n asked for stores 2.
     * invalidate makes the value unavailable.
     */
    @Test void valuesRefreshOncePerIntervalAndOnlyWhenActive() {
        ProviderRegistry registry = new ProviderRegistry();
        AtomicInteger calls = new AtomicInteger();
        registry.register("n", "test", 100, "", false, () -> Value.of(calls.incrementAndGet()));
        registry.update(Set.of("n", "unknown"), 1000);
        registry.update(Set.of("n"), 1099);
        assertEquals("1", registry.get("n").text());
        registry.update(Set.of(), 1100);
        registry.update(Set.of("n"), 1100);
        assertEquals("2", registry.get("n").text());
        registry.invalidate();
        assertEquals(Value.UNAVAILABLE, registry.get("n"));
    }

    /**
     * A supplier that throws at 0 gives an unavailable value and is not called again at 50, within
     * its interval.
     */
    @Test void aThrowingSupplierIsUnavailableUntilItsNextInterval() {
        ProviderRegistry registry = new ProviderRegistry();
        AtomicInteger calls = new AtomicInteger();
        registry.register("bad", "test", 100, "", false, () -> { calls.incrementAndGet(); throw new IllegalStateException(); });
        registry.update(Set.of("bad"), 0);
        registry.update(Set.of("bad"), 50);
        assertEquals(Value.UNAVAILABLE, registry.get("bad"));
        assertEquals(1, calls.get());
    }

    /**
     * Registering id a again throws, and both the value and the category stay those of the first
     * registration.
     */
    @Test void aDuplicateIdIsRefusedAndTheFirstKept() {
        ProviderRegistry registry = new ProviderRegistry();
        registry.register("a", "first", 1, "", false, () -> Value.of("first"));
        assertThrows(IllegalArgumentException.class, () -> registry.register("a", "second", 1, "", true, () -> Value.of("second")));
        registry.update(Set.of("a"), 0);
        assertEquals("first", registry.get("a").text());
        assertEquals("first", registry.metadata("a").category());
    }
}
