/*
 * Builds a type 8 text frame whose body is the major and minor bytes followed by the UTF-8 text.
 * BasePacket always encrypts it, because the body has at least two bytes.
 */
package com.obdarex.socket.packet;

import android.text.TextUtils;

import java.nio.charset.Charset;

public class TextPacket extends BasePacket {
    private String text;
    private int major;
    private int minor;

    public TextPacket() {
        super(8);
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int v) {
        major = v;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public byte[] encodeBody() {
        byte[] data = null;
        // Null or empty text yields a two-byte body holding only major and minor.
        if ( !TextUtils.isEmpty(text)) {
            data = text.getBytes(Charset.forName("UTF-8"));
        }

        // Both values must fit -128..127, or Byte.valueOf throws NumberFormatException.
        byte[] mm = new byte[] {Byte.valueOf(String.valueOf(this.major)), Byte.valueOf(String.valueOf(this.minor))};
        byte[] body;
        if (data != null) {
            body = new byte[(data.length + mm.length)];
            // The text is copied from offset 2, leaving the first two slots for the bytes written
            // below. Example: major 1, minor 0 and text "hi" give [1, 0, 0x68, 0x69].
            System.arraycopy(data, 0, body, mm.length, data.length);
        } else {
            body = new byte[mm.length];
        }

        body[0] = mm[0];
        body[1] = mm[1];
        return body;
    }

    @Override
    public String describe() {
        return text;
    }

}
