/*
 * Maps each server API to its path, HTTP method and response class; a constant's ordinal is the
 * integer code stored in request entities and passed to each response's constructor. HttpManager
 * turns that integer back into a constant with byOrdinal, then reads the URL, method and a new
 * response object from the HttpRequestInfo held by that constant. Because the codes are ordinals,
 * inserting, removing or reordering constants renumbers every later constant, and the
 * commons-config check in HttpRequestInfo also compares against an ordinal. The request info is
 * shared mutable state, and setRequestInfo replaces it for the whole process.
 */
package com.obdarex.mentor.core.http;

import com.obdarex.mentor.core.http.entity.ServerHttpResponseChapterAddEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseChapterCommentEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseChapterDetailEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseChapterEditEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseConfigCommonsEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseHomeEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseLessonAddEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseLessonChapterListEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseLessonDetailEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseLessonListEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseLessonSubscribeEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseLessonUpdateEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseMentorConfigEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseMentorHomeEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseMentorMyHomeEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseMentorUserUpdateEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseMsgCommentEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseMsgGetNewestEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseMsgUnreadEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseNoticeListEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponsePayDrawEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponsePayKinsPayEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponsePayLessonEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponsePayMatchDeductEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponsePayMethodsEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponsePayProductionsEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponsePayResultEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponsePayWalletInfoEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponsePayWeixinEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseSearchResultEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseSendSmsEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseShareChapterEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseShareLessonEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseShareMentorEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseUserConfigEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseUserLoginEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseUserRefreshEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

public enum HttpRequestCode {
    /**
     * Built with the url-and-class constructor, so it is a POST; its URL alone is built from the
     * base server address rather than the configured request address.
     */
    HTTPREQUESTCODE_CONFIG_COMMONS(new HttpRequestInfo("/config/commons", ServerHttpResponseConfigCommonsEntity.class)),

    /**
     * Passing false makes this a GET; constants without the flag default to POST.
     */
    HTTPREQUESTCODE_MENTOR_CONFIG(new HttpRequestInfo("/mentor/config", false, ServerHttpResponseMentorConfigEntity.class)),

    HTTPREQUESTCODE_CHAPTER_ADD(new HttpRequestInfo("/chapter/add", ServerHttpResponseChapterAddEntity.class)),
    HTTPREQUESTCODE_CHAPTER_EDIT(new HttpRequestInfo("/chapter/update", ServerHttpResponseChapterEditEntity.class)),
    HTTPREQUESTCODE_CHAPTER_DETAIL(new HttpRequestInfo("/chapter/detail", false, ServerHttpResponseChapterDetailEntity.class)),
    /**
     * Delete and like calls share the generic ServerHttpResponseEntity as their response type.
     */
    HTTPREQUESTCODE_CHAPTER_DELETE(new HttpRequestInfo("/chapter/delete", ServerHttpResponseEntity.class)),
    HTTPREQUESTCODE_CHAPTER_LIKE(new HttpRequestInfo("/chapter/like", ServerHttpResponseEntity.class)),
    HTTPREQUESTCODE_CHAPTER_COMMENTLIKE(new HttpRequestInfo("/chapter/comment/like", ServerHttpResponseEntity.class)),
    HTTPREQUESTCODE_CHAPTER_COMMENT(new HttpRequestInfo("/chapter/comment", ServerHttpResponseChapterCommentEntity.class)),
    /**
     * With only a path, the response type falls back to ServerHttpResponseBaseEntity and the
     * method to POST.
     */
    HTTPREQUESTCODE_CHAPTER_DELCOMMENT(new HttpRequestInfo("/chapter/comment/delete")),

    /**
     * Shares its path with the next constant; this one POSTs and parses into the base entity,
     * while the next GETs and parses into the my-home entity, so the code chosen decides the
     * method.
     */
    HTTPREQUESTCODE_MENTOR_MYHOME(new HttpRequestInfo("/mentor/my/home", ServerHttpResponseBaseEntity.class)),
    HTTPREQUESTCODE_MENTOR_GET_MYHOME(new HttpRequestInfo("/mentor/my/home", false, ServerHttpResponseMentorMyHomeEntity.class)),
    HTTPREQUESTCODE_MENTOR_USER_UPDATE(new HttpRequestInfo("/user/update", true, ServerHttpResponseMentorUserUpdateEntity.class)),
    HTTPREQUESTCODE_MENTOR_HOME(new HttpRequestInfo("/mentor/home", false, ServerHttpResponseMentorHomeEntity.class)),

    HTTPREQUESTCODE_PAY_LESSON(new HttpRequestInfo("/pay/lesson", ServerHttpResponsePayLessonEntity.class)),

    /**
     * The path ends with a slash, so the built URL is the server address followed by "/unread/".
     */
    HTTPREQUESTCODE_MSG_UNREAD(new HttpRequestInfo("/unread/", ServerHttpResponseMsgUnreadEntity.class)),
    HTTPREQUESTCODE_MSG_COMMENT(new HttpRequestInfo("/unread/comment", ServerHttpResponseMsgCommentEntity.class)),

    HTTPREQUESTCODE_SHARE_CHAPTER(new HttpRequestInfo("/share/chapter", ServerHttpResponseShareChapterEntity.class)),
    HTTPREQUESTCODE_SHARE_MENTOR(new HttpRequestInfo("/share/mentor", ServerHttpResponseShareMentorEntity.class)),
    HTTPREQUESTCODE_SHARE_LESSON(new HttpRequestInfo("/share/lesson", ServerHttpResponseShareLessonEntity.class)),
    /**
     * Its path lies under /unread rather than /share, and the response is parsed only as the base
     * entity.
     */
    HTTPREQUESTCODE_SHARE_REPORT(new HttpRequestInfo("/unread/report", ServerHttpResponseBaseEntity.class)),

    HTTPREQUESTCODE_SEARCH_RESULT(new HttpRequestInfo("/search", false, ServerHttpResponseSearchResultEntity.class)),

    HTTPREQUESTCODE_NOTICE(new HttpRequestInfo("/unread/notice", false, ServerHttpResponseNoticeListEntity.class)),

    /**
     * Both notice constants send the same POST to the same path with the same response type; only
     * their ordinals, passed to the response constructor, tell the two apart.
     */
    HTTPREQUESTCODE_NOTICE_RING(new HttpRequestInfo("/user/config/update", ServerHttpResponseBaseEntity.class)),
    HTTPREQUESTCODE_NOTICE_SHAKE(new HttpRequestInfo("/user/config/update", ServerHttpResponseBaseEntity.class)),

    /**
     * In the payment group, bind, wallet, draw and the pay calls are POSTs, while match-deduct,
     * result query, productions and methods are GETs.
     */
    HTTPREQUESTCODE_PAY_WEIXIN_BIND(new HttpRequestInfo("/account/kinspay/bind")),
    HTTPREQUESTCODE_PAY_WALLET_INFO(new HttpRequestInfo("/account/kinspay/wallet", ServerHttpResponsePayWalletInfoEntity.class)),
    HTTPREQUESTCODE_PAY_MATCH_DEDUCT(new HttpRequestInfo("/account/kinspay/match_deduct", false, ServerHttpResponsePayMatchDeductEntity.class)),
    HTTPREQUESTCODE_PAY_DRAW(new HttpRequestInfo("/account/kinspay/draw", ServerHttpResponsePayDrawEntity.class)),
    /**
     * This and the charge constant parse into the same response class.
     */
    HTTPREQUESTCODE_PAY_WEIXIN(new HttpRequestInfo("/account/weixin/pay", ServerHttpResponsePayWeixinEntity.class)),
    HTTPREQUESTCODE_PAY_WEIXIN_CHARGE(new HttpRequestInfo("/account/weixin/charge", ServerHttpResponsePayWeixinEntity.class)),
    HTTPREQUESTCODE_PAY_KINSPAY(new HttpRequestInfo("/account/kinspay/pay", ServerHttpResponsePayKinsPayEntity.class)),
    HTTPREQUESTCODE_PAY_RESULT_QUERY(new HttpRequestInfo("/account/pay/resultQuery", false, ServerHttpResponsePayResultEntity.class)),
    HTTPREQUESTCODE_PAY_PRODUCTIONS(new HttpRequestInfo("/account/pay/productions", false, ServerHttpResponsePayProductionsEntity.class)),
    HTTPREQUESTCODE_PAY_METHODS(new HttpRequestInfo("/account/pay/methods", false, ServerHttpResponsePayMethodsEntity.class)),

    HTTPREQUESTCODE_CONFIG_GET(new HttpRequestInfo("/user/config/get", ServerHttpResponseUserConfigEntity.class)),
    HTTPREQUESTCODE_USER_FEEDBACK(new HttpRequestInfo("/user/feedback")),

    /**
     * Both push registration calls POST and parse only into the base entity.
     */
    HTTPREQUESTCODE_PUSH(new HttpRequestInfo("/push/registerPushToken")),
    HTTPREQUESTCODE_PUSH_LOGIN(new HttpRequestInfo("/push/registerPushDeviceToken")),

    HTTPREQUESTCODE_EXAMPLE(new HttpRequestInfo("http://www.baidu.com")),

    HTTPREQUESTCODE_SENDSMS(new HttpRequestInfo("/user/sendsms", ServerHttpResponseSendSmsEntity.class)),
    /**
     * Joining and third-party login both parse into the login response entity.
     */
    HTTPREQUESTCODE_JOIN(new HttpRequestInfo("/user/joinin", ServerHttpResponseUserLoginEntity.class)),
    HTTPREQUESTCODE_USERREFRESH(new HttpRequestInfo("/user/refresh", ServerHttpResponseUserRefreshEntity.class)),
    HTTPREQUESTCODE_THIRDPARTYLOGIN(new HttpRequestInfo("/user/third_party/login", ServerHttpResponseUserLoginEntity.class)),

    HTTPREQUESTCODE_LESSON_DETAIL(new HttpRequestInfo("/lesson/detail", false, ServerHttpResponseLessonDetailEntity.class)),
    /**
     * Although grouped with lessons, this calls the chapter list path and is a POST.
     */
    HTTPREQUESTCODE_LESSON_CHAPTERLIST(new HttpRequestInfo("/chapter/list", ServerHttpResponseLessonChapterListEntity.class)),
    HTTPREQUESTCODE_LESSON_SUBSCRIBE(new HttpRequestInfo("/lesson/subscribe", ServerHttpResponseLessonSubscribeEntity.class)),

    HTTPREQUESTCODE_MSGGETMSG(new HttpRequestInfo("/msg/v2/get", ServerHttpResponseMsgGetNewestEntity.class)),

    HTTPREQUESTCODE_LESSON_ADD(new HttpRequestInfo("/lesson/add", ServerHttpResponseLessonAddEntity.class)),
    HTTPREQUESTCODE_HOME(new HttpRequestInfo("/home/v2", false, ServerHttpResponseHomeEntity.class)),
    HTTPREQUESTCODE_LESSON_LIST(new HttpRequestInfo("/lesson/list", false, ServerHttpResponseLessonListEntity.class)),
    HTTPREQUESTCODE_LESSON_DELETE(new HttpRequestInfo("/lesson/delete", ServerHttpResponseEntity.class)),
    HTTPREQUESTCODE_LESSON_UPDATE(new HttpRequestInfo("/lesson/update", ServerHttpResponseLessonUpdateEntity.class)),

    /**
     * Built with the no-argument constructor, so its url is null, it POSTs and it parses the base
     * entity until setRequestInfo supplies other values.
     */
    HTTPREQUESTCODE_LESSON_DYNAMIC(new HttpRequestInfo());

    /**
     * Held once per constant and shared by every request using that constant, so replacing it
     * affects all later sends.
     */
    private HttpRequestInfo requestInfo;

    /**
     * Stamps the constant's ordinal into its request info so that buildUrl and createResponse know
     * which code they serve.
     */
    private HttpRequestCode(HttpRequestInfo info) {
        requestInfo = info;
        requestInfo.setRequestCode(this.ordinal());
    }

    /**
     * values() returns a fresh array on each call; an ordinal outside 0 to values().length - 1
     * throws ArrayIndexOutOfBoundsException rather than returning null.
     */
    public static HttpRequestCode byOrdinal(int ordinal) {
        HttpRequestCode[] values = HttpRequestCode.values();
        return values[ordinal];
    }

    /**
     * Replaces the shared details for this constant, for example to give the dynamic lesson code a
     * path. The new info is stamped with this ordinal so later URLs and responses match the
     * constant.
     */
    public void setRequestInfo(HttpRequestInfo info) {
        requestInfo = info;
        requestInfo.setRequestCode(this.ordinal());
    }

    /**
     * Rebuilt on each call, so a change to the server configuration applies to the next request.
     */
    public String getUrl() {
        return requestInfo.buildUrl();
    }

    public boolean isPost() {
        return requestInfo.post;
    }

    /**
     * Returns a new response object per call, or null if the response class lacks a public
     * constructor taking an int.
     */
    public ServerHttpResponseBaseEntity createResponse() {
        return requestInfo.createResponse();
    }
}
