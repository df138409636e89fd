/*
 * Builds a request signature from collected name/value params plus appVersion, os, the timestamp
 * as ct and a shared sign key. The params are sorted by name and then value, only the values are
 * joined, and the joined text is URL-encoded as UTF-8 and hashed with MD5.
 */
package com.obdarex.sdk.http;

import android.text.TextUtils;

import com.obdarex.sdk.util.Md5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RequestSigner {
    /**
     * Fetched once when the class loads and shared by every instance; it enters the hash as the
     * key param.
     */
    private static final String signKey = new HttpLib().getHttpSignKey();

    private List<Param> params = new ArrayList<>(20);
    private long timestamp;
    private String appVersion;
    private String os;

    public RequestSigner(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAppVersion(String value) {
        this.appVersion = value;
    }

    public void setOs(String value) {
        this.os = value;
    }

    public void addParam(String name, String value) {
        Param p = new Param();
        p.name = name;
        p.value = value;
        params.add(p);
    }

    /**
     * Returns null unless both appVersion and os are non-empty. Each call appends the four fixed
     * params again, so a second call on one instance hashes them twice.
     */
    public String buildSignature() {
        String result = null;
        if (!TextUtils.isEmpty(appVersion) && !TextUtils.isEmpty(os)) {
            params.add(new Param("appVersion", appVersion));
            params.add(new Param("os", os));
            params.add(new Param("ct", String.valueOf(timestamp)));
            params.add(new Param("key", signKey));

            if (params.size() > 0) {
                // Ordinal order puts names a, appVersion, b and ct in that sequence, so their
                // values 1, 2.0, x and 100 join as 12.0x100, followed by the key and os values.
                Collections.sort(params, Param.order);
            }

            StringBuilder sb = new StringBuilder();
            if (params.size() > 0) {
                for (Param p : params) {
                    // Names are left out of the hashed text, so only the sort order ties each
                    // value to its name.
                    sb.append(p.value);
                }
            }

            try {
                // Encoding comes before hashing, so a space is hashed as + and non-ASCII
                // characters as %XX escapes.
                result = Md5Utils.md5(URLEncoder.encode(sb.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always available on Java, so this branch should not run; if it did,
                // result would stay null.
                e.printStackTrace();
            }
        }

        return result;
    }

    static class Param {
        public String name;
        public String value;

        public static Comparator<Param> order = new ParamComparator();

        public Param() {
        }

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
