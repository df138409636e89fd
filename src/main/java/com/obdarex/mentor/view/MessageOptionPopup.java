/*
 * Popup offering deletion of one message record. showAt stores the record and opens the popup
 * below the anchor. A tap on the delete item removes the matching message from
 * UnreadMessageManager by source type, title and start time, then closes the popup.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.R;
import com.obdarex.mentor.core.db.entity.MessageRecord;
import com.obdarex.mentor.core.message.UnreadMessageManager;
import com.obdarex.mentor.util.CommonUtils;

public class MessageOptionPopup extends PopupWindow implements View.OnClickListener {

    private Context context;

    private View rootView;

    private MessageRecord selectedMessage;

    public MessageOptionPopup(Context context) {
        this.context = context;

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background lets this outside-touchable popup close when touched outside it.
        setBackgroundDrawable(new BitmapDrawable());

        rootView = LayoutInflater.from(this.context).inflate(R.layout.dialog_message_option, null);
        setContentView(rootView);
        bindListeners();
    }

    private void bindListeners() {
        this.getContentView().findViewById(R.id.message_delete).setOnClickListener(this) ;
    }

    public void showAt(View anchor, MessageRecord message){
        this.selectedMessage = message;

        // Offsets the popup from the anchor's lower left: right by half the screen width plus
        // dpToPxApp(30), and up by dpToPxApp(10).
        showAsDropDown(anchor, MentorApplication.getInstance().getScreenWidth() / 2 + CommonUtils.dpToPxApp(30.0F), - CommonUtils.dpToPxApp(10.0F));
    }

    @Override
    public void onClick(View v) {
        // Only the delete item has a listener, so every click here deletes; with no stored record
        // the popup just closes.
        if (selectedMessage != null)
            UnreadMessageManager.getInstance().removeMessage(
                    selectedMessage.getSourceType(), selectedMessage.getTitle(), selectedMessage.getStartTime());
        dismiss();
    }

}
