/*
 * Screen that starts binding a WeChat account for withdrawals and reacts to the payment server's
 * answer. It registers with the PaymentManager singleton when its data is initialised and
 * unregisters when its view is destroyed, so it listens only between those two points. A response
 * that arrives while the fragment is resumed is handled at once. One that arrives while it is not
 * resumed is stored in pendingResume or pendingErrorTip and replayed by onResume. Success moves
 * the host to the withdraw screen; failure shows the server message or a default tip.
 */
package com.obdarex.mentor.fragment.wallet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.chapterpublish.PaymentManager;
import com.obdarex.mentor.fragment.QJBaseFragment;
import com.obdarex.mentor.helper.ThirdPartyShare;
import com.obdarex.mentor.photo.FragmentCallback;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class MyWalletBindWeiXinFragment extends QJBaseFragment {

    private FragmentCallback callback;

    public static MyWalletBindWeiXinFragment newInstance() {
        Bundle args = new Bundle();
        MyWalletBindWeiXinFragment fragment = new MyWalletBindWeiXinFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentCallback; any other context makes this cast
        // throw ClassCastException.
        callback = (FragmentCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /* 绑定 按钮*/
    private TextView bindButton;
    /**
     * Set when a successful server response arrives while the fragment is not resumed. onResume
     * then continues the flow once.
     */
    private boolean pendingResume = false;
    /** Tip of a failed response that arrived while the fragment was not resumed. */
    private String pendingErrorTip;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mywallet_bind_weixin;
    }

    @Override
    protected void initViews(View view) {
        // The root view also routes its clicks to onClick, where only the bind button's id
        // triggers any action.
        view.setOnClickListener(this);

        // 绑定微信
        bindButton = (TextView) view.findViewById(R.id.mywallet_bind_weixin_btn);

    }

    @Override
    protected void initListeners(View view) {
        bindButton.setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        PaymentManager.getInstance().addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 不在前台时收到的结果,恢复后再继续
        if(pendingResume){
            callback.showWithdraw();
            pendingResume = false;
        }
        // A stored tip is shown once and then cleared, so a later resume does not show it again.
        if (pendingErrorTip != null) {
            ToastUtils.showTipToast(pendingErrorTip);
            pendingErrorTip = null;
        }
    }

    @Override
    public void onDestroyView() {
        PaymentManager.getInstance().removeListener(this);

        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (this.isValidClick(v)) {
            return;
        }

        int id = v.getId();
        switch (id) {
            // 绑定
            case R.id.mywallet_bind_weixin_btn: {
                ThirdPartyShare share = new ThirdPartyShare(hostActivity);
                // share() runs only when authorize reports true for the WeChat platform; otherwise
                // the click ends here.
                if (share.authorize(hostActivity, SHARE_MEDIA.WEIXIN))
                    share.share();
            }
            break;
        }
    }

    @Override
    public void onResponse(ServerHttpResponseBaseEntity response) {
        if (!isResumed()) {
            // Only the latest response is kept: a success clears any stored tip and a failure
            // resets pendingResume. For example, a failure followed by a success leaves only the
            // withdraw step pending.
            pendingResume = response.getResultCode() == 0;
            pendingErrorTip = pendingResume ? null : (TextUtils.isEmpty(response.getResultMsg())
                    ? CommonUtils.getAppString(R.string.mywallet_bind_weixin_error_tips) : response.getResultMsg());
        } else {
            if (response.getResultCode() == 0) {
                callback.showWithdraw();
            } else {
                // An empty or null server message falls back to the bundled error string.
                if (TextUtils.isEmpty(response.getResultMsg())) {
                    ToastUtils.showTipToast(CommonUtils.getAppString(R.string.mywallet_bind_weixin_error_tips));
                } else {
                    ToastUtils.showTipToast(response.getResultMsg());
                }
            }
        }
    }

}
