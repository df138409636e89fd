/*
 * Keeps string key-value pairs in a Java properties file under the app's private files directory
 * and encrypts each value with StringCipher before writing it. One shared instance exists at a
 * time and is tied to a user key; asking for a different key replaces it, along with its file
 * location. Values are loaded from disk once, on first access, into a cached Properties object.
 * Each put updates that cache and rewrites the whole file.
 */
package com.obdarex.mentor.util;

import android.content.Context;
import android.text.TextUtils;

import com.obdarex.sdk.util.FileUtils;
import com.obdarex.sdk.util.StringCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 针对key-value的轻量级的加密存储工具
 * 显然，如果需要的存储需求比较大，请使用性能更好的第三方工具
 */
public class EncryptedPropertyStore {
    /**
     * Holds the store for the most recent userKey. Callers that kept an older instance still write
     * to the older user's file.
     */
    private static EncryptedPropertyStore instance;

    private String userKey;
    private String filePath;
    private Properties properties;

    private static final String TAG = EncryptedPropertyStore.class.getSimpleName();
    private static boolean encryptEnabled = true;

    private EncryptedPropertyStore(Context context, String userKey) {
        this.userKey = userKey;
        StringBuilder filePathBuilder = new StringBuilder();
        filePathBuilder.append(context.getFilesDir().getAbsolutePath())
                .append("/")
                .append(TextUtils.isEmpty(this.userKey) ? "qiji" : (Object) Integer.valueOf(this.userKey.hashCode()))
                .append("/");
        filePath = filePathBuilder.append("property/pro.properties").toString();
        FileUtils.createParentDirs(filePath);
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 因为会和用户相关，所以请使用用户的身份key作为识别码（userKey）
     */
    public static EncryptedPropertyStore getInstance(Context context, String userKey) {
        synchronized (EncryptedPropertyStore.class) {
            // A different userKey discards the current instance and builds a new one. The same
            // key, including two nulls, reuses the existing instance.
            if (instance != null && !TextUtils.equals(instance.userKey, userKey)) {
                instance = null;
            }
            if (instance == null) {
                instance = new EncryptedPropertyStore(context, userKey);
            }
        }
        return instance;
    }

    /**
     * 从文件加载属性（调用方需持有锁）
     */
    private void loadProperties() {
        // Loads only once per instance, so later changes to the file made by anything else are not
        // seen. A failed load leaves an empty Properties cached.
        if (properties == null) {
            properties = new Properties();
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(filePath);
                properties.load(fileInputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                try {
                    if (fileInputStream != null) fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void putProperty(String key, String value) {
        // Every instance locks on the same static TAG string, so reads and writes across all user
        // stores are serialized.
        synchronized (TAG) {
            loadProperties();

            String tempValue = value;
            if (encryptEnabled) {
                try {
                    StringCipher cipher = new StringCipher("CIPHER_KEY_PLACEHOLDER");
                    // If encryption throws, the value is stored as plain text. getProperty returns
                    // such raw text when decryption fails.
                    tempValue = cipher.encrypt(tempValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            properties.setProperty(key, tempValue);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(filePath);
                properties.store(fileOutputStream, "");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                try {
                    if (fileOutputStream != null) fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getProperty(String key, String defaultValue) {
        synchronized (TAG) {
            loadProperties();
            String tempValue = properties.getProperty(key);
            String result = defaultValue;
            if (encryptEnabled) {
                // A missing or empty stored value gives defaultValue only while encryption is on.
                // With encryption off, a missing key returns null.
                if (!TextUtils.isEmpty(tempValue)) {
                    try {
                        StringCipher cipher = new StringCipher("CIPHER_KEY_PLACEHOLDER");
                        result = cipher.decrypt(tempValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = tempValue;
                    }
                }
            } else {
                result = tempValue;
            }
            return result;
        }
    }
}
