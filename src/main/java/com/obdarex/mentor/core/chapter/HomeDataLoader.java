/*
 * Loads the paged home feed of banners and lessons and reports each batch to HomeDataListener.
 * loadPage sends a request through a lazily built RequestDispatcher, whose responses come back to
 * onResponse. A loading flag allows only one request at a time. The page counter moves forward
 * before sending and moves back if a later page fails. The first page's raw JSON is saved to a
 * cache file, and page 1 is replayed from it while either list is empty, so cached content appears
 * before the network answers.
 */
package com.obdarex.mentor.core.chapter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.chapterpublish.RequestDispatcher;
import com.obdarex.mentor.core.http.chapterpublish.ResponseListener;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseHomeEntity;
import com.obdarex.mentor.core.http.entity.banner.BannerEntity;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.core.storage.DataCache;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeDataLoader extends BasePresenter implements ResponseListener {

    /**
     * Bound to the main looper; onDestroy clears every pending callback and message on it.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    private HomeDataListener listener;
    /**
     * Holds the accumulated banner entries; it is reset on a successful first page and appended to
     * on later pages.
     */
    private List<BannerEntity> chapters = new ArrayList<>();
    private List<LessonEntity> courses = new ArrayList<>();
    private RequestDispatcher requestSender;
    private boolean loading = false;
    /**
     * Last page requested, starting at 1; loadNextPage asks for the page after it.
     */
    private int page = 1;
    private String cachePath = DataCache.courseDir() + File.separator + "home_data_source";

    public void setListener(HomeDataListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        loadPage(1);
    }

    public void loadNextPage() {
        loadPage(page + 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void loadPage(int page) {
        // Calls made while a request is in flight are dropped without notice, refresh included.
        if (loading) {
            return;
        }
        this.page = page;

        // Cache replay happens only for page 1 and only while banners or lessons are still empty.
        // A missing or unparsable cache file is ignored, and the request goes out anyway.
        if (page == 1 && (chapters.isEmpty() || courses.isEmpty())) {
            String cache = (String) DataCache.read(cachePath);
            JSONObject object = null;
            if (!TextUtils.isEmpty(cache)) {
                try {
                    object = new JSONObject(cache);
                } catch (JSONException e) {
                }
            }
            if (object != null) {
                ServerHttpResponseHomeEntity entity = new ServerHttpResponseHomeEntity(0);
                entity.parseData(object);
                List<BannerEntity> banners = entity.getBannerList();
                List<LessonEntity> lessons = entity.getLessonList();
                chapters.clear();
                courses.clear();
                if (!lessons.isEmpty()) {
                    courses.addAll(lessons);
                }
                if (!banners.isEmpty()) {
                    chapters.addAll(banners);
                }
                // Reported as a successful first page even though it comes from disk, so the
                // listener can hear about page 1 twice: once from the cache and once from the
                // network.
                notifyListener(true, true, banners, lessons);
            }
        }

        loading = true;
        ServerHttpRequestBaseEntity entity = new ServerHttpRequestBaseEntity(HttpRequestCode.HTTPREQUESTCODE_HOME.ordinal());
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        entity.setRequestParams(params);
        getRequestSender().sendRequest(entity);
    }

    private void notifyListener(boolean success, boolean isFirstPage, List<BannerEntity> banners, List<LessonEntity> lessons) {
        if (listener != null) {
            listener.onHomeDataLoaded(success, isFirstPage, banners, lessons);
        }
    }

    private RequestDispatcher getRequestSender() {
        if (requestSender == null) {
            requestSender = new RequestDispatcher();
            requestSender.setListener(this);
        }
        return requestSender;
    }

    @Override
    public void onResponse(ServerHttpResponseBaseEntity response) {
        boolean isFirstPage;
        // The page comes from the request's own parameters, not from the loader's counter, so a
        // response counts as the first page only if it asked for page 1.
        long requestPage = response.getRequestEntity().getIntRequestValue("page");
        if (1L == requestPage) {
            isFirstPage = true;
        } else {
            isFirstPage = false;
        }
        if (response.getResultCode() == 0) {
            //返回成功
            ServerHttpResponseHomeEntity entity = (ServerHttpResponseHomeEntity) response;
            List<BannerEntity> bannerList = entity.getBannerList();
            List<LessonEntity> lessonList = entity.getLessonList();
            if (isFirstPage) {
                chapters.clear();
                courses.clear();
                // Only the first page's JSON is cached, so a replay shows page 1 alone.
                DataCache.write(cachePath, entity.getJson());
            }
            chapters.addAll(bannerList);
            courses.addAll(lessonList);
            // The listener receives only this batch, not the accumulated lists.
            notifyListener(true, isFirstPage, bannerList, lessonList);
        } else {
            // Rolls the counter back so that the next loadNextPage retries the same page: if page
            // 3 fails, page becomes 2 and the next call asks for 3 again.
            if (page > 1) {
                page--;
            }
            // On failure, the full accumulated lists are passed instead of a batch.
            notifyListener(false, isFirstPage, chapters, courses);
        }
        // Cleared only here, so a response must arrive before the next load can start.
        loading = false;
    }

    public interface HomeDataListener {
        void onHomeDataLoaded(boolean success, boolean isFirstPage, List<BannerEntity> chapters, List<LessonEntity> courses);
    }

}
