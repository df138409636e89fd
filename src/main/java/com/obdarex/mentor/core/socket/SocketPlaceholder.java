/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.obdarex.mentor.core.socket;

class SocketPlaceholder {
}
