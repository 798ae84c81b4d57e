/*
 * Tests the rates a runtime counter derives from two samples: the change between them, and the
 * change per elapsed time, for integer and real counter types. It also checks that both rates are
 * null when there are too few samples or the values are not numbers.
 */
package com.sybase.jaguar.management;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;

import org.junit.jupiter.api.Test;

class JagRuntimeCounterTest {

    /**
     * Takes two samples two seconds apart, at 10000 and 12000 milliseconds.
     */
    static JagRuntimeCounter sampled(int type, String previous, String current) {
        JagRuntimeCounter counter = new JagRuntimeCounter("c", type, 1, 0, 0, 0, 1);
        counter.setCurrentValue(previous, new Date(10_000));
        counter.setCurrentValue(current, new Date(12_000));
        return counter;
    }

    @Test
    void computesIntegerRates() {
        // 9000 minus 1000 gives 8000, and over the 2000 milliseconds between the samples that is
        // 4.
        JagRuntimeCounter counter = sampled(0, "1000", "9000");
        assertEquals("8000", counter.getRateofChangeValue());
        // the difference by the elapsed milliseconds, as the method's comment says
        assertEquals("4", counter.getPerSecondValue());
        // With type 4, a current value that is not a number gives no rate of change.
        assertNull(sampled(4, "1000", "many").getRateofChangeValue());
    }

    @Test
    void computesRealRates() {
        // 5.5 minus 1.5 gives 4.0, and divided by 2000 milliseconds that is 0.002.
        JagRuntimeCounter counter = sampled(2, "1.5", "5.5");
        assertEquals("4.0", counter.getRateofChangeValue());
        assertEquals("0.002", counter.getPerSecondValue());
    }

    @Test
    void hasNoRateWithoutTwoSamplesOrForText() {
        for (int type : new int[] { 0, 2 }) {
            JagRuntimeCounter counter = new JagRuntimeCounter("c", type, 1, 0, 0, 0, 1);
            // One sample alone gives neither rate.
            counter.setCurrentValue("5", new Date());
            assertNull(counter.getPerSecondValue());
            assertNull(counter.getRateofChangeValue());
        }
        // Type 3 with text samples gives no per-second value.
        assertNull(sampled(3, "a", "b").getPerSecondValue());
    }
}
