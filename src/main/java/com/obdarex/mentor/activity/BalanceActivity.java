/*
 * Shows the user's balance and a list of recharge products, and pays for a chosen product through
 * the WeChat client. On start it registers a local broadcast receiver and requests the products. A
 * click on a product asks the server for a charge order, whose Base64 payload is decoded into a
 * PayReq and sent to WeChat. The server's preorder number is kept so a later result query can send
 * it. That query's reply shows a success toast, reloads the products and posts PayResultEvent on
 * the event bus. Every server reply comes back through onResponse, told apart by its request code.
 */
package com.obdarex.mentor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obdarex.share.base.WeixinPayHelper;
import com.obdarex.mentor.R;
import com.obdarex.mentor.adapter.BalanceAdapter;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.entity.ServerHttpResponsePayProductionsEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponsePayWeixinEntity;
import com.obdarex.mentor.core.http.entity.wallet.ProductEntity;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.helper.WeChatShare;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.CustomToast;
import com.obdarex.mentor.view.TitleLayout;
import com.obdarex.sdk.util.JsonUtils;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends QJBaseActivity implements View.OnClickListener{

    /**
     * Gets the product list from each successful products reply; its item views report clicks back
     * to this activity's onClick.
     */
    private BalanceAdapter adapter;
    /**
     * Null until the first successful products reply, and onClick ignores clicks until then.
     */
    private List<ProductEntity> productions;
    private WeixinPayHelper payManager;
    /**
     * Set from each successful charge reply and sent by queryPayResult; null before the first
     * charge.
     */
    private String preorderNo;
    @BindView(R.id.title_bar_layout)
    TitleLayout titleLayout;
    @BindView(R.id.balance_money_tv)
    TextView mMoneyTv;
    @BindView(R.id.balance_listview)
    ListView mListView;

    public static void start(Context context){
        Intent intent = new Intent(context, BalanceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_balance);
        ButterKnife.bind(this);

        titleLayout.setLeftIcon(R.mipmap.b_fanhui_hei_88, new BalanceCloseListener(this));
        titleLayout.setMiddleTextItem(CommonUtils.getAppString(R.string.user_info_balance), 0, null);
        titleLayout.getLine().setVisibility(View.GONE);

        adapter = new BalanceAdapter(this);
        adapter.setOperateClickListener(this);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The receiver field is set when the activity is constructed, so it is non-null here;
        // onDestroy unregisters this same instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(payResultReceiver, new IntentFilter("com.obdarex.withu.paysuccess"));
        payManager = new WeChatShare(this);
        requestProducts();
    }

    /**
     * The products request has no parameters; onResponse fills the balance text and the list from
     * its reply.
     */
    private void requestProducts(){
        HashMap<String, Object> param = new HashMap<>();
        sendRequest(param, HttpRequestCode.HTTPREQUESTCODE_PAY_PRODUCTIONS);
    }

    private BroadcastReceiver payResultReceiver = new BalanceRefreshReceiver(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
    }

    /**
     * Empty marker posted on the event bus after every pay result query, whatever its result code.
     */
    public class PayResultEvent{}

    /**
     * Shows the loading indicator, which onResponse dismisses, and asks the server for the outcome
     * of the order stored in preorderNo.
     */
    final void queryPayResult(){
        showLoading();
        HashMap<String, Object> param = new HashMap<>();
        param.put("preorderNo", preorderNo);
        sendRequest(param, HttpRequestCode.HTTPREQUESTCODE_PAY_RESULT_QUERY);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks do nothing until the products have loaded and the WeChat client is installed.
        if(productions!=null && payManager.isClientInstalled(this, SHARE_MEDIA.WEIXIN)){//已请求到数据，并且已安装微信客户端
            showLoading();
            // The clicked view's id is used as the list position, so the adapter must give each
            // view the index of its row; a click on the third row needs id 2.
            int index = v.getId();
            ProductEntity product = productions.get(index);
            HashMap<String, Object> param = new HashMap<>();
            param.put("productionId", product.getProductionId());
            sendRequest(param, HttpRequestCode.HTTPREQUESTCODE_PAY_WEIXIN_CHARGE);
        }
    }

    @Override
    public void onResponse(ServerHttpResponseBaseEntity entity) {
        super.onResponse(entity);
        // Every reply closes the loading indicator first, whichever request it answers.
        dismissLoading();
        if(HttpRequestCode.byOrdinal(entity.getHttpRequestCode()) == HttpRequestCode.HTTPREQUESTCODE_PAY_PRODUCTIONS){
            // A nonzero result code leaves the balance text and the old list as they were.
            if(entity.getResultCode() == 0){
                ServerHttpResponsePayProductionsEntity productRes = (ServerHttpResponsePayProductionsEntity) entity;
                mMoneyTv.setText("¥ " + productRes.getBalance());
                productions = productRes.getProductions();
                adapter.setBalances(productions);
            }
        }else if(HttpRequestCode.byOrdinal(entity.getHttpRequestCode()) == HttpRequestCode.HTTPREQUESTCODE_PAY_WEIXIN_CHARGE){
            if(entity.getResultCode() == 0){
                ServerHttpResponsePayWeixinEntity weiXinRes = (ServerHttpResponsePayWeixinEntity) entity;
                // Stored before paying so that the later result query can name this order.
                preorderNo = weiXinRes.getPreOrderNo();
                startWeixinPay(weiXinRes.getUrl());
            }else{
                ToastUtils.showToast(CommonUtils.getAppString(R.string.balance_recharge_fail));
            }
        }else if(HttpRequestCode.byOrdinal(entity.getHttpRequestCode()) == HttpRequestCode.HTTPREQUESTCODE_PAY_RESULT_QUERY){
            if(entity.getResultCode() == 0){
                new CustomToast.Builder(activity)
                        .setIcon(CommonUtils.getDrawable2(activity, R.mipmap.i_duigou_72))
                        .setMessage(CommonUtils.getAppString(R.string.balance_recharge_success))
                        .setDuration(1000L)
                        .build()
                        .show();
            }
            // Runs on success and on failure alike, so the balance and list are fetched again
            // after every query.
            requestProducts();
            EventBusHolder.getBus().post(new PayResultEvent());
        }
    }

    /**
     * Decodes the Base64 payload to text, parses it as JSON and copies the WeChat pay fields into
     * a PayReq, which payManager sends to the client. If the text is not valid JSON, the failure
     * toast is shown instead.
     */
    private void startWeixinPay(String orderInfoBase64) {
        String orderInfo = new String(Base64.decode(orderInfoBase64, Base64.DEFAULT));
        JSONObject json;
        try {
            json = new JSONObject(orderInfo);
            if (json != null) {
                PayReq req = new PayReq();
                req.appId      = JsonUtils.getString(json, "appid");
                req.partnerId  = JsonUtils.getString(json, "partnerid");
                req.prepayId   = JsonUtils.getString(json, "prepayid");
                req.nonceStr   = JsonUtils.getString(json, "noncestr");
                req.timeStamp  = JsonUtils.getString(json, "timestamp");
                req.packageValue = JsonUtils.getString(json, "package");
                req.sign       = JsonUtils.getString(json, "sign");
                req.extData	= "app data"; // optional
                payManager.sendPayReq(req);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(CommonUtils.getAppString(R.string.balance_recharge_fail));
            dismissLoading();
        }
    }

}
