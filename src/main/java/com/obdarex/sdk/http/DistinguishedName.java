/*
 * Keeps the principal's RFC 2253 name as one string and scans it on demand. getAttribute walks the
 * type=value pairs from the start with the cursor pos, which readType, readValue and their helpers
 * advance past whatever they consume. readValue chooses quoted, hex or plain reading by the first
 * character. Escapes in quoted and plain values go through readEscape into a Value buffer, which
 * joins escaped bytes into UTF-8 text. pos is instance state, reset by each getAttribute call.
 */
package com.obdarex.sdk.http;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import javax.security.auth.x500.X500Principal;

/**
 * Reads attribute values out of a certificate subject, from its RFC 2253 string form, e.g.
 * "CN=www.example.com,O=Example\, Inc.,C=US". Values may be plain with backslash escapes
 * (including \XX hex bytes of UTF-8), quoted, or "#" followed by the hex of a DER string.
 */
final class DistinguishedName {
    private final String dn;
    private int pos;

    DistinguishedName(X500Principal principal) {
        this.dn = principal.getName(X500Principal.RFC2253);
    }

    /**
     * The first value whose attribute type equals type, ignoring case, in the order the RDNs
     * appear (most specific first), or null when there is none.
     */
    String getAttribute(String type) {
        pos = 0;
        while (pos < dn.length()) {
            String attrType = readType();
            if (attrType == null) {
                return null;
            }
            String value = readValue();
            if (attrType.equalsIgnoreCase(type)) {
                return value;
            }
            // After a value, pos rests on a separator or at the end; any other character makes
            // getAttribute return null.
            if (pos < dn.length()) {
                char sep = dn.charAt(pos);
                if (sep != ',' && sep != '+' && sep != ';') {
                    return null;
                }
                // Steps over the separator; the parts of a multi-valued RDN joined by '+' are
                // scanned as separate pairs.
                pos++;
            }
        }
        return null;
    }

    private void skipSpaces() {
        while (pos < dn.length() && dn.charAt(pos) == ' ') {
            pos++;
        }
    }

    private String readType() {
        skipSpaces();
        // A missing '=' ends the scan, so getAttribute returns null.
        int eq = dn.indexOf('=', pos);
        if (eq == -1) {
            return null;
        }
        // Spaces around the type are trimmed, so " CN =" yields "CN".
        String type = dn.substring(pos, eq).trim();
        pos = eq + 1;
        return type;
    }

    private String readValue() {
        skipSpaces();
        if (pos >= dn.length()) {
            return "";
        }
        char c = dn.charAt(pos);
        if (c == '"') {
            return readQuoted();
        } else if (c == '#') {
            return readHex();
        }
        return readPlain();
    }

    private String readQuoted() {
        pos++;
        Value value = new Value();
        while (pos < dn.length() && dn.charAt(pos) != '"') {
            if (dn.charAt(pos) == '\\') {
                readEscape(value);
            } else {
                value.append(dn.charAt(pos++));
            }
        }
        // Skips the closing quote and then the spaces before the separator, so getAttribute lands
        // on the comma.
        pos++;
        skipSpaces();
        return value.toString();
    }

    private String readPlain() {
        Value value = new Value();
        // Unescaped trailing spaces are not part of the value.
        int trailingSpaces = 0;
        while (pos < dn.length()) {
            char c = dn.charAt(pos);
            if (c == ',' || c == '+' || c == ';') {
                break;
            }
            if (c == '\\') {
                readEscape(value);
                trailingSpaces = 0;
            } else {
                value.append(c);
                pos++;
                // Counts the spaces at the current end of the value. An escaped space resets the
                // count, so "abc\ " keeps its space while "abc  ," gives "abc".
                trailingSpaces = c == ' ' ? trailingSpaces + 1 : 0;
            }
        }
        String result = value.toString();
        return result.substring(0, result.length() - trailingSpaces);
    }

    /**
     * A backslash followed by two hex digits is one byte of UTF-8; followed by any other
     * character it is that character.
     */
    private void readEscape(Value value) {
        pos++;
        // Two hex digits are needed for a byte. In "Example\, Inc." the comma is taken as a plain
        // character, while a run such as "\C3\A9" queues two bytes that are decoded together as
        // one UTF-8 character.
        if (pos + 1 < dn.length() && isHex(dn.charAt(pos)) && isHex(dn.charAt(pos + 1))) {
            value.appendByte(Integer.parseInt(dn.substring(pos, pos + 2), 16));
            pos += 2;
        } else if (pos < dn.length()) {
            value.append(dn.charAt(pos++));
        }
    }

    /**
     * "#" then hex of a DER value: the tag and length are skipped and the content read as UTF-8.
     */
    private String readHex() {
        pos++;
        int start = pos;
        while (pos < dn.length() && isHex(dn.charAt(pos))) {
            pos++;
        }
        String hex = dn.substring(start, pos);
        skipSpaces();
        // With an odd count of hex digits, the last one is dropped.
        byte[] der = new byte[hex.length() / 2];
        for (int i = 0; i < der.length; i++) {
            der[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        if (der.length < 2) {
            // Too short to hold a tag and a length, so the hex string is returned as it stands.
            return hex;
        }
        int offset = 2;
        int length = der[1] & 0xff;
        // Long-form length: the low seven bits count the length bytes that follow. For example, 81
        // 05 gives 5, and the content starts at offset 3.
        if (length > 0x7f) {
            int count = length & 0x7f;
            length = 0;
            for (int i = 0; i < count && offset < der.length; i++) {
                length = (length << 8) | (der[offset++] & 0xff);
            }
        }
        // The length is capped to the bytes present, so a value whose tag and length say 5 but
        // which holds only three more bytes returns those three.
        length = Math.min(length, der.length - offset);
        byte[] content = new byte[Math.max(length, 0)];
        System.arraycopy(der, offset, content, 0, content.length);
        return utf8(content);
    }

    private static boolean isHex(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    private static String utf8(byte[] bytes) {
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A value being read: characters, and runs of escaped bytes decoded as UTF-8 once complete.
     */
    private static final class Value {
        private final StringBuilder text = new StringBuilder();
        private final ByteArrayOutputStream pendingBytes = new ByteArrayOutputStream();

        void append(char c) {
            // Pending bytes are decoded before a plain character is added, so escaped bytes and
            // plain characters keep their order.
            flushBytes();
            text.append(c);
        }

        void appendByte(int b) {
            pendingBytes.write(b);
        }

        private void flushBytes() {
            if (pendingBytes.size() > 0) {
                // A run that is not valid UTF-8 comes out with replacement characters, as String's
                // constructor decodes it.
                text.append(utf8(pendingBytes.toByteArray()));
                pendingBytes.reset();
            }
        }

        @Override
        public String toString() {
            flushBytes();
            return text.toString();
        }
    }
}
