/*
 * Holds shared constants: two enums, three integer sets filled in static blocks, and scheme
 * strings. The sets are public mutable HashSets and the scheme strings are not final, so any code
 * can change them for the whole process.
 */
package com.obdarex.mentor.core.types;

import java.util.HashSet;
import java.util.Set;

public class MessageTypeSets {

    public enum RadioType {
        RADIO
    }

    public enum MediaType {
        IMAGE(0),
        SOUND(1),
        AVATAR(2),
        TALKBACK(3),
        VIDEO(4);

        private int code;

        private MediaType(int code){
            this.code = code;
        }
    }

    public static final Set<Integer> primaryTypes = new HashSet<Integer>();

    static {
        primaryTypes.add(9);
        primaryTypes.add(102);
        // 102 and 103 also appear in secondaryTypes, so a value can match both sets.
        primaryTypes.add(103);
    }

    public static class Schemes {
        public static String baseScheme = "qinxin://app.example";
        public static String wechatPayScheme = "qinjianluckywx://?wxKey=";
        public static String kinsPayScheme = "qinjianluckykinspay://";
        public static String showTitleScheme = "qinjianluckyshowtitle://";
        public static String errorScheme = "qinjianluckyerror://?m=";
    }


    public static final Set<Integer> secondaryTypes = new HashSet<Integer>();

    static {
        secondaryTypes.add(102);
        secondaryTypes.add(103);
    }

    public static final Set<Integer> tertiaryTypes = new HashSet<Integer>();

    static {
        tertiaryTypes.add(1);
        tertiaryTypes.add(2);
        tertiaryTypes.add(3);
    }
}
