/*
 * Builds the title bar in initViews, with the close icon and the submit item each wired to a
 * listener that holds this activity. submitFeedback is package-private so the submit listener can
 * call it. The request goes through the base class's sendRequest, and onResponse runs after the
 * base class has handled the answer. minLength and maxLength are package-private too, so classes
 * in the same package can read them.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.TitleLayout;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈: a text box with close and submit in the title bar. A text that passes
 * FeedbackSubmitListener's length check is sent to /user/feedback; the server's answer shows as a
 * toast and the screen closes when it was accepted.
 */
public class FeedbackActivity extends QJBaseActivity {

    EditText mEtInput;
    int minLength = 5;
    int maxLength = 500;

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_feedback);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.titlebar);
        titleLayout.setMiddleItem(CommonUtils.getAppString(R.string.feedback_title), 0, 0, 0, null);
        titleLayout.setLeftIcon(R.mipmap.b_fanhui_hei_88, new FeedbackCloseListener(this));
        titleLayout.setRightItem(CommonUtils.getAppString(R.string.feedback_submit), 0, 0, 0, new FeedbackSubmitListener(this));
        mEtInput = (EditText) findViewById(R.id.feedback_input);
    }

    @Override
    protected void initListeners() {
    }

    void submitFeedback() {
        CommonUtils.hideSoftInput(this);
        Map<String, Object> params = new HashMap<String, Object>();
        // The text is trimmed before sending, so leading and trailing spaces never reach the
        // server and never count toward the content.
        params.put("content", mEtInput.getText().toString().trim());
        sendRequest(params, HttpRequestCode.HTTPREQUESTCODE_USER_FEEDBACK);
    }

    @Override
    public void onResponse(ServerHttpResponseBaseEntity responseEntity) {
        super.onResponse(responseEntity);
        ToastUtils.showToast(responseEntity.getResultMsg());
        // Only result code 0 closes the screen. Any other code shows the server's message and
        // leaves the text in the box, so it can be edited and sent again.
        if (responseEntity.getResultCode() == 0) {
            finish();
        }
    }
}
