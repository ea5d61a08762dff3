/*
 * Keeps one counter for the whole process, reached through getSingleton, that hands out increasing
 * loader ids.
 */
package com.zaldetra.myitsm.util;

/**
 * Hands out loader ids that are unique within the process, so that fragments sharing one
 * LoaderManager never reuse each other's loaders.
 */
public final class LoaderIdGenerator {

    private static final LoaderIdGenerator SINGLETON = new LoaderIdGenerator();

    private int nextLoaderId = 1;

    private LoaderIdGenerator() {
    }

    public static LoaderIdGenerator getSingleton() {
        return SINGLETON;
    }

    /**
     * Because the method is synchronized, two threads never receive the same id; the ids run 1, 2,
     * 3 and so on.
     */
    public synchronized int getNextLoaderId() {
        return nextLoaderId++;
    }
}
