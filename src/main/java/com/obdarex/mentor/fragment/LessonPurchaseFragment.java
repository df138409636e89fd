/*
 * Bottom-sheet dialog that buys one lesson. When its data is set up it reads the lesson id,
 * registers a local broadcast receiver, creates a WeChat helper and requests the payment methods,
 * and each method becomes a button. Tapping a method sends a pay-lesson request that carries the
 * chosen method along. A buy status of 1 then sends a payment request to that method's URL. The
 * WeChat reply launches the WeChat client. A balance-pay reply triggers a result query, whose
 * answer is posted as a PayStatusEvent on the event bus before the dialog closes.
 */
package com.obdarex.mentor.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.obdarex.share.base.WeixinPayHelper;
import com.obdarex.mentor.R;
import com.obdarex.mentor.analytics.Analytics;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.HttpRequestInfo;
import com.obdarex.mentor.core.http.entity.ServerHttpResponsePayKinsPayEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponsePayLessonEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponsePayMethodsEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponsePayResultEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponsePayWeixinEntity;
import com.obdarex.mentor.core.http.entity.wallet.PayMethodEntity;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.helper.WeChatShare;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.JyCustomTextView;
import com.obdarex.mentor.view.LimitLengthTextView;
import com.obdarex.sdk.util.JsonUtils;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonPurchaseFragment extends BaseDialogFragment implements View.OnClickListener {

	/**
	 * Both values go into the arguments bundle and are read back into fields in onInitData. In the
	 * shown code, num is only stored there.
	 */
	public static LessonPurchaseFragment newInstance(long lessonId, String num) {
        final LessonPurchaseFragment frag = new LessonPurchaseFragment();
        Bundle args = new Bundle();
        args.putLong("key_lessonid", lessonId);
        args.putString("key_num", num);
        frag.setArguments(args);
        return frag;
    }
	
	/**
	 * Shows the dialog under the inherited tag and returns this, so a caller can create and show
	 * it in one chained expression.
	 */
	public LessonPurchaseFragment showDialog(FragmentManager manager) {
		show(manager, tag);
		return this;
	}
	
	//===========================================================
	// Fields
	//===========================================================
	private LinearLayout sheetLayout;
	private View mainLayout;
	
	private WeixinPayHelper payHelper;
	/**
	 * Only the result-query response sets this to true. dismissIfShowing does nothing while the
	 * fragment is not resumed, so onResume checks this flag to close a dialog whose flow ended
	 * while it was paused, for example while the WeChat client was in front.
	 */
	private boolean payFinished = false;//本次付费流程是否已查询过支付结果
	
	private long lessonId;
	private String num;
	
	/**
	 * Set from a pay-lesson response with buy status 1 and read by queryPayResult. It is null
	 * until such a response arrives.
	 */
	private String preorderNo;//预付订单
	
	//支付状态事件
	public static class PayStatusEvent {
		public long lessonId;
		public int status;//5:支付成功; 10:支付结果查询失败
	}
	
	//===========================================================
	// Methods for/from SuperClass/Interfaces
	//===========================================================
	@Override
    protected View onCreateContentView(LayoutInflater inflater,
            ViewGroup parent, Bundle savedInstanceState) {
		// The main layout stays hidden until addMethodButtons or addBalanceTips makes it visible,
		// so nothing shows while the method list is loading. Its click listener reaches the
		// dismiss branch of onClick.
		View view = inflater.inflate(R.layout.dialog_lesson_purchase, parent, false);
		
		mainLayout = view.findViewById(R.id.dialog_lessonpay_mainlayout);
		mainLayout.setOnClickListener(this);
		mainLayout.setVisibility(View.GONE);
		
		sheetLayout = (LinearLayout) view.findViewById(R.id.dialog_custom_sheet_mainlayout);
		
		this.setStyle(0, R.style.dialogstyle);//STYLE_NORMAL
		return view;
    }
	
	//增加支付方式按钮
	private void addMethodButtons(LinearLayout parent, List<PayMethodEntity> entities) {
		mainLayout.setVisibility(View.VISIBLE);
		
		//按钮容器
		LinearLayout childLayout = new LinearLayout(activity);
		childLayout.setOrientation(LinearLayout.VERTICAL);
		childLayout.setBackgroundResource(R.drawable.radius_button_c14_12_bg);
		
		JyCustomTextView tv_title = new JyCustomTextView(activity);
		tv_title.setText(CommonUtils.getString2(R.string.lessonpay_tips));
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setTextAppearance(activity, R.style.T76);
		tv_title.setPadding(0, CommonUtils.dpToPxApp(13), 0, CommonUtils.dpToPxApp(11));
		childLayout.addView(tv_title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT));
		
		View lineView = new View(activity);
		lineView.setBackgroundResource(R.color.c_8);
		childLayout.addView(lineView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				CommonUtils.dpToPxApp(1)));
		
		LimitLengthTextView textTmp = null;
		for (int i=0;i<entities.size();i++) {
			textTmp = new LimitLengthTextView(activity);
			textTmp.setText(entities.get(i).getMethod());
			textTmp.setId(i);
			textTmp.setTag(entities.get(i));
			textTmp.setTextAppearance(activity, R.style.T65);
			textTmp.setGravity(Gravity.CENTER);
			textTmp.setOnClickListener(this);
			
			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
					CommonUtils.dpToPxApp(57));
			// The last button gets no bottom margin and the others get 1 pixel.
			if(i==entities.size()-1){
				btnParams.bottomMargin = 0;
			}else{
				btnParams.bottomMargin = 1;
			}
			childLayout.addView(textTmp, btnParams);
			if (i != entities.size()-1) {
				lineView = new View(activity);
				lineView.setBackgroundResource(R.color.c_8);
				childLayout.addView(lineView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
						CommonUtils.dpToPxApp(1)));
			}
		}
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		itemLayoutParams.bottomMargin = CommonUtils.dpToPxApp(8);
		parent.addView(childLayout, itemLayoutParams);
		
		//取消
		textTmp = new LimitLengthTextView(activity);
		textTmp.setBackgroundResource(R.drawable.radius_button_c14_12_bg);
		textTmp.setText(CommonUtils.getAppString(R.string.cancel));
		textTmp.setTextAppearance(activity, R.style.T65);
		textTmp.setGravity(Gravity.CENTER);
		// This cancel button uses the close listener, while the cancel button in addBalanceTips
		// uses the dismiss listener.
		textTmp.setOnClickListener(new LessonPurchaseCloseClickListener(this));
		
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				CommonUtils.dpToPxApp(57));
		btnParams.bottomMargin = CommonUtils.dpToPxApp(8);
		
		parent.addView(textTmp, btnParams);
	}
	
	private void addBalanceTips(LinearLayout parent){
		// 余额支付失败时的提示
		mainLayout.setVisibility(View.VISIBLE);
		// Clearing the sheet first replaces the method buttons with a single recharge button and a
		// cancel button.
		parent.removeAllViews();
		LinearLayout childLayout = new LinearLayout(activity);
		childLayout.setOrientation(LinearLayout.VERTICAL);
		childLayout.setBackgroundResource(R.drawable.radius_button_c14_12_bg);
		
		JyCustomTextView tv_title = new JyCustomTextView(activity);
		tv_title.setText(CommonUtils.getString2(R.string.lessonpay_balance_tips));
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setTextAppearance(activity, R.style.T76);
		tv_title.setPadding(0, CommonUtils.dpToPxApp(13), 0, CommonUtils.dpToPxApp(11));
		childLayout.addView(tv_title, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		View lineView = new View(activity);
		lineView.setBackgroundResource(R.color.c_8);
		childLayout.addView(lineView, new LayoutParams(
				LayoutParams.MATCH_PARENT, CommonUtils.dpToPxApp(1)));
		
		LimitLengthTextView textTmp = new LimitLengthTextView(activity);
		textTmp.setText(CommonUtils.getString2(R.string.lessonpay_balance_go));
		textTmp.setTextAppearance(activity, R.style.T65);
		textTmp.setGravity(Gravity.CENTER);
		textTmp.setOnClickListener(new BuyForChargeClickListener(this));
		
		childLayout.addView(textTmp, new LayoutParams(
				LayoutParams.MATCH_PARENT, CommonUtils.dpToPxApp(57)));
		
		LayoutParams itemLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		itemLayoutParams.bottomMargin = CommonUtils.dpToPxApp(8);
		parent.addView(childLayout, itemLayoutParams);
		
		//取消
		textTmp = new LimitLengthTextView(activity);
		textTmp.setBackgroundResource(R.drawable.radius_button_c14_12_bg);
		textTmp.setText(CommonUtils.getAppString(R.string.cancel));
		textTmp.setTextAppearance(activity, R.style.T65);
		textTmp.setGravity(Gravity.CENTER);
		textTmp.setOnClickListener(new LessonPurchaseDismissClickListener(this));
		LayoutParams btnParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, CommonUtils.dpToPxApp(57));
		btnParams.bottomMargin = CommonUtils.dpToPxApp(8);
		parent.addView(textTmp, btnParams);
	}
	
	@Override
	protected void onContentViewCreated(View rootView, Bundle savedInstanceState) {
	}
	
	@Override
	protected void onInitData(Bundle savedInstanceState) {
		super.onInitData(savedInstanceState);
		// Without arguments, lessonId stays 0 and num stays null.
		if(getArguments()!=null)
		{
			lessonId = getArguments().getLong("key_lessonid");
			num = getArguments().getString("key_num");
		}
		
		// This receiver is unregistered in onDestroy, so the two calls form one registration per
		// fragment instance.
		LocalBroadcastManager.getInstance(activity)
		.registerReceiver(paySuccessReceiver, new IntentFilter("com.obdarex.withu.paysuccess"));
		
		payHelper = new WeChatShare(activity);
		
		// The request is sent before the loading indicator appears. The PAY_METHODS branch of
		// onResponse dismisses the indicator whatever the result is.
		requestPayMethods();
		
		showLoading();
	}
	
	@Override
	protected void configureDialog() {
		getDialog().setCancelable(true);
		getDialog().setCanceledOnTouchOutside(true);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// This finishes a dismissal that was skipped while the fragment was paused; see
		// payFinished.
		if (payFinished) {
			dismissIfShowing();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(activity)
		.unregisterReceiver(paySuccessReceiver);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		dismissIfShowing();
	}
	
	@Override
	public void onClick(View view) {
		// Only method buttons carry a PayMethodEntity tag, so a click on the main layout dismisses
		// the dialog. A URL containing "weixin" needs the WeChat client to be installed, otherwise
		// the method returns without a request or a message. URLs matching neither check still
		// send a pay-lesson request, but requestPayment later sends nothing for them.
		if (view.getTag() instanceof PayMethodEntity) {
			PayMethodEntity entity = (PayMethodEntity) view.getTag();
			if (entity.getUrl().contains("weixin")) {
				if (!payHelper.isClientInstalled(activity, SHARE_MEDIA.WEIXIN)) {
					return;
				}
				Analytics.logEvent("buy_wechat");
			}
			else if (entity.getUrl().contains("kinspay")) {
				Analytics.logEvent("buy_balance");
			}
			showLoading(true);//在请求返回后，dismiss。
			
			requestPayLesson(entity);
		}
		else {
			dismissIfShowing();
		}
	}
	
	//===========================================================
	// Methods
	//===========================================================
	
	//获取支付方式
	private void requestPayMethods() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appVersion", CommonUtils.getVersionName());
		
		sendRequest(params, HttpRequestCode.HTTPREQUESTCODE_PAY_METHODS);
	}
	
	//课程支付并购买
	private void requestPayLesson(PayMethodEntity entity) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Only the lesson id goes to the server. The chosen method travels as the request's extra
		// parameter, and the PAY_LESSON branch of onResponse reads it back to continue.
		params.put("id", Long.valueOf(lessonId));
		
		sendRequest(params, HttpRequestCode.HTTPREQUESTCODE_PAY_LESSON, entity);
	}
	
	//按支付方式发起支付
	private void requestPayment(
			ServerHttpResponsePayLessonEntity lessonEntity, PayMethodEntity methodEntity) {
		
		// Every field is copied unchanged from the server's pay-lesson response, including the
		// sign.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("merchantId", lessonEntity.getMerchantId());
		params.put("appid", lessonEntity.getAppId());
		params.put("preorderNo", lessonEntity.getPreorderNo());
		params.put("accountId", lessonEntity.getAccountId());
		params.put("totalFee", lessonEntity.getTotalFee());
		params.put("timestamp", lessonEntity.getTimestamp());
		params.put("sign", lessonEntity.getSign());
		
		if (methodEntity.getUrl().contains("weixin")) {
			// The shared dynamic request code receives this method's URL and response class just
			// before sending. onResponse then tells the WeChat reply from the balance reply with
			// instanceof, not by request code.
			HttpRequestCode code = HttpRequestCode.HTTPREQUESTCODE_LESSON_DYNAMIC;
			code.setRequestInfo(new HttpRequestInfo(
					methodEntity.getUrl(), ServerHttpResponsePayWeixinEntity.class));
			sendRequest(params, code);
		}
		else if (methodEntity.getUrl().contains("kinspay")) {
			HttpRequestCode code = HttpRequestCode.HTTPREQUESTCODE_LESSON_DYNAMIC;
			code.setRequestInfo(new HttpRequestInfo(
					methodEntity.getUrl(), ServerHttpResponsePayKinsPayEntity.class));
			sendRequest(params, code);
		}
	} 
	
	/**
	 * Queries using the preorder number from the latest status-1 pay-lesson response.
	 */
	final void queryPayResult() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("preorderNo", preorderNo);
		
		sendRequest(params, HttpRequestCode.HTTPREQUESTCODE_PAY_RESULT_QUERY);
	}
	
	@Override
    public void onResponse(ServerHttpResponseBaseEntity entity) {
		// The response's request code is an ordinal. Converting it back to the enum selects which
		// step of the flow this response belongs to.
		if (HttpRequestCode.byOrdinal(entity.getHttpRequestCode())
				== HttpRequestCode.HTTPREQUESTCODE_PAY_METHODS) {
			dismissLoading();
			// 支付方式返回
			if (entity.getResultCode() == 0) {
				ServerHttpResponsePayMethodsEntity methodsEntity = 
						(ServerHttpResponsePayMethodsEntity) entity;
				List<PayMethodEntity> methods = methodsEntity.getMethods();
				// An empty or null list, or a nonzero result code, falls back to the two built-in
				// methods. Otherwise the list is sorted with the entity's comparator before the
				// buttons are built.
				if (methods != null && !methods.isEmpty()) {
					Collections.sort(methods, PayMethodEntity.comparator);
					addMethodButtons(sheetLayout, methods);
				}else {
					showDefaultMethods();
				}
			}else {
				showDefaultMethods();
			}
		}
		else if (HttpRequestCode.byOrdinal(entity.getHttpRequestCode())
				== HttpRequestCode.HTTPREQUESTCODE_PAY_LESSON) {
			if (entity.getResultCode() == 0) {
				ServerHttpResponsePayLessonEntity lessonEntity = 
						(ServerHttpResponsePayLessonEntity) entity;
				// Status 1 keeps the loading indicator up and moves on to payment. Statuses 2 and
				// 5 end the flow with a toast, an event and a dismissal. Any other status shows a
				// toast but leaves the loading indicator showing.
				switch (lessonEntity.getBuyStatus()) {
				case 1:
					preorderNo = lessonEntity.getPreorderNo();
					// 发起支付请求。
					if (lessonEntity.getRequestEntity().getExtraParam() instanceof PayMethodEntity) {
						PayMethodEntity extraParam = 
								(PayMethodEntity) lessonEntity.getRequestEntity().getExtraParam();
						
						requestPayment(lessonEntity, extraParam);
					}
					break;
				case 2:
					dismissLoading();
					ToastUtils.showToast(lessonEntity.getResultMsg());
					postPayStatus(lessonEntity.getBuyStatus());
					dismissIfShowing();
					break;
				case 5://支付成功
					dismissLoading();
					ToastUtils.showToast(lessonEntity.getResultMsg());
					postPayStatus(lessonEntity.getBuyStatus());
					dismissIfShowing();
					break;
				default:
					ToastUtils.showToast(lessonEntity.getResultMsg());
					break;
				}
			}
			else {
				// Both branches hide the loading indicator. The toast appears only when the server
				// sent a non-empty message.
				if (!TextUtils.isEmpty(entity.getResultMsg())) {
					dismissLoading();
					ToastUtils.showToast(entity.getResultMsg());
				}
				else {
					dismissLoading();
				}
			}
		}
		else if (HttpRequestCode.byOrdinal(entity.getHttpRequestCode())
				== HttpRequestCode.HTTPREQUESTCODE_LESSON_DYNAMIC) {
			if (entity instanceof ServerHttpResponsePayWeixinEntity) {
				if (entity.getResultCode() == 0) {
					ServerHttpResponsePayWeixinEntity weixinEntity = 
							(ServerHttpResponsePayWeixinEntity) entity;
					
					// After the WeChat client is launched the dialog stays open. This branch
					// neither queries the result nor sets payFinished.
					launchWeixinPay(weixinEntity.getUrl());
					dismissLoading();
				}
				else {
					ToastUtils.showToast(CommonUtils.getAppString(R.string.chapter_pay_fail));
					dismissLoading();
				}
			}
			else if (entity instanceof ServerHttpResponsePayKinsPayEntity) {
				if (entity.getResultCode() == 0) {
					ServerHttpResponsePayKinsPayEntity payEntity = 
							(ServerHttpResponsePayKinsPayEntity) entity;
					
					// The loading indicator stays up until the result-query response hides it.
					queryPayResult();
				}
				else {
					dismissLoading();
					// A failed balance payment replaces the method sheet with the recharge tip.
					addBalanceTips(sheetLayout);
				}
			}
			else {
				ToastUtils.showToast(CommonUtils.getAppString(R.string.chapter_pay_fail));
			}
		}
		else if (HttpRequestCode.byOrdinal(entity.getHttpRequestCode())
				== HttpRequestCode.HTTPREQUESTCODE_PAY_RESULT_QUERY) {
			dismissLoading();
			if(entity.getResultCode() == 0){
				ServerHttpResponsePayResultEntity payEntity = 
						(ServerHttpResponsePayResultEntity) entity;
				// Any zero result code counts as success (5). Any other code posts 10, which means
				// the result query failed.
				postPayStatus(5);
				ToastUtils.showToast(CommonUtils.getAppString(R.string.chapter_pay_success));
			}else{
				postPayStatus(10);
			}
			// The flag is set before the dismiss attempt. If the fragment is not resumed that
			// attempt does nothing, and onResume closes the dialog later.
			payFinished = true;
			dismissIfShowing();
		}
	}
	
	// 没有获取到支付列表时采用默认的支付方式。
	private void showDefaultMethods(){
		// The fallback list has two entries whose URLs contain "kinspay" and "weixin", so onClick
		// and requestPayment route them. They are added in order 1, 2 and not sorted.
		List<PayMethodEntity> methodEntities = new ArrayList<>();
		methodEntities.add(new PayMethodEntity(
				"余额支付", 1, "/account/kinspay/pay"));
		methodEntities.add(new PayMethodEntity(
				"微信支付", 2, "/account/weixin/pay"));
		addMethodButtons(sheetLayout, methodEntities);
	}
	
	//调起微信支付
	private void launchWeixinPay(String urlString) {
		// The server's url field holds Base64 text. Once decoded it is parsed as JSON, and its
		// fields are copied into a PayReq for the WeChat SDK.
		String result = new String(Base64.decode(urlString, Base64.DEFAULT));
		
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			if(jsonObject != null){
				PayReq req = new PayReq();
				req.appId = JsonUtils.getString(jsonObject, "appid");
				req.partnerId = JsonUtils.getString(jsonObject, "partnerid");
				req.prepayId = JsonUtils.getString(jsonObject, "prepayid");
				req.nonceStr = JsonUtils.getString(jsonObject, "noncestr");
				req.timeStamp = JsonUtils.getString(jsonObject, "timestamp");
				req.packageValue = JsonUtils.getString(jsonObject, "package");
				req.sign = JsonUtils.getString(jsonObject, "sign");
				req.extData = "app data";
				
				payHelper.sendPayReq(req);
			}
		} catch (JSONException e) {
			// For unparseable JSON this shows the failure toast. The caller also hides the loading
			// indicator once this method returns.
			e.printStackTrace();
			ToastUtils.showToast(CommonUtils.getAppString(R.string.chapter_pay_fail));
			dismissLoading();
		}
	}
	
	/**
	 * 支付成功广播接收器
	 */
	private BroadcastReceiver paySuccessReceiver = new LessonPurchaseReceiver(this);
	
	/**
	 * Dismisses only while the dialog is showing and the fragment is resumed, and does nothing
	 * otherwise. That is why the pay flow also relies on payFinished and onResume.
	 */
	final void dismissIfShowing() {
		if(getDialog() != null && getDialog().isShowing()
				&& isResumed())
			dismiss();
	}
	
	/**
	 * 发送支付状态事件
	 * @param status 支付状态
	 */
	public void postPayStatus(int status){
        PayStatusEvent event = new PayStatusEvent();
        event.lessonId=lessonId;
        event.status=status;
        EventBusHolder.getBus().post(event);
    }
}
