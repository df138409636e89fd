/*
 * Maps a message's media kinds to MIME types, upload endpoints and JyMessage fields, and decides
 * which media of a message need handling. getMediaTypes picks IMAGE and/or SOUND when the matching
 * URL is non-empty and accepted by ImageUris.isLocalNonHttpUri. The getters and setters then read
 * or write the JyMessage field that matches each type. Each switch handles only some MediaType
 * constants, and unhandled types yield null or change nothing. A null mediaType throws
 * NullPointerException at the switch.
 */
package com.obdarex.mentor.core.http.chapterpublish;

import android.text.TextUtils;

import com.obdarex.mentor.core.db.entity.JyMessage;
import com.obdarex.mentor.core.types.MessageTypeSets.MediaType;
import com.obdarex.mentor.core.http.ServerConfig;
import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.obdarex.sdk.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Media 数据工具
 */
public class MediaMessageUtils
{
    public static String encodeValue(String value)
    {
        return StringUtils.encode(value);
    }

    /**
     * IMAGE and AVATAR share JPEG, and SOUND and TALKBACK share AMR; any other type returns null.
     */
    public static String getMimeType(MediaType mediaType)
    {
        String mimetype = null;
        switch (mediaType)
        {
        case IMAGE:
        case AVATAR:
            mimetype = "image/jpeg";
            break;
        case SOUND:
        case TALKBACK:
            mimetype = "audio/amr";
            break;
        case VIDEO:
            mimetype = "video/mp4";
            break;
        }
        return mimetype;
    }

    /**
     * Only IMAGE and SOUND map to a field, and the value is the message's current image or sound
     * URL; other types return null.
     */
    public static String getLocalPath(JyMessage message, MediaType mediaType)
    {
        String localPath = null;
        switch (mediaType)
        {
        case IMAGE:
            localPath = message.getImageUrl();
            break;
        case SOUND:
            localPath = message.getSoundUrl();
            break;
        }
        return localPath;
    }

    /**
     * Each call reads the upload base from ServerConfig and appends a per-type path, e.g. SOUND
     * gives base + "/vupload.do"; unlisted types return null.
     */
    public static String getUploadUrl(MediaType mediaType)
    {
        String mediaUrl = null;
        switch (mediaType)
        {
        case IMAGE:
            mediaUrl = ServerConfig.getInstance().getUploadUrl() + "/upload.do";
            break;
        case AVATAR:
            mediaUrl = ServerConfig.getInstance().getUploadUrl() + "/aupload.do";
            break;
        case SOUND:
            mediaUrl = ServerConfig.getInstance().getUploadUrl() + "/vupload.do";
            break;
        case TALKBACK:
            mediaUrl = ServerConfig.getInstance().getUploadUrl() + "/tupload.do";
            break;
        case VIDEO:
            mediaUrl = ServerConfig.getInstance().getUploadUrl() + "/video/upload.do";
            break;
        }
        return mediaUrl;
    }

    /**
     * The result holds at most two entries, IMAGE before SOUND. A null message, or URLs that
     * isLocalNonHttpUri rejects, give an empty array, never null.
     */
    public static MediaType[] getMediaTypes(JyMessage message)
    {
        List<MediaType> mediaTypes = new LinkedList<MediaType>();
        if (message != null)
        {
            if (!TextUtils.isEmpty(message.getImageUrl()) && ImageUris.isLocalNonHttpUri(message.getImageUrl()))
            {
                mediaTypes.add(MediaType.IMAGE);
            }
            if (!TextUtils.isEmpty(message.getSoundUrl()) && ImageUris.isLocalNonHttpUri(message.getSoundUrl()))
            {
                mediaTypes.add(MediaType.SOUND);
            }

        }
        return mediaTypes.toArray(new MediaType[0]);
    }

    public static void setLocalPath(JyMessage message, MediaType mediaType, String filepath)
    {
        // Any type other than IMAGE, VIDEO included, writes the sound upload id.
        if (mediaType == MediaType.IMAGE)
        {
            message.setImageUploadId(filepath);
        }
        else
        {
            message.setSoundUploadId(filepath);
        }
    }

    /**
     * 清除消息中的媒体信息
     * 
     * @param info
     * @param mediaType
     */
    public static void clearMediaPath(JyMessage info, MediaType mediaType)
    {
        // VIDEO clears the remark field rather than an upload id; other unlisted types leave the
        // message untouched.
        switch (mediaType)
        {
        case IMAGE:
            info.setImageUploadId(null);
            break;
        case SOUND:
            info.setSoundUploadId(null);
            break;
        case VIDEO:
            info.setRemark(null);
            break;
        }
    }

    public static void setRemotePath(JyMessage info, MediaType mediaType, String mediaUrl)
    {
        // Only IMAGE and SOUND are stored; for other types mediaUrl is ignored.
        switch (mediaType)
        {
        case IMAGE:
            info.setImageUrl(mediaUrl);
            break;
        case SOUND:
            info.setSoundUrl(mediaUrl);
            break;
        }
    }

    public static boolean isEmptyMedia(JyMessage info)
    {
        boolean empty;
        // When the image URL is set, only it is tested; the sound URL is consulted only if the
        // image URL is empty. Example: an image URL rejected by isLocalNonHttpUri together with an
        // accepted sound URL still returns true.
        if (info != null)
        {
            if (!TextUtils.isEmpty(info.getImageUrl()))
            {
                empty = ImageUris.isLocalNonHttpUri(info.getImageUrl()) ? false : true;
            }
            else if (!TextUtils.isEmpty(info.getSoundUrl()))
            {
                empty = ImageUris.isLocalNonHttpUri(info.getSoundUrl()) ? false : true;
            }
            else
            {
                empty = true;
            }
        }
        else
        {
            empty = false;
        }
        return empty;
    }
}
