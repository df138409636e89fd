/*
 * Decides whether a newer app build is available by keeping one upgrade descriptor as JSON in
 * preferences under "upgrade_info" and comparing it with the installed version code.
 * handleNetworkParams validates a freshly fetched UpgradeOutputParams, merges it into that cache,
 * and then runs checkUpgrade. checkUpgrade re-reads the cache, clears it when it is invalid,
 * flagged as no upgrade or already installed, and reports the outcome to the single registered
 * UpgradeCallback. A separate preference, "upgrade_ignore_versioncode", records a version the user
 * chose to skip and is wiped together with the rest of the cache. Static helpers build params
 * objects and start or stop UpgradeService with them.
 */
package com.obdarex.mentor.core.upgrade;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.core.http.ServerConfig;
import com.obdarex.mentor.core.storage.PreferenceManager;
import com.obdarex.mentor.core.upgrade.model.UpgradeDirectory;
import com.obdarex.mentor.core.upgrade.model.UpgradeInfo;
import com.obdarex.mentor.util.Logger;
import com.obdarex.sdk.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeManager2 {

    private static String TAG = UpgradeManager2.class.getSimpleName();
    private static UpgradeManager2 instance;
    /**
     * Application context taken once at construction; checkUpgrade reads the installed version
     * code through it.
     */
    private Context context;
    private UpgradeCallback listener;
    /**
     * Last descriptor loaded by checkUpgrade; notifyUpgradeAvailable reports this field, so it
     * only holds a result after checkUpgrade has run.
     */
    private UpgradeOutputParams outputParams;

    private UpgradeManager2(){
        this.context = MentorApplication.getContext();
    }

    /**
     * 获取进程唯一实例
     */
    public static UpgradeManager2 getInstance() {
        // Lazily creates the shared instance; the second null check inside the lock stops two
        // threads that both saw null from each building a manager.
        if (instance == null) {
            synchronized (UpgradeManager2.class) {
                if (instance == null) {
                    instance = new UpgradeManager2();
                }
            }
        }
        return instance;
    }


    /**
     * 将{@link UpgradeInfo}转换为{@link UpgradeOutputParams}
     */
    public static UpgradeOutputParams fromResponse(UpgradeInfo upgradeInfo){
        return createParams(
                upgradeInfo.getType(),
                upgradeInfo.getState(),
                upgradeInfo.getReleaseNote(),
                upgradeInfo.getName(),
                upgradeInfo.getSize(),
                upgradeInfo.getMd5(),
                upgradeInfo.getDescription(),
                upgradeInfo.getUrl(),
                upgradeInfo.getPath(),
                upgradeInfo.getTimestamp(),
                upgradeInfo.getPackageName()
        );
    }

    /**
     * Copies each argument into a new UpgradeOutputParams with no validation; the size arrives as
     * a boxed Long, so passing null throws a NullPointerException when it is unboxed into the long
     * setter.
     */
    public static UpgradeOutputParams createParams(
            int upgradeFlag,
            int upgradePolicy,
            String upgradeInfo,
            String appVersion,
            int versionCode,
            String deltaPackageUrl, String deltaMd5, String fullPackageUrl, String fullMd5, Long fullPackageUrlSize, String marketingChannelID){
        UpgradeOutputParams params = new UpgradeOutputParams();
        params.setUpgradeFlag(upgradeFlag);
        params.setUpgradePolicy(upgradePolicy);
        params.setUpgradeInfo(upgradeInfo);
        params.setAppVersion(appVersion);
        params.setVersionCode(versionCode);
        params.setDeltaMd5(deltaMd5);
        params.setDeltaPackageUrl(deltaPackageUrl);
        params.setFullMd5(fullMd5);
        params.setFullPackageUrl(fullPackageUrl);
        params.setFullPackageSize(fullPackageUrlSize);
        params.setMarketingChannelId(marketingChannelID);
        return  params;
    }

    /**
     * 对升级输出入参进行感官式的效验，确保不带坑
     */
    private static boolean isValidParams(UpgradeOutputParams param){
        // Returns true only when every check passes; checks run in order, and the first failure is
        // logged and ends the chain. Example: versionCode 5, URL set, size 0 is rejected on size
        // even when the MD5 is present. Delta fields, flag and policy are not examined, so a
        // descriptor with upgradeFlag 0 can still be valid.
        boolean is_valid = false;
        Logger.d(TAG, "开始升级参数对象效验");
        if(param == null){
            Logger.d(TAG, "升级参数对象为空");
            is_valid = false;
        }else{
            if(param.getVersionCode() < 1){
                Logger.d(TAG, "升级参数对象--版本号属性小于1");
                is_valid = false;
            }else{
                //全量包下载参数
                if(TextUtils.isEmpty(param.getFullPackageUrl())){
                    Logger.d(TAG, "升级参数对象--全量升级包url属性为空");
                    is_valid = false;
                }else{
                    if(param.getFullPackageSize() < 1){
                        Logger.d(TAG, "升级参数对象--全量升级包size属性小于1");
                        is_valid = false;
                    }else{
                        if(TextUtils.isEmpty(param.getFullMd5())){
                            Logger.d(TAG, "升级参数对象--全量升级包md5属性为空");
                            is_valid = false;
                        }else{
                            Logger.d(TAG, "升级参数对象效验合法");
                            is_valid = true;
                        }
                    }
                }
            }
        }
        return is_valid;
    }

    /**
     * 清空缓存数据
     */
    public static void clearCache() {
        // Removes both the cached descriptor and the ignored-version marker and passes the upgrade
        // directory to FileUtils.deleteFile; any exception is printed and swallowed, so callers
        // carry on regardless.
        try {
            Logger.d(TAG, "清空升级相关的缓存数据");
            PreferenceManager.getInstance().remove("upgrade_info");
            PreferenceManager.getInstance().remove("upgrade_ignore_versioncode");
            FileUtils.deleteFile(UpgradeDirectory.getUpgradeDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启升级服务
     */
    public static void startUpgradeService(UpgradeOutputParams params){
        // UpgradeOutputParams is Serializable, so it travels as a Serializable extra under the key
        // "upgradeOutputParams", which the service has to read with the same key.
        Intent i = new Intent(MentorApplication.getContext(), UpgradeService.class);
        i.putExtra("upgradeOutputParams", params);
        MentorApplication.getContext().startService(i);
    }

    public static void stopUpgradeService(){
        Intent i = new Intent(MentorApplication.getContext(), UpgradeService.class);
        MentorApplication.getContext().stopService(i);
    }

    /**
     * 忽略当前版本的通知
     */
    public static void ignoreVersion(UpgradeOutputParams params) {
        // Stores only the version code; isIgnoredVersion compares it for equality, so a later,
        // higher code is not treated as ignored.
        PreferenceManager.getInstance().put("upgrade_ignore_versioncode", Integer.valueOf(params
                .getVersionCode()));
    }


    /**
     * 将键值对JSON格式化输出解析成{@link UpgradeOutputParams}对象
     *
     * @return {@link UpgradeOutputParams}
     */
    private static UpgradeOutputParams parseJson(String jsonStr) {
        // Null or empty input and JSON that fails to parse both yield null, which isValidParams
        // rejects. Missing keys fall back to 0 from optInt/optLong and an empty string from
        // optString, so an entry without versionCode still parses but fails validation.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jo = new JSONObject(jsonStr);
                UpgradeOutputParams params = new UpgradeOutputParams();
                params.setUpgradeFlag(jo.optInt("upgradeFlag"));
                params.setUpgradePolicy(jo.optInt("upgradePolicy"));
                params.setAppVersion(jo.optString("appVersion"));
                params.setVersionCode(jo.optInt("versionCode"));
                // The size is read from "fullPageSize", the same key toJson writes; renaming only
                // one side would make every cached entry fail the size check.
                params.setFullPackageSize(jo.optLong("fullPageSize"));
                params.setFullPackageUrl(jo.optString("fullPackageUrl"));
                params.setFullMd5(jo.optString("fullMd5"));
                params.setDeltaPackageUrl(jo.optString("deltaPackageUrl"));
                params.setDeltaMd5(jo.optString("deltaMd5"));
                params.setUpgradeInfo(jo.optString("upgradeInfo"));
                params.setMarketingChannelId(jo.optString("marketingChannelId"));
                return params;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 将{@link UpgradeOutputParams}对象转换成键值对JSON数据
     */
    private static String toJson(UpgradeOutputParams param){
        String json_data = "";
        // Invalid params produce an empty string, which readCachedParams then treats as nothing
        // cached.
        if(isValidParams(param)){
            JSONObject o = new JSONObject();
            try {
                o.put("upgradeFlag", param.getUpgradeFlag());
                o.put("upgradePolicy", param.getUpgradePolicy());
                o.put("appVersion", param.getAppVersion());
                o.put("versionCode", param.getVersionCode());
                o.put("fullPageSize", param.getFullPackageSize());
                o.put("fullPackageUrl", param.getFullPackageUrl());
                o.put("fullMd5", param.getFullMd5());
                o.put("deltaPackageUrl", param.getDeltaPackageUrl());
                o.put("deltaMd5", param.getDeltaMd5());
                o.put("upgradeInfo", param.getUpgradeInfo());
                o.put("marketingChannelId", param.getMarketingChannelId());
                json_data = o.toString();
            } catch (Exception e) {
                e.printStackTrace();
                json_data = o.toString();
            }
        }
        return json_data;
    }

    /**
     * 设置升级事件监听器
     */
    public void setListener(UpgradeCallback listener) {
        // Only one listener is held; setting another replaces it, and null silences all callbacks.
        this.listener = listener;
    }


    /**
     * 从本地缓存中读取升级参数，检查是否有新版本，并回调监听器
     */
    public void checkUpgrade() {
        // Every outcome except upgrade-available clears the cache. When nothing is cached or the
        // JSON cannot be parsed, onNoUpgrade receives null.
        outputParams = readCachedParams();
        if(!isValidParams(outputParams)){
            Logger.d(TAG, "升级输出参数不合法，尝试删除缓存数据");
            clearCache();
            notifyNoUpgrade(outputParams);
        }else{
            // Any non-zero flag counts as an upgrade here, while handleNetworkParams only writes
            // descriptors whose flag is exactly 1.
            if (outputParams.getUpgradeFlag() == 0) {
                Logger.d(TAG, "输出参数没有新版本，尝试删除缓存数据");
                clearCache();
                notifyNoUpgrade(outputParams);
            }else{
                int installedCode = ApkInstaller.getVersionCode(context.getApplicationContext());
                // Example: installed 12 and cached 12 means the build is already current, so the
                // cache is dropped; cached 13 falls through to notifyUpgradeAvailable.
                if (installedCode >= outputParams.getVersionCode()) {
                    Logger.d(TAG, "用户当前安装版本比缓存数据新，尝试删除缓存数据");
                    clearCache();
                    notifyNoUpgrade(outputParams);
                }else {
                    //有新版本的情况下notifyUpgradeAvailable
                    notifyUpgradeAvailable();
                }
            }
        }
    }

    public boolean isIgnoredVersion(UpgradeOutputParams params){
        boolean is = false;
        // With no stored marker the default 0 is compared, so only a params object whose
        // versionCode is 0 would match.
        int IgnoreVersionCode = PreferenceManager.getInstance().getInt("upgrade_ignore_versioncode", Integer.valueOf(0));
        if (IgnoreVersionCode == params.getVersionCode()) {
            Logger.d(TAG, "用户忽略了该版本升级");
            is = true;
        }
        return is;
    }


    public void startUpgradeCheck(){
        checkUpgrade();
    }

    public void resetIgnoredVersion(){
        // Removing the marker lets a previously skipped version be offered again; the server
        // config refresh follows it.
        PreferenceManager.getInstance().remove("upgrade_ignore_versioncode");
        ServerConfig.getInstance().forceRefresh();
    }

    private void notifyUpgradeAvailable() {
        Logger.d(TAG, "有更新回调");
        if (listener != null) {
            // Passes the field set by the preceding checkUpgrade rather than an argument.
            listener.onUpgradeAvailable(outputParams);
        }
    }

    private void notifyNoUpgrade(UpgradeOutputParams params) {
        if (listener != null) {
            listener.onNoUpgrade(params);
        }
    }

    /**
     * 读取升级入参
     */
    public UpgradeOutputParams readCachedParams() {
        UpgradeOutputParams cached = null;
        try {
            String json = PreferenceManager.getInstance().getString("upgrade_info", "");
            // An empty string is the placeholder for nothing cached, so it skips parsing and
            // returns null.
            if (json != null && !"".equals(json)) {
                cached = parseJson(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cached;
    }

    /**
     * 缓存升级信息
     */
    private static void cacheUpgradeInfo(UpgradeOutputParams data) {
        try {
            String json = toJson(data);
            PreferenceManager.getInstance().put("upgrade_info", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从网络中拉取升级配置信息后，缓存后重新校验是否有新版本
     */
    public void handleNetworkParams(UpgradeOutputParams params) {
        UpgradeOutputParams cachedParams = null;
        try {
            Logger.d(TAG, "拉取网络升级参数成功，通知Manager进行处理");
            // An invalid network descriptor wipes the cache, including the ignored-version marker
            // and the upgrade directory, rather than keeping older data.
            if(isValidParams(params)){
                Logger.d(TAG, "读取本地升级参数缓存数据");
                String cacheJson = PreferenceManager.getInstance().getString("upgrade_info", "");
                if(!"".equals(cacheJson)){
                    try{
                        // parseJson itself returns null on malformed JSON, which lands in the
                        // no-cache branch below; this catch only handles other exceptions.
                        cachedParams = parseJson(cacheJson);
                    }catch (Exception e){
                        Logger.d(TAG, "本地升级参数缓存JSON数据解析失败，尝试删除本地缓存");
                        clearCache();
                    }
                }
                
                if(cachedParams == null){
                    Logger.d(TAG, "升级参数缓存对象为空");
                    // With nothing cached, only flag 1 is written; any other flag writes nothing,
                    // so the following checkUpgrade finds no cache and reports no upgrade.
                    if(1 == params.getUpgradeFlag()) {
                        Logger.d(TAG, "网络升级输出参数有新版本更新，写入缓存");
                        cacheUpgradeInfo(params);
                    }else{
                        Logger.d(TAG, "网络升级输出参数没有新版本更新");
                    }
                }else{
                    //本地已经存在升级参数的缓存，比较版本信息
                    Logger.d(TAG, "升级参数缓存对象不为空");
                    if(1 == params.getUpgradeFlag()){
                        Logger.d(TAG, "网络升级输出参数有新版本更新");
                        // A different version code means the stored state belongs to another
                        // build, so clearCache discards the ignore marker and the upgrade
                        // directory before writing. An equal code only overwrites the JSON,
                        // keeping the user's skip choice and the upgrade directory contents.
                        if(params.getVersionCode() != cachedParams.getVersionCode()){
                            Logger.d(TAG, "网络升级输出参数版本信息和本地升级缓存参数版本信息不一致，清除旧的缓存数据，写入新数据");
                            clearCache();
                            cacheUpgradeInfo(params);
                        }else{
                            Logger.d(TAG, "网络升级输出参数版本信息和本地升级缓存参数版本信息一致");
                            cacheUpgradeInfo(params);
                        }
                    }else{
                        Logger.d(TAG, "网络升级输出参数没有新版本更新，尝试删除本地缓存");
                        // Any flag other than 1 while a cache exists drops that cache.
                        clearCache();
                    }
                }
            }else {
                clearCache();
            }
        }catch (Exception  e){
            e.printStackTrace();
        }
        // Runs even after an exception above is caught, so the listener still gets a result based
        // on whatever is now cached.
        checkUpgrade();
    }


    /**
     * Callbacks run on the same thread that called checkUpgrade or handleNetworkParams.
     */
    public interface UpgradeCallback {

        /**
         * 有新版本可升级
         *
         * @param param {@link UpgradeOutputParams}
         */
        void onUpgradeAvailable(UpgradeOutputParams param);

        /**
         * 没有升级，或已安装升级包
         */
        void onNoUpgrade(UpgradeOutputParams param);
    }
}
