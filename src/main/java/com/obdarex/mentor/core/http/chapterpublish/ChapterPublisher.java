/*
 * Publishes a chapter by uploading its local media one file at a time and sending an add or edit
 * request that carries the uploaded URLs. publish queues a ChapterLoadTask on the single-thread
 * executor, which fills items and imageItems and calls processQueue. processQueue uploads a local
 * cover first, then scans the contents and starts at most one upload per pass. Each finished
 * upload arrives in onEvent, where onUploadComplete swaps in the uploaded URL and the next pass
 * runs. When a pass reaches the end of the contents, the chapter is submitted and
 * ResponseDispatcher routes the result to handleAddResponse or handleEditResponse.
 */
package com.obdarex.mentor.core.http.chapterpublish;

import android.text.TextUtils;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.event.UploadEvent;
import com.obdarex.mentor.core.http.HttpManager;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseChapterAddEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseChapterEditEntity;
import com.obdarex.mentor.core.http.entity.mentor.AudioItem;
import com.obdarex.mentor.core.http.entity.mentor.BaseEntry;
import com.obdarex.mentor.core.http.entity.mentor.ImageAttachment;
import com.obdarex.mentor.core.http.entity.mentor.ImageItem;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.core.http.entity.mentor.Post;
import com.obdarex.mentor.core.http.entity.mentor.VideoItem;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.core.message.UploadManager2;
import com.obdarex.mentor.core.storage.AppPaths;
import com.obdarex.mentor.core.types.MessageTypeSets;
import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.MediaUtils;
import com.obdarex.sdk.util.FileUtils;
import com.obdarex.sdk.http.ResponseCallback;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChapterPublisher {

    /**
     * A single worker, so load tasks and HTTP result handlers run one at a time in submission
     * order; it is also passed to HttpManager.send.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Maps an upload request key from buildRequestKey to the entry whose file is being uploaded;
     * entries are removed as their uploads finish, and cancel passes the remaining keys to the
     * upload manager.
     */
    private Map<String, BaseEntry> pendingItems = new HashMap<String, BaseEntry>();
    /**
     * Maps an original local path to the uploaded URL and size, so a later pass that meets the
     * same local image or cover reuses that upload instead of starting another; audio and video
     * entries do not consult it.
     */
    private Map<String, LocalMediaInfo> replacedPaths = new HashMap<String, LocalMediaInfo>();
    /**
     * Maps the path of the compressed copy being uploaded to the original local path it came from,
     * so onUploadComplete can key replacedPaths by the original.
     */
    private Map<String, String> localPaths = new HashMap<String, String>();

    /**
     * Set by ChapterLoadTask before processQueue first runs; the upload, submit and response
     * methods read it and assume it is non-null.
     */
    Post chapter;

    /**
     * Holds the cover attachment followed by the image, audio and video entries; indexOfItem
     * reports positions in this list.
     */
    List<BaseEntry> items = new ArrayList<BaseEntry>();
    /**
     * Only the image entries, used by imageIndex to give a 1-based image position.
     */
    List<BaseEntry> imageItems = new ArrayList<BaseEntry>();
    PublishCallback callback;
    /**
     * Checked at the start of processQueue and before each entry, so cancel stops further uploads
     * and submission; publish resets it.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * Sends HTTP results back onto the executor before they reach the handle methods.
     */
    private ResponseCallback httpListener = new ResponseDispatcher(this);

    public ChapterPublisher(PublishCallback callback) {
        this.callback = callback;
    }

    /**
     * A null chapter is ignored. Otherwise this reports the no-network message or queues the load,
     * so the item lists and uploads are prepared away from the caller's thread.
     */
    public void publish(Post chapter) {
        cancelled.set(false);

        if (chapter != null) {

            if (!CommonUtils.isNetworkConnectedNow() && callback != null) {
                callback.onError(CommonUtils.getAppString(R.string.tips_toast_no_net_error));
            } else {
                ChapterLoadTask task = new ChapterLoadTask(this, chapter);
                executor.execute(task);
            }
        }
    }

    /**
     * Runs once after loading and again after each finished upload, rescanning the contents from
     * the start each time. Entries whose URLs are no longer local are passed over, so the scan
     * moves past everything already uploaded. A missing file or failed compression reports an
     * error and ends the pass without submitting.
     */
    final void processQueue() {
        // While cancelled, the cover step is skipped and the loop below breaks on its first entry,
        // so nothing is uploaded or submitted.
        if (!cancelled.get()) {
            // If the cover needs uploading this starts it. If the cover was already uploaded from
            // the same path, its URL is replaced at once and the pass goes on below.
            uploadCover();
            // no contents are processed while the cover is empty or still local
            if (TextUtils.isEmpty(chapter.getThumbnailUrl()) || ImageUris.isLocalNonHttpUri(chapter.getThumbnailUrl())) {
                return;
            }
        }
        // each pass starts at most one upload; the next pass runs when that upload has finished
        Iterator<BaseEntry> iterator = chapter.getContents().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                if (!cancelled.get()) {
                    // 提交
                    submitChapter();
                }
                break;
            }
            BaseEntry item = iterator.next();
            if (cancelled.get()) {
                break;
            }
            if (item instanceof ImageItem) {
                ImageItem image = (ImageItem) item;
                if (!TextUtils.isEmpty(image.getImgUrl()) && ImageUris.isLocalNonHttpUri(image.getImgUrl())) {
                    // An image already uploaded from this original path takes the stored URL and
                    // size, and the scan goes on in the same pass.
                    if (replacedPaths.containsKey(image.getImgUrl())) {
                        LocalMediaInfo info = replacedPaths.get(image.getImgUrl());
                        image.setImgUrl(info.path);
                        image.setImgSize(info.size);
                        continue;
                    }
                    if (!FileUtils.exists(image.getImgUrl())) {
                        notifyError();
                        break;
                    }
                    String origin = image.getImgUrl();
                    // A null result means compression failed; the URL the item holds after this
                    // call is the one that gets uploaded.
                    ImageItem temp = MediaUtils.compressImageEntity(image);
                    if (temp == null) {
                        notifyError();
                        break;
                    }

                    // Maps the uploaded path back to the original so replacedPaths can be keyed by
                    // the path the item started with.
                    localPaths.put(image.getImgUrl(), origin);

                    uploadItem(image, image.getImgUrl(), MessageTypeSets.MediaType.IMAGE);
                    // Leaves the loop after starting one upload; the Finished event drives the
                    // next pass.
                    break;
                }
            } else if (item instanceof AudioItem) {
                AudioItem audio = (AudioItem) item;
                // Audio takes two passes: the audio file goes first, and only once its URL is
                // remote is the entry's image uploaded.
                if (!TextUtils.isEmpty(audio.getAudioUrl()) && ImageUris.isLocalNonHttpUri(audio.getAudioUrl())) {
                    if (!FileUtils.exists(audio.getAudioUrl())) {
                        notifyError();
                        break;
                    }
                    uploadItem(audio, audio.getAudioUrl(), MessageTypeSets.MediaType.SOUND);
                    break;
                } else if (!TextUtils.isEmpty(audio.getImgUrl()) && ImageUris.isLocalNonHttpUri(audio.getImgUrl())) {
                    if (!FileUtils.exists(audio.getImgUrl())) {
                        notifyError();
                        break;
                    }
                    uploadItem(audio, audio.getImgUrl(), MessageTypeSets.MediaType.IMAGE);
                    break;
                }
            } else if (item instanceof VideoItem) {
                VideoItem video = (VideoItem) item;
                // autoPlay marks that compression has been tried, so later passes do not compress
                // the same video again; it is set even when compression fails, and the original
                // file is then kept.
                if (!video.isAutoPlay()) {
                    // Reports the entry before the possibly slow compression, with an image index
                    // of 0.
                    notifyItemPosition(item, indexOfItem(item), 0);
                    String target = AppPaths.videoDir() + System.currentTimeMillis() + ".mp4";
                    // The compressor returning 0 counts as success; the output is a new file in
                    // the video directory, named by the current time in milliseconds.
                    boolean ok = com.video.compress.VideoCompressor.getInstance().compress(video.getVideoUrl(), new File(target)) == 0;
                    if (ok) {
                        video.setVideoUrl(target);
                        video.setVideoSize(new File(target).length());
                    }
                    video.setAutoPlay(true);
                }

                // Generates a thumbnail when there is none, so the image step below can upload it
                // after the video.
                if (TextUtils.isEmpty(video.getImgUrl())) {
                    MediaUtils.fillVideoThumbnail(video);
                }

                // As with audio, the video file is uploaded first and its thumbnail on a later
                // pass.
                if (!TextUtils.isEmpty(video.getVideoUrl()) && ImageUris.isLocalNonHttpUri(video.getVideoUrl())) {
                    if (!FileUtils.exists(video.getVideoUrl())) {
                        notifyError();
                        break;
                    }
                    uploadItem(video, video.getVideoUrl(), MessageTypeSets.MediaType.VIDEO);
                    break;
                } else if (!TextUtils.isEmpty(video.getImgUrl()) && ImageUris.isLocalNonHttpUri(video.getImgUrl())) {
                    if (!FileUtils.exists(video.getImgUrl())) {
                        notifyError();
                        break;
                    }
                    uploadItem(video, video.getImgUrl(), MessageTypeSets.MediaType.IMAGE);
                    break;
                }
            }
        }
    }

    /**
     * Acts only when the cover URL is a local path. A cover uploaded before from the same path is
     * rewritten from replacedPaths at once; otherwise the file is compressed through a temporary
     * ImageItem and the compressed copy is uploaded. The cover size is kept through setAuthorName,
     * which submitChapter sends as coverSize.
     */
    private void uploadCover() {
        if (!TextUtils.isEmpty(chapter.getThumbnailUrl()) && ImageUris.isLocalNonHttpUri(chapter.getThumbnailUrl())) {
            ImageAttachment attachment = new ImageAttachment(chapter.getThumbnailUrl());
            if (replacedPaths.containsKey(attachment.getImageUrl())) {
                LocalMediaInfo info = replacedPaths.get(attachment.getImageUrl());
                attachment.setImageUrl(info.path);
                attachment.setImageSize(info.size);
                chapter.setThumbnailUrl(info.path);
                chapter.setAuthorName(info.size);
            } else {
                if (!FileUtils.exists(attachment.getImageUrl())) {
                    notifyError();
                } else {
                    String origin = attachment.getImageUrl();
                    ImageItem temp = new ImageItem();
                    temp.setImgUrl(attachment.getImageUrl());
                    temp.setImgSize(attachment.getImageSize());
                    temp = MediaUtils.compressImageEntity(temp);
                    if (temp == null) {
                        notifyError();
                    } else {
                        attachment.setImageUrl(temp.getImgUrl());
                        attachment.setImageSize(temp.getImgSize());
                        localPaths.put(attachment.getImageUrl(), origin);
                        uploadItem(attachment, attachment.getImageUrl(), MessageTypeSets.MediaType.IMAGE);
                    }
                }
            }
        }
    }

    /**
     * Reports the item to the callback, records it under a key built from the encoded local path,
     * registers for UploadEvent and starts the upload. The isRegistered check is needed because
     * every upload passes through here and the event bus rejects registering the same subscriber
     * twice.
     */
    private void uploadItem(BaseEntry item, String localPath, MessageTypeSets.MediaType type) {
        notifyItemAdded(item);
        String requestId = buildRequestKey(MediaMessageUtils.encodeValue(localPath));
        pendingItems.put(requestId, item);

        if (!EventBusHolder.getBus().isRegistered(this)) EventBusHolder.getBus().register(this);

        UploadManager2.getInstance().startUpload(requestId, localPath, null, type);
    }

    private void notifyItemAdded(BaseEntry item) {
        notifyItemPosition(item, indexOfItem(item), imageIndex(item));
    }

    private void notifyItemPosition(BaseEntry item, int position, int imgPosition) {
        if (callback != null) {
            ItemPosition position2 = new ItemPosition(item, position, imgPosition);
            callback.onItemAdded(position2);
        }
    }

    /**
     * Returns the index of the first entry in items of the same media type whose image, audio or
     * video URL equals the item's current one, or -1 when none matches.
     */
    private int indexOfItem(BaseEntry item) {
        for (int i = 0; i < items.size(); i++) {
            if (item instanceof ImageAttachment) {
                ImageAttachment a = (ImageAttachment) item;
                if ((items.get(i) instanceof ImageAttachment) && a.getImageUrl().equals(((ImageAttachment) items.get(i)).getImageUrl())) {
                    return i;
                }
            } else if (item instanceof ImageItem) {
                ImageItem a = (ImageItem) item;
                if ((items.get(i) instanceof ImageItem) && a.getImgUrl().equals(((ImageItem) items.get(i)).getImgUrl())) {
                    return i;
                }
            } else if (item instanceof AudioItem) {
                AudioItem a = (AudioItem) item;
                if ((items.get(i) instanceof AudioItem) && a.getAudioUrl().equals(((AudioItem) items.get(i)).getAudioUrl())) {
                    return i;
                }
            } else if (item instanceof VideoItem) {
                VideoItem a = (VideoItem) item;
                if ((items.get(i) instanceof VideoItem) && a.getVideoUrl().equals(((VideoItem) items.get(i)).getVideoUrl())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the image's 1-based position among imageItems, for example 3 for the third image;
     * non-images and images not found both give 1.
     */
    private int imageIndex(BaseEntry item) {
        if (item instanceof ImageItem) {
            for (int i = 0; i < imageItems.size(); i++) {
                ImageItem a = (ImageItem) item;
                if ((imageItems.get(i) instanceof ImageItem) && a.getImgUrl().equals(((ImageItem) imageItems.get(i)).getImgUrl())) {
                    return i + 1;
                }
            }
        }
        return 1;
    }

    /**
     * Runs on the thread that posted the event. A Finished event records the result and starts the
     * next pass of processQueue on that thread, outside the executor, whether or not the key
     * matched a pending entry. A Failed event only reports an error, so no further uploads start.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(UploadEvent event) {
        if (event != null) {
            if (event.getStatus() == UploadEvent.UploadStatus.Finished) {
                onUploadComplete(event.getFilePath(), event.getResultPath());
                processQueue();
            } else if (event.getStatus() == UploadEvent.UploadStatus.Failed) {
                notifyError();
            }
        }
    }

    /**
     * Prefixes the encoded path, so an encoded path of abc becomes chapterpublishhelper_abc;
     * onUploadComplete rebuilds the same key to tell a media upload from a thumbnail upload.
     */
    private String buildRequestKey(String itemId) {
        StringBuilder sb = new StringBuilder();
        sb.append("chapterpublishhelper").append("_").append(itemId);
        return sb.toString();
    }

    private void notifyError() {
        if (callback != null) {
            callback.onError(CommonUtils.getAppString(R.string.chapter_error_tips));
        }
    }

    /**
     * A positive post id sends an edit request that also carries chapterId; otherwise an add
     * request is sent. Both carry the same fields: lessonId from getViewCount, duration from
     * getUpdateTime, free from getVisibility and coverSize from getAuthorName. The chapter is
     * attached as the extra parameter. No upload is pending at this point, so the publisher stops
     * listening for upload events.
     */
    private void submitChapter() {
        if (chapter.getPostId() > 0) {
            ServerHttpRequestBaseEntity httpRequestEntity = new ServerHttpRequestBaseEntity(HttpRequestCode.HTTPREQUESTCODE_CHAPTER_EDIT.ordinal());
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("chapterId", chapter.getPostId());
            params.put("title", chapter.getTitle());
            params.put("intro", chapter.getSubtitle());
            params.put("content", chapter.getContentJson());
            params.put("free", chapter.getVisibility());
            params.put("duration", chapter.getUpdateTime());
            params.put("lessonId", chapter.getViewCount());
            params.put("cover", chapter.getThumbnailUrl());
            params.put("coverSize", chapter.getAuthorName());
            httpRequestEntity.setExtraParam(chapter);
            httpRequestEntity.setRequestParams(params);
            HttpManager.send(executor, httpRequestEntity, httpListener);
        } else {
            ServerHttpRequestBaseEntity httpRequestEntity = new ServerHttpRequestBaseEntity(HttpRequestCode.HTTPREQUESTCODE_CHAPTER_ADD.ordinal());
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("title", chapter.getTitle());
            params.put("intro", chapter.getSubtitle());
            params.put("content", chapter.getContentJson());
            params.put("free", chapter.getVisibility());
            params.put("duration", chapter.getUpdateTime());
            params.put("lessonId", chapter.getViewCount());
            params.put("cover", chapter.getThumbnailUrl());
            params.put("coverSize", chapter.getAuthorName());
            httpRequestEntity.setExtraParam(chapter);
            httpRequestEntity.setRequestParams(params);
            HttpManager.send(executor, httpRequestEntity, httpListener);
        }

        EventBusHolder.getBus().unregister(this);
    }

    /**
     * Looks up the event's path as a request key, and unknown keys are ignored. For the cover and
     * images it records the uploaded URL under the original local path before replacing the URL;
     * the cover's new URL and size are also written to the chapter. For audio and video it
     * rebuilds the key from the current media URL. A match means the media file itself finished,
     * so it is copied into the local cache under the uploaded name and its URL swapped; otherwise
     * the finished upload was the entry's image.
     */
    private void onUploadComplete(String targetMediaPath, String resultPath) {
        BaseEntry entry = pendingItems.remove(targetMediaPath);
        if (entry != null) {
            if (entry instanceof ImageAttachment) {
                ImageAttachment a = (ImageAttachment) entry;
                LocalMediaInfo info = new LocalMediaInfo();
                info.path = resultPath;
                info.size = a.getImageSize();
                replacedPaths.put(localPaths.get(a.getImageUrl()), info);
                a.setImageUrl(resultPath);
                chapter.setThumbnailUrl(a.getImageUrl());
                chapter.setAuthorName(a.getImageSize());
            } else if (entry instanceof ImageItem) {
                ImageItem a = (ImageItem) entry;
                LocalMediaInfo info = new LocalMediaInfo();
                info.path = resultPath;
                info.size = a.getImgSize();
                replacedPaths.put(localPaths.get(a.getImgUrl()), info);
                a.setImgUrl(resultPath);
            } else if (entry instanceof AudioItem) {
                AudioItem a = (AudioItem) entry;
                String pendingUploadFilePath = buildRequestKey(MediaMessageUtils.encodeValue(a.getAudioUrl()));
                if (targetMediaPath.equals(pendingUploadFilePath)) {
                    String newLocalCachePath = AppPaths.audioPath(resultPath);
                    FileUtils.copyFile(a.getAudioUrl(), newLocalCachePath);
                    a.setAudioUrl(resultPath);
                } else {
                    a.setImgUrl(resultPath);
                }
            } else if (entry instanceof VideoItem) {
                VideoItem a = (VideoItem) entry;
                String pendingUploadFilePath = buildRequestKey(MediaMessageUtils.encodeValue(a.getVideoUrl()));
                if (targetMediaPath.equals(pendingUploadFilePath)) {
                    String newLocalCachePath = AppPaths.videoPath(resultPath);
                    FileUtils.copyFile(a.getVideoUrl(), newLocalCachePath);
                    a.setVideoUrl(resultPath);
                } else {
                    a.setImgUrl(resultPath);
                }
            }
        }
    }

    /**
     * Handles only add results. A result code of 0 builds a Lesson from the server's chapter id,
     * the chapter's title, intro and contents and the signed-in user's uid, reports it and posts
     * the chapter on the event bus; any other code reports the server's message.
     */
    void handleAddResponse(ServerHttpResponseBaseEntity response) {
        switch (HttpRequestCode.byOrdinal(response.getHttpRequestCode())) {
            case HTTPREQUESTCODE_CHAPTER_ADD:
                if (response.getResultCode() == 0) {
                    ServerHttpResponseChapterAddEntity entity = (ServerHttpResponseChapterAddEntity) response;
                    Lesson lesson = new Lesson();
                    lesson.setChapterId(entity.getChapterId());
                    lesson.setTitle(chapter.getTitle());
                    lesson.setIntro(chapter.getSubtitle());
                    lesson.setContents(chapter.getContents());
                    lesson.setUid(LoginUserDataSource.getInstance().getAccountCopy().uid);
                    if (callback != null) {
                        callback.onChapterSaved(lesson);
                    }
                    EventBusHolder.getBus().post(chapter);
                } else {
                    if (callback != null) {
                        callback.onError(response.getResultMsg());
                    }
                }
                break;
        }
    }

    /**
     * Works like handleAddResponse for edit results, except the Lesson keeps the chapter's
     * existing post id.
     */
    void handleEditResponse(ServerHttpResponseBaseEntity response) {
        switch (HttpRequestCode.byOrdinal(response.getHttpRequestCode())) {
            case HTTPREQUESTCODE_CHAPTER_EDIT:
                if (response.getResultCode() == 0) {
                    ServerHttpResponseChapterEditEntity entity = (ServerHttpResponseChapterEditEntity) response;
                    Lesson lesson = new Lesson();
                    lesson.setChapterId(chapter.getPostId());
                    lesson.setTitle(chapter.getTitle());
                    lesson.setIntro(chapter.getSubtitle());
                    lesson.setContents(chapter.getContents());
                    lesson.setUid(LoginUserDataSource.getInstance().getAccountCopy().uid);
                    if (callback != null) {
                        callback.onChapterSaved(lesson);
                    }
                    EventBusHolder.getBus().post(chapter);
                } else {
                    if (callback != null) {
                        callback.onError(response.getResultMsg());
                    }
                }
                break;
        }
    }

    /**
     * Stops further passes and submission, stops event delivery and asks the upload manager to
     * cancel every request still pending; entries already uploaded keep their rewritten URLs.
     */
    public void cancel() {
        cancelled.set(true);
        EventBusHolder.getBus().unregister(this);
        UploadManager2.getInstance().cancelUploads(pendingItems.keySet());
    }

    /**
     * Size is a String because the item size setters and setAuthorName take it directly.
     */
    private class LocalMediaInfo {
        public String path;
        public String size;
    }

    /**
     * index is the position in items, or -1; total holds the image position from imageIndex, or 0
     * for the notice sent before video compression.
     */
    public class ItemPosition {
        public BaseEntry item;
        public int index;
        public int total;

        public ItemPosition(BaseEntry item, int position, int imgPosition) {
            this.item = item;
            this.index = position;
            this.total = imgPosition;
        }
    }

    /**
     * Called from the thread that calls publish, from the executor thread, or from the thread that
     * delivered an upload event.
     */
    public interface PublishCallback {
        /**
         * Counts the cover plus every image, audio and video entry.
         */
        public void onItemCount(int count);

        public void onItemAdded(ItemPosition pos);

        public void onChapterSaved(Lesson chapter);

        public void onError(String error);
    }
}
