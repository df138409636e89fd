/*
 * Shows a row of share channels and a separate report row, and turns a tap on either into a share
 * or a report. A tap goes through ChannelClickHandler, which records selectedChannel. It then
 * shares at once when shareInfo already holds a shareLink, or first asks the server for one
 * through RequestDispatcher. onResponse stores the returned URL and token in shareInfo and calls
 * shareSelected, which maps the icon to a channel number, logs an analytics event and hands title,
 * text, link and image to ShareHelper before dismissing. setShareInfo must run before any tap, and
 * the requesting flag lets only one request run at a time.
 */
package com.obdarex.mentor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.R;
import com.obdarex.mentor.adapter.ShareDialogAdapter;
import com.obdarex.mentor.analytics.Analytics;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.chapterpublish.RequestDispatcher;
import com.obdarex.mentor.core.http.chapterpublish.ResponseListener;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseShareChapterEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseShareLessonEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseShareMentorEntity;
import com.obdarex.mentor.entity.ChannelItem;
import com.obdarex.mentor.helper.ShareHelper;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialog extends Dialog implements View.OnClickListener, ResponseListener {

    /**
     * Mutable holder for what is shared. onResponse fills shareLink and shareSubtitle. The
     * per-channel maps are keyed by the channel number that shareSelected computes, not by icon
     * resource id.
     */
    public static final class ShareInfo{
        public ShareType shareType;
        public long chapterId;
        public long lessonId;
        public String mentorUid;
        public String mentorName;
        public String title;
        public String shareSubtitle;
        public Map<Integer, String> channelTitles = new HashMap<>();
        public Map<Integer, String> channelTexts = new HashMap<>();

        /**
         * 分享链接，由分享请求返回
         */
        public String shareLink;


        public String imageUrl;

        public ShareInfo(){
            channelTitles = new HashMap<>();
            channelTexts = new HashMap<>();
        }

        /**
         * Returns "" when no title was stored for this channel number; a key mapped to null
         * returns null.
         */
        public String getChannelTitle(Integer channelIcon){
            if (channelTitles.containsKey(channelIcon)){
                return channelTitles.get(channelIcon);
            }else{
                return "";
            }
        }

        public String buildChannelText(Integer channelIcon){
            if (channelTexts.containsKey(channelIcon)){
                String text = channelTexts.get(channelIcon);
                // 3 是微博渠道
                if (channelIcon == 3){
                    // The stored text is replaced here and appended again below, after the
                    // subtitle or mention.
                    text = title + " ";
                    if (!TextUtils.isEmpty(shareSubtitle)){
                        text += shareSubtitle;
                    }else{
                        if (!TextUtils.isEmpty(mentorName)){
                            text += "@" + mentorName;
                        }
                    }
                    if(!TextUtils.isEmpty(channelTexts.get(channelIcon)))
                        text += " " + channelTexts.get(channelIcon);
                    if (!TextUtils.isEmpty(shareLink))
                        text += shareLink;
                }
                return text;
            }
            return "";
        }
    }

    /**
     * Picks which request a tap sends and which analytics prefix is logged: share1 for MENTOR,
     * share2 for LESSON, share3 for CHAPTER.
     */
    public static enum ShareType{
        CHAPTER,    //对话分享
        MENTOR,     //老师分享
        LESSON     //单节课分享
    }

    /**
     * Set by setShareInfo and read by ChannelClickHandler; while it is null, every tap is ignored.
     */
    ShareInfo shareInfo;
    /**
     * Icon resource id of the last tapped channel, or 0 before any tap. It is written before a
     * request is sent, so shareSelected reads the right channel when the response arrives.
     */
    int selectedChannel = 0;
    private RequestDispatcher requestHelper;
    /**
     * True from sending a request until onResponse; share and report requests made in between are
     * dropped.
     */
    private boolean requesting = false;
    private Context context;
    /**
     * When false, only the first two channels built in setupChannels are listed; the report row
     * does not change.
     */
    private boolean showExtraChannels = true;

    /**
     * A single handler instance serves both the channel row and the report row.
     */
    private ShareDialogAdapter.OnShareItemClickListener channelClickHandler = new ChannelClickHandler(this);

    public ShareDialog(Context context) {
        super(context, R.style.dialogstyle);
        this.context = context;
        showExtraChannels = true;
    }

    public ShareDialog(Context context, boolean showExtraChannels) {
        super(context, R.style.dialogstyle);
        this.context = context;
        this.showExtraChannels = showExtraChannels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_feedshare, null);
        setupChannels(view);
        setupReportChannel(view);
        view.findViewById(R.id.dialog_sharedialog_close).setOnClickListener(this);
        view.findViewById(R.id.root_layout).setOnClickListener(this);
        setCancelable(true);

        // Content is sized to the screen width by the screen height minus the status bar height. A
        // tap on root_layout cancels the dialog through onClick.
        setContentView(view, new LinearLayout.LayoutParams(MentorApplication.getInstance().getScreenWidth(), MentorApplication.getInstance().getScreenHeight() - MentorApplication.getInstance().getStatusBarHeight()));
    }

    /**
     * Builds the horizontal share row: two channels always, and three more when showExtraChannels
     * is true. The icon ids also serve as channel keys in ChannelClickHandler and shareSelected.
     */
    private void setupChannels(View view){
        ShareDialogAdapter channelAdapter = new ShareDialogAdapter();
        List<ChannelItem> channels = new ArrayList<>();
        channels.add(new ChannelItem(R.mipmap.i_weixin_96, R.string.sharedialog_weixin));
        channels.add(new ChannelItem(R.mipmap.i_pengyouquan_96, R.string.sharedialog_weixincirle));

        if (showExtraChannels) {
            channels.add(new ChannelItem(R.mipmap.i_qq_96, R.string.sharedialog_qq));
            channels.add(new ChannelItem(R.mipmap.i_weibo_96, R.string.sharedialog_sina));
            channels.add(new ChannelItem(R.mipmap.i_kongjian_96, R.string.sharedialog_qqzong));
        }
        channelAdapter.setItems(channels);
        channelAdapter.setItemClickListener(channelClickHandler);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.dialog_sharedialog_channel);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(channelAdapter);
    }

    /**
     * Builds the second row, which holds only the report item; ChannelClickHandler routes its icon
     * id to requestReport.
     */
    private void setupReportChannel(View view){
        ShareDialogAdapter channelAdapter = new ShareDialogAdapter();
        List<ChannelItem> channels = new ArrayList<>();
        channels.add(new ChannelItem(R.mipmap.i_jubao_100, R.string.sharedialog_jubao));

        channelAdapter.setItems(channels);
        channelAdapter.setItemClickListener(channelClickHandler);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.dialog_sharedialog_channel2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(channelAdapter);
    }

    @Override
    public void onClick(View v) {
        // Both the close button and the root layout cancel, and Dialog.cancel leads to the
        // overridden dismiss below.
        switch (v.getId()){
            case R.id.root_layout:
                cancel();
                break;
            case R.id.dialog_sharedialog_close:
                cancel();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss(){
        super.dismiss();
        // The dispatcher is created lazily, so it is cleared only if a request was ever sent.
        if (requestHelper != null){
            requestHelper.clear();
        }
    }

    /**
     * Creates the dispatcher on first use and registers this dialog as listener on every call, so
     * responses come back to onResponse.
     */
    private RequestDispatcher getRequestHelper(){
        if (requestHelper == null){
            requestHelper = new RequestDispatcher();
        }
        requestHelper.setListener(this);
        return requestHelper;
    }

    @Override
    public void onResponse(ServerHttpResponseBaseEntity response) {
        // Cleared first, so even a failed response lets the next tap send a request.
        requesting = false;
        // Result code 0 means success; any other code only shows the server message and leaves the
        // dialog open.
        if (response.getResultCode() == 0){
            // A successful report shows a toast and closes the dialog without sharing.
            if (HttpRequestCode.byOrdinal(response.getHttpRequestCode()) == HttpRequestCode.HTTPREQUESTCODE_SHARE_REPORT){
                ToastUtils.showToast(CommonUtils.getAppString(R.string.sharedialog_report_succ));
                dismiss();
            }else {
                // For the three share requests, the returned URL becomes shareLink and the access
                // token becomes shareSubtitle, which buildChannelText places after the title for
                // channel 3. With shareLink set, later taps share directly without a new request.
                if (HttpRequestCode.byOrdinal(response.getHttpRequestCode()) == HttpRequestCode.HTTPREQUESTCODE_SHARE_CHAPTER){
                    ServerHttpResponseShareChapterEntity entity = (ServerHttpResponseShareChapterEntity)response;
                    shareInfo.shareLink = entity.getShareUrl();
                    shareInfo.shareSubtitle = entity.getAccessToken();
                }else if (HttpRequestCode.byOrdinal(response.getHttpRequestCode()) == HttpRequestCode.HTTPREQUESTCODE_SHARE_MENTOR){
                    ServerHttpResponseShareMentorEntity entity = (ServerHttpResponseShareMentorEntity)response;
                    shareInfo.shareLink = entity.getShareUrl();
                    shareInfo.shareSubtitle = entity.getAccessToken();
                }else if (HttpRequestCode.byOrdinal(response.getHttpRequestCode()) == HttpRequestCode.HTTPREQUESTCODE_SHARE_LESSON){
                    ServerHttpResponseShareLessonEntity entity = (ServerHttpResponseShareLessonEntity)response;
                    shareInfo.shareLink = entity.getShareUrl();
                    shareInfo.shareSubtitle = entity.getAccessToken();
                }
                // Uses the selectedChannel recorded by the tap that started this request.
                shareSelected();
            }
        }else{
            ToastUtils.showToast(response.getResultMsg());
        }
    }

    /**
     * Maps selectedChannel, an icon id, to a channel number and logs an event named by share type
     * and channel. It then passes the channel's title and text, the link, the image URL and the
     * number to ShareHelper, and closes the dialog. Example: tapping the i_pengyouquan_96 item for
     * a LESSON gives channelType 2 and logs share2_monents.
     */
    final void shareSelected(){
        // 渠道类型编号，传给 ShareHelper
        int channelType = 0;
        switch (selectedChannel){
            case R.mipmap.i_weixin_96:
                channelType = 1;
                if (shareInfo.shareType == ShareType.MENTOR){
                    Analytics.logEvent("share1_wechat");
                }else if(shareInfo.shareType == ShareType.LESSON){
                    Analytics.logEvent("share2_wechat");
                }else if(shareInfo.shareType == ShareType.CHAPTER){
                    Analytics.logEvent("share3_wechat");
                }
                break;
            case R.mipmap.i_pengyouquan_96:
                channelType = 2;
                if (shareInfo.shareType == ShareType.MENTOR){
                    Analytics.logEvent("share1_monents");
                }else if(shareInfo.shareType == ShareType.LESSON){
                    Analytics.logEvent("share2_monents");
                }else if(shareInfo.shareType == ShareType.CHAPTER) {
                    Analytics.logEvent("share3_monents");
                }
                break;
            case R.mipmap.i_qq_96:
                channelType = 6;
                if (shareInfo.shareType == ShareType.MENTOR){
                    Analytics.logEvent("share1_qq");
                }else if(shareInfo.shareType == ShareType.LESSON){
                    Analytics.logEvent("share2_qq");
                }else if(shareInfo.shareType == ShareType.CHAPTER) {
                    Analytics.logEvent("share3_qq");
                }
                break;
            case R.mipmap.i_weibo_96:
                channelType = 3;
                if (shareInfo.shareType == ShareType.MENTOR){
                    Analytics.logEvent("share1_weibo");
                }else if(shareInfo.shareType == ShareType.LESSON){
                    Analytics.logEvent("share2_weibo");
                }else if(shareInfo.shareType == ShareType.CHAPTER) {
                    Analytics.logEvent("share3_weibo");
                }
                break;
            case R.mipmap.b_fenxiang_lianjie100:
                channelType = 4;
                break;
            case R.mipmap.i_kongjian_96:
                channelType = 7;
                if (shareInfo.shareType == ShareType.MENTOR){
                    Analytics.logEvent("share1_qzone");
                }else if(shareInfo.shareType == ShareType.LESSON){
                    Analytics.logEvent("share2_qzone");
                }else if(shareInfo.shareType == ShareType.CHAPTER) {
                    Analytics.logEvent("share3_qzone");
                }
                break;
        }

        // Title and text are looked up by channelType, so the ShareInfo maps must be keyed by
        // these numbers.
        ShareHelper.shareToPlatform(context,
                shareInfo.getChannelTitle(channelType),
                shareInfo.buildChannelText(channelType),
                shareInfo.shareLink,
                shareInfo.imageUrl,
                channelType,
                false);
        // Closes the dialog right after handing off to ShareHelper.
        dismiss();
    }

    /**
     * Sends a chapter share request unless one is already in flight; the result arrives in
     * onResponse.
     */
    void requestShareChapter(long chapterId){
        if (requesting){
            return;
        }
        requesting = true;
        // The request carries the enum ordinal, and onResponse turns the response's code back with
        // byOrdinal to choose its branch.
        ServerHttpRequestBaseEntity request = new ServerHttpRequestBaseEntity(HttpRequestCode.HTTPREQUESTCODE_SHARE_CHAPTER.ordinal());
        Map<String, Object> params = new HashMap<>();
        params.put("chapterId", chapterId);
        request.setRequestParams(params);
        getRequestHelper().sendRequest(request);
    }

    /**
     * Same guard and flow as requestShareChapter, with the mentor uid sent under "uid".
     */
    void requestShareMentor(String uid){
        if (requesting){
            return;
        }
        requesting = true;
        ServerHttpRequestBaseEntity request = new ServerHttpRequestBaseEntity(HttpRequestCode.HTTPREQUESTCODE_SHARE_MENTOR.ordinal());
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        request.setRequestParams(params);
        getRequestHelper().sendRequest(request);
    }

    /**
     * Same guard and flow, with lessonId sent under "lessonId".
     */
    void requestShareLesson(long lessonId){
        if (requesting){
            return;
        }
        requesting = true;
        ServerHttpRequestBaseEntity request = new ServerHttpRequestBaseEntity(HttpRequestCode.HTTPREQUESTCODE_SHARE_LESSON.ordinal());
        Map<String, Object> params = new HashMap<>();
        params.put("lessonId", lessonId);
        request.setRequestParams(params);
        getRequestHelper().sendRequest(request);
    }

    /**
     * Reports the shared item. CHAPTER sends its chapterId, and every other type sends mentorUid,
     * so a LESSON report carries the mentor uid rather than lessonId.
     */
    final void requestReport(){
        if (requesting){
            return;
        }
        requesting = true;

        ServerHttpRequestBaseEntity request = new ServerHttpRequestBaseEntity(HttpRequestCode.HTTPREQUESTCODE_SHARE_REPORT.ordinal());
        Map<String, Object> params = new HashMap<>();
        if (shareInfo.shareType == ShareType.CHAPTER)
            params.put("chapterId", shareInfo.chapterId);
        else
            params.put("uid", shareInfo.mentorUid);
        request.setRequestParams(params);
        getRequestHelper().sendRequest(request);
    }

    /**
     * Must run before the user taps a channel, or ChannelClickHandler ignores the tap. It logs the
     * share-button event for the type, and a null argument throws here because shareType is read
     * directly.
     */
    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;

        if (shareInfo.shareType == ShareType.MENTOR){
            Analytics.logEvent("share1_button");
        }else if(shareInfo.shareType == ShareType.LESSON){
            Analytics.logEvent("share2_button");
        }else if(shareInfo.shareType == ShareType.CHAPTER){
            Analytics.logEvent("share3_button");
        }
    }
}
