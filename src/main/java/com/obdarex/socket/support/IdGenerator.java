/*
 * Lazily created singleton that hands out small ids cycling through 1..127 under a lock.
 */
package com.obdarex.socket.support;

public class IdGenerator {

    private static IdGenerator instance;

    public static IdGenerator getInstance() {
        synchronized (IdGenerator.class) {
            if (null == instance) {
                instance = new IdGenerator();
            }
        }
        return instance;
    }

    private Object lock = new Object();
    private volatile int counter = 1;

    private IdGenerator() { }

    public int nextId() {
        synchronized (lock) {
            // The counter starts at 1 and is incremented first, so the first call returns 2. After
            // 127 the next call returns 1, so ids always fit a signed byte.
            if (++counter > 127) counter = 1;

            return counter;
        }
    }
}
