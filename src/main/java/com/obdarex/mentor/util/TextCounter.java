/*
 * Measures text length by walking its UTF-8 bytes and reading the leading 1 bits of each lead byte
 * to find how many bytes a character spans. countCharParts does the walk and returns three counts.
 * getCharCount returns the third count, and startsWithThreeByteChar applies the same lead-byte
 * test to the first byte only.
 */
package com.obdarex.mentor.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

/**
 * 字符计数器
 */
public class TextCounter {

    /**
     * Null or empty text returns 0 without encoding.
     */
    public static int getCharCount(String text) {
        String temp = text;
        if (TextUtils.isEmpty(temp)) {
            return 0;
        }
        return countCharParts(temp)[2];
    }

    /**
     * 获取文本长度信息，返回 3项整数数据
     *
     * @param text
     * @return [0] -> 按宽度计算的长度（单字节字符计1，多字节字符计2或4）
     * [1] -> 字符个数
     * [2] -> 中英文长度（单字节字符计1，多字节字符计2）
     * <p/>
     */
    public static int[] countCharParts(String text) {
        int[] result = new int[3];
        if (!TextUtils.isEmpty(text)) {
            int doubleCharCount = 0;//中英文长度计数
            int anyCharCount = 0;//任意字符计数
            int anyByteCount = 0;//按宽度计算的长度
            byte bt[] = new byte[0];
            try {
                bt = text.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Example: "a中" encodes to 0x61, 0xE4, 0xB8, 0xAD. 0x61 prints as 7 binary digits, so
            // it adds 1 to every count. 0xE4 is 11100100: its first 0 is at index 3, so skipLen is
            // 2 and two continuation bytes are skipped, adding 2 to both widths. The result is [3,
            // 2, 3].
            for (int i = 0; i < bt.length; i++) {
                anyCharCount++;//字符计数
                int binaryByte = bt[i] & 0xff;
                String binaryStr = Integer.toBinaryString(binaryByte);
                if (binaryStr.length() < 8) {
                    anyByteCount++;//字节计数
                    doubleCharCount++;
                } else {
                    // skipLen is the number of continuation bytes. Any value that matches no case
                    // adds to the character count only.
                    int skipLen = binaryStr.indexOf("0") - 1;
                    switch (skipLen) {
                        case 1://双字节字符
                            i += 1;
                            anyByteCount += 2;
                            doubleCharCount += 2;
                            break;
                        case 2://三字节字符
                            i += 2;
                            anyByteCount += 2;
                            doubleCharCount += 2;
                            break;
                        case 3://四字节字符
                            i += 3;
                            anyByteCount += 2;
                            doubleCharCount += 2;
                            break;
                        case 4://五字节字符
                            i += 4;
                            anyByteCount += 4;
                            doubleCharCount += 2;
                            break;
                    }
                }
            }
            result[0] = anyByteCount;
            result[1] = anyCharCount;
            result[2] = doubleCharCount;
        }
        return result;
    }

    /**
     * Returns true when the first UTF-8 byte matches 11110xxx (skipLen 3), which is the lead byte
     * of a four-byte sequence. str must be non-empty, or bytes[0] throws.
     */
    public static boolean startsWithThreeByteChar(String str) {
        boolean yesOrNo = false;
        try {
            byte[] bytes = str.getBytes("utf-8");
            String binaryStr = Integer.toBinaryString(bytes[0] & 0xff);
            int skipLen = binaryStr.indexOf("0") - 1;
            if (skipLen == 3) {
                yesOrNo = true;
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return yesOrNo;
    }
}
