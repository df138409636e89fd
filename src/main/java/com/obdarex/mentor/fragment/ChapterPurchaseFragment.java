/*
 * Runs a Weixin payment inside a dialog in three server steps. The Weixin button first checks that
 * the client app is available, then sends a buy request for uid. A buy status of 1 stores
 * preorderNo and requests pay data, which comes back as Base64-encoded JSON and is turned into a
 * PayReq for WeixinPayApi. A local broadcast on the pay-success action triggers a result query for
 * the stored preorderNo, and that answer ends the flow. Outcomes are published as PurchaseEvent
 * through EventDispatcher; the receiver is registered in initData and unregistered in onDestroy.
 */
package com.obdarex.mentor.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.event.EventDispatcher;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseMentorBuyEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponsePayResultEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponsePayWeixinEntity;
import com.obdarex.mentor.pay.WeixinPayHelper;
import com.obdarex.mentor.util.ResourceUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.pay.weixin.WeixinPayApi;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;
import com.obdarex.sdk.util.JsonUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterPurchaseFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String KEY_UID = "key_uid";
    private static final String KEY_NUM = "key_num";

    private String uid;
    /**
     * Used only to fill the price text in initData; it is never sent to the server.
     */
    private String num;
    private TextView priceView;
    private WeixinPayApi weixinPay;
    /**
     * Saved from the buy response so that queryPayResult asks about the same order after the
     * broadcast arrives; null until then.
     */
    private String preorderNo;
    /**
     * Set once the result query answers, so onResume can finish a dismissal that was skipped while
     * the fragment was not resumed.
     */
    private boolean paid = false;

    /**
     * Passes uid and the price string through the arguments, which initData reads back.
     */
    public static ChapterPurchaseFragment newInstance(String uid, String num) {
        ChapterPurchaseFragment fragment = new ChapterPurchaseFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_UID, uid);
        arguments.putString(KEY_NUM, num);
        fragment.setArguments(arguments);
        return fragment;
    }

    public ChapterPurchaseFragment show2(FragmentManager manager) {
        show(manager, TAG);
        return this;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_chapter_purchase, container, false);
        priceView = (TextView) rootView.findViewById(R.id.purchase_price);
        rootView.findViewById(R.id.purchase_root).setOnClickListener(this);
        rootView.findViewById(R.id.purchase_weixin).setOnClickListener(this);
        rootView.findViewById(R.id.purchase_cancel).setOnClickListener(this);

        return rootView;
    }

    @Override
    protected void onContentViewCreated(View rootView, Bundle savedInstanceState) {}

    @Override
    protected void initData(Bundle savedState) {
        super.initData(savedState);
        if (getArguments() != null) {
            uid = getArguments().getString(KEY_UID);
            num = getArguments().getString(KEY_NUM);
        }
        priceView.setText(String.format(ResourceUtils.getString(R.string.chapter_detail_pay_money), num));
        // Registered with the local broadcast manager, so only broadcasts sent through
        // LocalBroadcastManager in this process reach paySuccessReceiver.
        IntentFilter filter = new IntentFilter("com.obdarex.withu.paysuccess");
        LocalBroadcastManager.getInstance(context).registerReceiver(paySuccessReceiver, filter);

        weixinPay = new WeixinPayHelper(context);
    }

    @Override
    protected void initDialog() {
        Dialog dialog = getDialog();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        hideLoading();
        // dismissIfShowing does nothing while the fragment is not resumed, so a result that
        // arrived while paused is finished here.
        if (paid) {
            dismissIfShowing();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here rather than in onPause, so a broadcast sent while this fragment is
        // paused still reaches the receiver.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(paySuccessReceiver);
    }

    @Override
    protected void onClose() {
        super.onClose();
        dismissIfShowing();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.purchase_root:
            case R.id.purchase_cancel:
                dismissIfShowing();
                break;
            case R.id.purchase_weixin:
                // When the client is unavailable nothing happens and no loading indicator is
                // shown.
                boolean isEnable = weixinPay.isClientAvailable(context, SHARE_MEDIA.WEIXIN);
                if (isEnable) {
                    showLoading(true);
                    requestBuy();
                }
                break;
        }
    }

    /**
     * Step one sends only uid; the reply arrives in onResponse as a
     * ServerHttpResponseMentorBuyEntity.
     */
    private void requestBuy() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        sendRequest(params, HttpRequestCode.HTTPREQUESTCODE_MENTOR_BUY);
    }

    /**
     * Step two forwards the order fields from the buy reply unchanged.
     */
    private void requestWeixinPay(ServerHttpResponseMentorBuyEntity entity) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("merchantId", entity.getMerchantId());
        params.put("appid", entity.getAppId());
        params.put("preorderNo", entity.getPreorderNo());
        params.put("accountId", entity.getAccountId());
        params.put("totalFee", entity.getTotalFee());
        params.put("timestamp", entity.getTimestamp());
        params.put("sign", entity.getSign());

        sendRequest(params, HttpRequestCode.HTTPREQUESTCODE_PAY_WEIXIN);
    }

    /**
     * Step three asks about the preorderNo saved from the buy reply.
     */
    final void queryPayResult() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("preorderNo", preorderNo);
        sendRequest(params, HttpRequestCode.HTTPREQUESTCODE_PAY_RESULT_QUERY);
    }

    @Override
    public void onResponse(ServerHttpResponseBaseEntity payEntity) {
        if (payEntity instanceof ServerHttpResponseMentorBuyEntity) {
            ServerHttpResponseMentorBuyEntity entity = (ServerHttpResponseMentorBuyEntity) payEntity;
            if (entity.getResultCode() == 0) {
                // Status 1 continues to payment; 2 and 5 end the flow and post their status; any
                // other status only shows the server message.
                switch (entity.getBuyStatus()) {
                    case 1:
                        preorderNo = entity.getPreorderNo();
                        requestWeixinPay(entity);
                        break;
                    case 2:
                    case 5:
                        hideLoading();
                        ToastUtils.show(entity.getResultMsg());
                        postResult(entity.getBuyStatus());
                        dismissIfShowing();
                        break;
                    default:
                        ToastUtils.show(entity.getResultMsg());
                        break;
                }
            } else if (!TextUtils.isEmpty(entity.getResultMsg())) {
                hideLoading();
                ToastUtils.show(entity.getResultMsg());
            } else {
                hideLoading();
            }
        } else if (payEntity instanceof ServerHttpResponsePayWeixinEntity) {
            ServerHttpResponsePayWeixinEntity entity = (ServerHttpResponsePayWeixinEntity) payEntity;
            if (entity.getResultCode() == 0) {
                String base64String = entity.getPayInfo();
                // Loading is hidden once the request is handed off; the flow continues only when
                // the pay-success broadcast arrives.
                startWeixinPay(base64String);
                hideLoading();
            } else {
                ToastUtils.show(ResourceUtils.getString(R.string.chapter_pay_fail));
                hideLoading();
            }
        } else if (payEntity instanceof ServerHttpResponsePayResultEntity) {
            hideLoading();
            // A result code of 0 posts status 5, the same value the buy step posts for its status
            // 5; any other code posts 10.
            if (((ServerHttpResponsePayResultEntity) payEntity).getResultCode() == 0) {
                postResult(5);
                ToastUtils.show(ResourceUtils.getString(R.string.chapter_pay_success));
            } else {
                postResult(10);
            }
            // Set before dismissing, so that onResume can retry if the dialog cannot close yet.
            paid = true;
            dismissIfShowing();
        }
    }

    private void startWeixinPay(String base64String) {
        // payInfo is Base64 of a JSON object whose keys map one-to-one onto PayReq fields.
        byte[] decoded = Base64.decode(base64String, Base64.DEFAULT);
        base64String = new String(decoded);
        try {
            JSONObject data = new JSONObject(base64String);
            if (data != null) {
                PayReq req = new PayReq();
                req.appId = JsonUtil.getString(data, "appid");
                req.partnerId = JsonUtil.getString(data, "partnerid");
                req.prepayId = JsonUtil.getString(data, "prepayid");
                req.nonceStr = JsonUtil.getString(data, "noncestr");
                req.timeStamp = JsonUtil.getString(data, "timestamp");
                req.packageValue = JsonUtil.getString(data, "package");
                req.sign = JsonUtil.getString(data, "sign");
                req.extData = "app data";

                weixinPay.pay(req);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.show(ResourceUtils.getString(R.string.chapter_pay_fail));
            hideLoading();
        }

    }

    private void dismissIfShowing() {
        Dialog dialog = getDialog();
        // Skips dismissal when there is no dialog, when it is hidden, or when the fragment is not
        // resumed.
        if (dialog != null && dialog.isShowing() && isResumed()) {
            dismiss();
        }
    }

    /**
     * The parameter is a status code, not the price held in the num field; subscribers receive it
     * together with the uid.
     */
    public void postResult(int num) {
        PurchaseEvent event = new PurchaseEvent();
        event.uid = uid;
        event.num = num;
        EventDispatcher.getInstance().post(event);
    }

    /**
     * Posted through EventDispatcher; num carries the status code from postResult.
     */
    public static class PurchaseEvent {
        public String uid;
        public int num;
    }

    // On the pay-success broadcast, confirm the order with the server
    private BroadcastReceiver paySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            queryPayResult();
        }
    };
}
