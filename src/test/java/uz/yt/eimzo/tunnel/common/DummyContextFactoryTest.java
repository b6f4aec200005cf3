/*
 * Checks that contexts from DummyContextFactory are independent: two creations get different ids,
 * and a value set on one context is not visible in the other.
 */
package uz.yt.eimzo.tunnel.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class DummyContextFactoryTest {

    @Test
    void eachContextHasItsOwnIdAndValues() {
        ContextFactory factory = new DummyContextFactory();
        Context first = factory.create();
        Context second = factory.create();
        assertNotEquals(first.getID(), second.getID());

        first.setValue("peer", "localhost");
        assertEquals("localhost", first.getValue("peer"));
        assertNull(second.getValue("peer"));
    }
}
