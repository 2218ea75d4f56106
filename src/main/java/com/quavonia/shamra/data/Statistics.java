/*
 * Holds two totals, appears and reaches, as longs that can be replaced independently.
 */
package com.quavonia.shamra.data;

/**
 * To hold reaches and appears statistics
 */

public class Statistics {

    /**
     * Longs, so large counts do not overflow as an int would past about 2.1 billion.
     */
    private long totalAppears, totalReaches;

    /**
     * Both parameters are long, so passing the reaches total first compiles and silently swaps the
     * two totals.
     */
    public Statistics(long totalAppears, long totalReaches) {
        this.totalAppears = totalAppears;
        this.totalReaches = totalReaches;
    }

    public long getTotalAppears() {
        return totalAppears;
    }

    public long getTotalReaches() {
        return totalReaches;
    }

    public void setTotalAppears(long totalAppears) {
        this.totalAppears = totalAppears;
    }

    public void setTotalReaches(long totalReaches) {
        this.totalReaches = totalReaches;
    }
}
