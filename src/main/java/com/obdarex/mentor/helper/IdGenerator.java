/*
 * Builds a numeric id from a random prefix of 1 to 9999 followed by the current epoch milliseconds
 * with their first four digits removed.
 */
package com.obdarex.mentor.helper;

public class IdGenerator {
    
    public static long generateTimeBasedId() {
        StringBuilder sb = new StringBuilder();
        sb.append(System.currentTimeMillis());
        sb.delete(0, 4);
        
        // A zero result is raised to 1 so the prefix never starts the number with a zero that
        // Long.valueOf would drop.
        int v = (int)(Math.random() * 10000);
        if (v == 0) {
            ++v;
        }
        if (v == 10000) {
            --v;
        }
        
        sb.insert(0, v);
        return Long.valueOf(sb.toString());
    }
}
