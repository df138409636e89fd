/*
 * Returns a fixed int taken from a constant string's hashCode. ShowNotificationTask uses it as
 * both the notification id and the PendingIntent request code, so each new post replaces the
 * previous one.
 */
package com.obdarex.mentor.notification;

public class CrcKeyGenerator {

    static StringBuilder builder = new StringBuilder();

    public static int computeKeyHash() {
        synchronized (CrcKeyGenerator.class.getClass()) {
            builder.setLength(0);
            builder.append("_POCRC");
            int result = builder.toString().hashCode();
            builder.setLength(0);
            return result;
        }
    }
}
