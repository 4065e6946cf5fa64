/*
 * A shared cached thread pool: threads start on demand and idle ones are reused.
 */
package com.lannero.music.Network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QueryTask {
    public static final ExecutorService executorService = Executors.newCachedThreadPool();
}
