/*
 * Shares content to social channels and builds the per-channel text that a share dialog shows.
 * shareToPlatform fills a ShareContent with title, text, link and an image from the local
 * resized-image cache, falling back to the launcher icon. It then sends the content, according to
 * the channel type, to a WeChatShare manager or to the clipboard. The three build methods turn a
 * mentor, a chapter or a lesson into a ShareDialog.ShareInfo. Its channelTitles and channelTexts
 * maps are keyed by the same channel type numbers.
 */
package com.obdarex.mentor.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.core.http.entity.lesson.LessonMentorEntity;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.core.http.entity.mentor.MentorProfile;
import com.obdarex.mentor.core.storage.AppPaths;
import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.obdarex.mentor.image.imageloader.util.BitmapUtil;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.ShareDialog;
import com.obdarex.share.model.ShareContent;

import java.io.File;

public class ShareHelper {

    /**
     * Sizes tried, in this order, when looking for a cached copy of an image; findCachedImageFile
     * returns the first one that exists on disk.
     */
    public static final int[] IMAGE_SIZES = new int[] {
        -1,
        0,
        650,
        300,
        100,
    };

    // type: 1/2 WeChat friend/timeline, 3 Weibo, 4 copy link, 6/7 QQ friend/Qzone
    public static void shareToPlatform(Context context, String title, String text, String url, String imgUrl, int type, boolean isMentor){
        WeChatShare share = new WeChatShare(context);
        String shareUrl = url;
        // Weibo gets an empty link.
        if ( type == 3){

            shareUrl = "";
        }

        ShareContent shareParam = new ShareContent(null,null,null,null);
        shareParam.setTitle(title);
        shareParam.setText(text);
        shareParam.setUrl(shareUrl);
        // imageType records which image field is set: 4 for the icon resource, 2 for a file, 1 for
        // a bitmap.
        if (TextUtils.isEmpty(imgUrl)){
            shareParam.imageType = 4;
            shareParam.setImageRes(R.mipmap.ic_launcher);
        }else {
            // Only an image already in the local cache is used; nothing is downloaded here, so a
            // URL that is not cached falls back to the icon.
            File tmp = findCachedImageFile(imgUrl);
            if (tmp != null) {
                // Weibo gets the cached file itself; other channels get a bitmap sampled from it
                // at about 200 by 200, and again the icon if decoding returns null.
                switch (type) {
                    case 3:
                        shareParam.imageType = 2;
                        shareParam.setImageFile(tmp.getAbsoluteFile());
                        break;
                    default:
                        Bitmap bm = BitmapUtil.decodeSampledBitmapFromFile(tmp.getAbsolutePath(), 200, 200);
                        if (bm != null) {
                            shareParam.imageType = 1;
                            shareParam.setImageBitmap(bm);
                        } else {
                            shareParam.imageType = 4;
                            shareParam.setImageRes(R.mipmap.ic_launcher);
                        }
                        break;
                }
            } else {
                shareParam.imageType = 4;
                shareParam.setImageRes(R.mipmap.ic_launcher);
            }
        }
        // For any type other than 1, 2, 3, 4, 6 and 7 the content is built but nothing is shared.
        if (type == 3) {
            share.shareToWeibo(context, shareParam);
        } else if (type == 2) {
            share.shareToWeChat(context, shareParam, true);
        } else if (type == 1){
            share.shareToWeChat(context, shareParam, false);
        } else if (type == 6) {
            share.shareToQQ(context, shareParam);
        }else if (type == 7){
            share.shareToQzone(context,shareParam);
        }else if (type == 4){
            // Copy-link puts the link on the clipboard through the older
            // android.text.ClipboardManager and shows a confirmation toast, without calling the
            // share manager.
            ClipboardManager cab = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cab.setText(shareParam.getUrl());
            ToastUtils.showToast(CommonUtils.getAppString(R.string.sharedialog_copy_tips));
        }

    }

    /**
     * Goes through IMAGE_SIZES, maps each size to a resized URI and its cache path, and returns
     * the first file that exists, or null if none does.
     */
    private static File findCachedImageFile(String orginUrl) {
        File result = null;
        for (int size: IMAGE_SIZES) {
            String uri = ImageUris.resizeUri(size, orginUrl);
            String cachePath = AppPaths.resizedImagePath(uri, size);
            File f = new File(cachePath);
            if (f != null && f.exists()) {
                result = f;
                break;
            }
        }
        return result;
    }

    /**
     * For a mentor, friend channels 1 and 6 share one title and text, and timeline channels 2 and
     * 7 use the circle title as both title and text. Weibo gets only text, and copy-link gets
     * empty strings. A null mentor gives null.
     */
    public static ShareDialog.ShareInfo buildMentorShareInfo(MentorProfile mentor) {
        if (mentor == null) {
            return null;
        }
        
        ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
        shareInfo.shareType = ShareDialog.ShareType.MENTOR;
        shareInfo.imageUrl = mentor.getAvatar();
        shareInfo.mentorUid = mentor.getUid();
        shareInfo.mentorName = mentor.getName();
        shareInfo.title = mentor.getOccupation();
        
        final String titleFriend = String.format(CommonUtils.getAppString(R.string.share_mentor_title_friend), mentor.getName(), mentor.getTitle());
        final String titleCircle = String.format(CommonUtils.getAppString(R.string.share_mentor_title_circle), mentor.getName(), mentor.getTitle());
        // These keys are the same type numbers that shareToPlatform takes.
        shareInfo.channelTitles.put(1, titleFriend);
        shareInfo.channelTitles.put(6, titleFriend);
        shareInfo.channelTitles.put(2, titleCircle);
        shareInfo.channelTitles.put(7, titleCircle);
        shareInfo.channelTitles.put(3, "");
        shareInfo.channelTitles.put(4, "");
        
        final String tftext = String.format(CommonUtils.getAppString(R.string.share_mentor_content_friend), mentor.getOccupation(), mentor.getName());
        final String weibotext = String.format(CommonUtils.getAppString(R.string.share_mentor_content_weibo), mentor.getTitle());
        shareInfo.channelTexts.put(1, tftext);
        shareInfo.channelTexts.put(6, tftext);
        shareInfo.channelTexts.put(2, titleCircle);
        shareInfo.channelTexts.put(7, titleCircle);
        shareInfo.channelTexts.put(3, weibotext);
        shareInfo.channelTexts.put(4, "");
        return shareInfo;
    }

    /**
     * For a chapter, titles and texts depend on whether getFree() is 1, and the logged-in user's
     * name goes into the non-free circle title and the non-free friend text. A null chapter gives
     * null.
     */
    public static ShareDialog.ShareInfo buildChapterShareInfo(Lesson chapterInfo) {
        if (chapterInfo == null) {
            return null;
        }
        
        ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
        shareInfo.shareType = ShareDialog.ShareType.CHAPTER;
        shareInfo.imageUrl = chapterInfo.getAvatar();
        shareInfo.chapterId = chapterInfo.getChapterId();
        shareInfo.mentorUid = chapterInfo.getUid();
        shareInfo.mentorName = chapterInfo.getNick();
        shareInfo.title = chapterInfo.getOccupation();
        
        // These three titles are all the raw chapter title; they differ only in which branch below
        // picks them.
        final String titleFreeFriend = chapterInfo.getTitle();
        final String titleNormalFriend = chapterInfo.getTitle();
        final String titleCircle = chapterInfo.getTitle();
        // This is formatted for every chapter, but only the non-free timeline entries use it.
        final String titleFreeCircle = String.format(CommonUtils.getAppString(R.string.share_chapter_title_circle), chapterInfo.getTitle(), LoginUserDataSource.getInstance().getUserInfoObject().getName());
        // For a free chapter (getFree() == 1), friend and timeline channels all get the plain
        // title. For any other value, friend channels get the plain title and timeline channels
        // get the formatted circle title with the user's name.
        shareInfo.channelTitles.put(1, chapterInfo.getFree() == 1 ? titleFreeFriend : titleCircle);
        shareInfo.channelTitles.put(6, chapterInfo.getFree() == 1 ? titleFreeFriend : titleCircle);
        shareInfo.channelTitles.put(2, chapterInfo.getFree() == 1 ? titleNormalFriend : titleFreeCircle);
        shareInfo.channelTitles.put(7, chapterInfo.getFree() == 1 ? titleNormalFriend : titleFreeCircle);
        shareInfo.channelTitles.put(3, "");
        shareInfo.channelTitles.put(4, "");
        
        
        final String ftextFreeFriend = String.format(CommonUtils.getAppString(R.string.share_chapter_content_friend_free), chapterInfo.getNick(), chapterInfo.getLessonName());
        final String ftextFreeWeibo = String.format(CommonUtils.getAppString(R.string.share_chapter_content_weibo_free), chapterInfo.getLessonName());
        final String ftextNormalFriend = String.format(CommonUtils.getAppString(R.string.share_chapter_content_friend), LoginUserDataSource.getInstance().getUserInfoObject().getName(), chapterInfo.getNick(), chapterInfo.getMentorTitle());
        final String ftextNormalWeibo = String.format(CommonUtils.getAppString(R.string.share_chapter_content_weibo), chapterInfo.getLessonName());
        shareInfo.channelTexts.put(1, chapterInfo.getFree() == 1 ? ftextFreeFriend : ftextNormalFriend);
        shareInfo.channelTexts.put(6, chapterInfo.getFree() == 1 ? ftextFreeFriend : ftextNormalFriend);
        // Timeline texts reuse the same values as the timeline titles above.
        shareInfo.channelTexts.put(2, chapterInfo.getFree() == 1 ? titleNormalFriend : titleFreeCircle);
        shareInfo.channelTexts.put(7, chapterInfo.getFree() == 1 ? titleNormalFriend : titleFreeCircle);
        shareInfo.channelTexts.put(3, chapterInfo.getFree() == 1 ? ftextFreeWeibo : ftextNormalWeibo);
        shareInfo.channelTexts.put(4, "");
        return shareInfo;
    }

    /**
     * For a lesson, the image is the lesson cover, friend channels get the lesson's about text,
     * timeline channels reuse the circle title as their text, and Weibo gets a formatted text. If
     * either argument is null, the result is null.
     */
    public static ShareDialog.ShareInfo buildLessonShareInfo(LessonMentorEntity mentorInfo, LessonEntity lessonInfo) {
        if (mentorInfo == null || lessonInfo == null) {
            return null;
        }
        
        ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
        shareInfo.shareType = ShareDialog.ShareType.LESSON;
        shareInfo.imageUrl = lessonInfo.getCover();
        shareInfo.lessonId = lessonInfo.getId();
        shareInfo.mentorUid = mentorInfo.getUserId();
        shareInfo.mentorName = mentorInfo.getName();
        shareInfo.title = mentorInfo.getOccupation();
        
        final String titleFriend = String.format(CommonUtils.getAppString(R.string.share_lesson_title_friend), mentorInfo.getName(), lessonInfo.getName());
        final String titleCircle = String.format(CommonUtils.getAppString(R.string.share_lesson_title_circle), mentorInfo.getName(), lessonInfo.getName());
        shareInfo.channelTitles.put(1, titleFriend);
        shareInfo.channelTitles.put(6, titleFriend);
        shareInfo.channelTitles.put(2, titleCircle);
        shareInfo.channelTitles.put(7, titleCircle);
        shareInfo.channelTitles.put(3, "");
        shareInfo.channelTitles.put(4, "");
        
        final String tftext = lessonInfo.getAbout();
        final String weibotext = String.format(CommonUtils.getAppString(R.string.share_lesson_content_weibo), lessonInfo.getName());
        shareInfo.channelTexts.put(1, tftext);
        shareInfo.channelTexts.put(6, tftext);
        shareInfo.channelTexts.put(2, titleCircle);
        shareInfo.channelTexts.put(7, titleCircle);
        shareInfo.channelTexts.put(3, weibotext);
        shareInfo.channelTexts.put(4, "");
        return shareInfo;
    }
}
