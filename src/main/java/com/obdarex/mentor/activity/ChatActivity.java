/*
 * Opens a chat by hosting ChatFragment. The static starters pack the peer's id, type, name and
 * avatar into the intent, and initViews copies them into the fragment's arguments before putting
 * the fragment in container_layout.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obdarex.mentor.R;
import com.obdarex.mentor.fragment.ChatFragment;
import com.obdarex.mentor.util.ChatMessageUtils;

public class ChatActivity extends QJBaseActivity {

    private ChatFragment chatFragment;

    public static void startChat(Context ctx, String toid, String name, String avatar) {
        // startChat always uses type 5.
        startChatWithType(ctx, toid, 5, name, avatar);
    }

    public static void startChatWithType(Context ctx, String toid, int totype, String name, String avatar) {

        Intent it = new Intent(ctx, ChatActivity.class);
        it.putExtra("key_totype", totype);
        it.putExtra("key_toid", toid);
        it.putExtra("key_name", name);
        // These starters always send -1; initViews also forces -1 for media types, whatever the
        // extra says.
        it.putExtra("key_gid", -1L);
        it.putExtra("key_avatar", avatar);
        ctx.startActivity(it);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_chat);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (chatFragment == null) {
            chatFragment = new ChatFragment();
        }

        int totype = getIntent().getIntExtra("key_totype", 0);
        long gid = getIntent().getLongExtra("key_gid", 0L);

        if (ChatMessageUtils.isMediaType(totype)) gid = -1;

        Bundle data = new Bundle();
        data.putInt("key_totype", totype);
        data.putString("key_toid", getIntent().getStringExtra("key_toid"));
        data.putLong("key_gid", gid);
        data.putString("key_name", getIntent().getStringExtra("key_name"));
        data.putString("key_avatar", getIntent().getStringExtra("key_avatar"));

        chatFragment.setArguments(data);

        // commitAllowingStateLoss lets the transaction commit even after state has been saved, but
        // then the change can be lost when the activity is restored.
        transaction.replace(R.id.container_layout, chatFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

}
