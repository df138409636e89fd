/*
 * Copies a local image file into a folder named WithU at the root of external storage and returns
 * a user-facing message string that describes the outcome. The method checks that storage is
 * mounted, derives a timestamped target name and streams the bytes across. After a full copy it
 * broadcasts a media-scan request for the new file so that other apps can list it. Each exit
 * returns a string resource: the no-storage message, the generic error or the success text.
 */
package com.obdarex.mentor.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AlbumSaver {

    /**
     * The uri argument is treated as a plain file path, because it is opened with new File(uri). A
     * null uri throws NullPointerException at lastIndexOf.
     */
    public static String saveToAlbum(String uri) {
        String state = Environment.getExternalStorageState();
        String message = MentorApplication.getInstance().getResources().getString(R.string.savealbum_error);
        if (!TextUtils.equals(state, Environment.MEDIA_MOUNTED)) {
            return MentorApplication.getInstance().getResources().getString(R.string.savealbum_nosdcarderror);
        } else {
            File sdcardDir = Environment.getExternalStorageDirectory();
            File albumDir = new File(sdcardDir, "WithU");
            if (!albumDir.exists()) {
                // Only the last directory level is created, and the result of mkdir is ignored. If
                // it fails, opening the output stream fails below and the generic error is
                // returned.
                albumDir.mkdir();
            }
            int last = uri.lastIndexOf("/");
            if (last == -1) {
                message = MentorApplication.getInstance().getResources().getString(R.string.savealbum_error);
            } else {
                String name = uri;
                // The target name is the current time in milliseconds plus an extension taken from
                // the source suffix. For example, time 12345 and a source ending in .png give
                // 12345.jpg. The bytes are copied unchanged either way.
                long saveTime = System.currentTimeMillis();
                String fileName = String.valueOf(saveTime);
                if (name.endsWith(".gif")) {
                    fileName = fileName + ".gif";
                } else {
                    fileName = fileName + ".jpg";
                }
                File newFile = new File(albumDir, fileName);
                boolean hint = false;
                // When a file with that name already exists, nothing is copied or scanned, and
                // success is still reported.
                if (newFile.exists()) {
                    hint = true;
                } else {
                    File originFile = new File(uri);
                    FileInputStream input = null;
                    FileOutputStream out = null;
                    try {
                        input = new FileInputStream(originFile);
                        out = new FileOutputStream(newFile);
                        byte[] buffer = new byte[1024];
                        int read = 0;
                        while ((read = input.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return message;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return message;
                    } finally {
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + newFile.getAbsolutePath()));
                    MentorApplication.getInstance().sendBroadcast(intent);
                    message = CommonUtils.getAppString(R.string.savealbum_success);
                }
                if (hint) {// 该文件已经保存
                    message = CommonUtils.getAppString(R.string.savealbum_success);
                }

            }
        }
        return message;
    }

}
