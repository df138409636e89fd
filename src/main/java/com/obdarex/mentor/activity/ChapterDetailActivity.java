/*
 * Shows one chapter (lesson) with its video area, a header and a list of comments, and lets a
 * logged-in user write comments or replies. A ChapterDetailLoader fetches the chapter by id, or
 * works from a Lesson passed in the intent, and reports back through onDetailResult and
 * onChapterUpdated, which hand the work to the UI thread. Bus events for a matching chapter id
 * either reload the detail or finish the screen after a delete. Rotation switches between a
 * full-screen video layout and a portrait layout, and the orientation field records which one is
 * active so that back presses behave differently in each.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdarex.mentor.R;
import com.obdarex.mentor.adapter.ChapterDetailAdapter;
import com.obdarex.mentor.core.chapter.ChapterDetailLoader;
import com.obdarex.mentor.core.chapter.ChapterUpdatePresenter;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.event.ChapterDeleteEvent;
import com.obdarex.mentor.core.http.entity.mentor.BaseEntry;
import com.obdarex.mentor.core.http.entity.mentor.Comment;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.core.http.entity.mentor.Post;
import com.obdarex.mentor.core.http.entity.mentor.VideoItem;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.fragment.VideoPlayFragmentExo;
import com.obdarex.mentor.receiver.LoginReceiver;
import com.obdarex.mentor.recorder.VoicePlayer;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.ChapterDetailCommentView;
import com.obdarex.mentor.view.JyKeyBoardRootRelativeLayout;
import com.obdarex.mentor.view.chapter.detail.ChapterDetailHeadView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChapterDetailActivity extends QJBaseActivity
    implements ChapterDetailAdapter.OnItemClickListener, ChapterDetailLoader.ChapterDetailListener {

  public static void startById(Context context, long id) {
    startByIdWithScroll(context, id, false);
  }

  /**
   * When scroll is true, initData stores it in shouldScroll; startById always passes false.
   */
  public static void startByIdWithScroll(Context context, long id, boolean scroll) {
    Intent intent = new Intent(context, ChapterDetailActivity.class);
    intent.putExtra("key_id", id);
    intent.putExtra("key_scroll", scroll);
    context.startActivity(intent);
  }

  /**
   * Puts no "key_id" extra, so initData reads the id as the default 0 and builds the loader with
   * 0.
   */
  public static void startWithContents(Context context, Lesson contents) {
    Intent intent = new Intent(context, ChapterDetailActivity.class);
    intent.putExtra("key_contents", contents);
    context.startActivity(intent);
  }

  ViewGroup videoContainer;
  ChapterDetailHeadView headView;
  RecyclerView recyclerView;
  ChapterDetailCommentView commentView;
  ChapterDetailAdapter adapter;

  private JyKeyBoardRootRelativeLayout rootLayout;

  ChapterDetailLoader presenter;
  Lesson chapterContent;
  VideoItem chapterInfo;
  VideoPlayFragmentExo videoFragment;

  long chapterId;
  int selectedPosition = -1;  //回复评论时选中的item
  boolean shouldScroll = false;
  View loadingView;

  /**
   * Set in onPause when the voice player was playing, so that onResume can resume the same
   * playback.
   */
  private boolean wasPlaying = false;
  // 0 while the screen is in landscape, 1 in portrait
  private int orientation = Configuration.ORIENTATION_PORTRAIT;
  private ImageView goBackButton;

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Landscape gives the video container the whole window: the window goes full-screen, the
    // container is sized to MATCH_PARENT, and the list, header and back button are hidden so
    // nothing is drawn over the video.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      orientation = 0;
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
      lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
      lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
      videoContainer.setLayoutParams(lp);
      recyclerView.setVisibility(View.GONE);
      headView.setVisibility(View.GONE);
      goBackButton.setVisibility(View.GONE);
      if (videoFragment != null) videoFragment.setScreenMode(0);
    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      // Portrait clears both the full-screen and no-limits window flags and restores the container
      // to a fixed 211dp height, converted to pixels by dpToPxApp.
      orientation = Configuration.ORIENTATION_PORTRAIT;
      final WindowManager.LayoutParams attrs = getWindow().getAttributes();
      attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().setAttributes(attrs);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
      lp.height = CommonUtils.dpToPxApp(211.0F);
      lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
      videoContainer.setLayoutParams(lp);
      recyclerView.setVisibility(View.VISIBLE);
      headView.setVisibility(View.VISIBLE);
      goBackButton.setVisibility(View.VISIBLE);
      if (videoFragment != null) {
        videoFragment.setScreenMode(Configuration.ORIENTATION_PORTRAIT);
      }
    }
  }

  /**
   * The keyboard listeners handed to rootLayout here are field initializers, so they already exist
   * when this runs.
   */
  @Override protected void initViews() {
    setContentView(R.layout.activity_chapter_detail);
    rootLayout = (JyKeyBoardRootRelativeLayout) findViewById(R.id.chapter_detail_rootview);
    rootLayout.setSizeChangeListener(keyBoardListener);
    rootLayout.setKeyBoardListener(keyBoardStateListener);
    commentView = (ChapterDetailCommentView) findViewById(R.id.chapter_detail_commentview);
    recyclerView = (RecyclerView) findViewById(R.id.chapterdetail_recyclerview);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new ChapterDetailAdapter(this);
    adapter.setListener(this);
    recyclerView.setAdapter(adapter);

    videoContainer = (ViewGroup) findViewById(R.id.videoplay_container);
    headView = (ChapterDetailHeadView) findViewById(R.id.chapterdetail_headview);
    headView.setClickListener(this);

    goBackButton = (ImageView) findViewById(R.id.chapterdetail_goback);
    goBackButton.setOnClickListener(this);
    loadingView = findViewById(R.id.chapter_detail_loadingview);
  }

  @Override protected void initListeners() {}

  /**
   * Reloads only when the new intent carries a different chapter id; the same id keeps the current
   * loader and its data. The old loader is detached before onDestroy so that a late result cannot
   * reach this activity.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    // A missing "key_id" extra reads as 0, which counts as a different id whenever the current id
    // is nonzero.
    long chapterId = getIntent().getLongExtra("key_id", 0);
    if (chapterId != this.chapterId) {
      this.chapterId = chapterId;
      if (presenter != null) {
        presenter.setListener(null);
        presenter.onDestroy();
      }
      presenter = new ChapterDetailLoader(chapterId);
      presenter.setListener(this);
      presenter.requestDetail();
      commentView.setChapterId(chapterId);
    }
  }

  @Override protected void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);

    EventBusHolder.getBus().post(this);

    chapterId = getIntent().getLongExtra("key_id", 0);
    shouldScroll = getIntent().getBooleanExtra("key_scroll", false);
    chapterContent = (Lesson) getIntent().getSerializableExtra("key_contents");
    presenter = new ChapterDetailLoader(chapterId);
    presenter.setListener(this);

    loadingView.setVisibility(View.VISIBLE);
    // With a Lesson already in the intent, it goes to handleCommentDelete instead of a network
    // request; the loading view is shown in both cases.
    if (chapterContent != null) {
      presenter.handleCommentDelete(chapterContent);
    } else {
      presenter.requestDetail();
    }

    commentView.setChapterId(chapterId);
    commentView.setupEditor();
    // Paired with the unregister call in onDestroy.
    LoginUserDataSource.getInstance().registerUserInfoReceiver(loginReceiver);
  }

  @Override public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.listitem_chapter_tabbar_back:
      case R.id.video_tabbar_back: {
        // When this activity is the root of its task, the main screen is opened first so that
        // finishing does not leave the task empty.
        if (CommonUtils.isRootActivity(this)) {
          QJMainNewActivity.start(this, false);
        }
        finish();
        break;
      }
      case R.id.chapterdetail_goback:
        finish();
        break;
      case R.id.listitem_chapter_header_pinglun:
        // The header comment button opens the editor with no reply target and position 0.
        onItemClick(null, 0);
        break;
      default:
        break;
    }
  }

  @Override public void onResume() {
    super.onResume();
    if (adapter != null) {
      // Redraws the whole list on every resume, then resumes the item views that
      // pausePlaybackAttachedViews paused in onPause.
      adapter.notifyDataSetChanged();
      adapter.resumeAttachedViews();
    }
    if (presenter != null) {
      presenter.onResume();
    }
    if (wasPlaying) {
      VoicePlayer.getInstance().resume();
    }
  }

  @Override public void onPause() {
    super.onPause();
    if (adapter != null) {
      adapter.pauseAttachedViews();
    }
    if (presenter != null) {
      presenter.onPause();
    }
    // Only pauses the shared VoicePlayer when it is playing, and remembers that in wasPlaying for
    // onResume.
    if (VoicePlayer.getInstance().isPlaying()) {
      wasPlaying = true;
      VoicePlayer.getInstance().pausePlayback();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (presenter != null) {
      presenter.setListener(null);
      presenter.onDestroy();
    }
    // Stops the voice player outright, because leaving this screen ends any playback it started.
    VoicePlayer.getInstance().stopPlayback();
    EventBusHolder.getBus().unregister(this);
    LoginUserDataSource.getInstance().unregisterUserInfoReceiver(loginReceiver);
  }

  @Override public void onBackPressed() {
    // In portrait (any value but 0), back leaves the screen, opening the main screen first if this
    // is the task root. In landscape, back asks for portrait unless the video fragment is locked,
    // in which case it only shows the lock button. With no video fragment, back in landscape does
    // nothing.
    if (orientation != 0) {
      if (CommonUtils.isRootActivity(this)) {
        QJMainNewActivity.start(this, false);
      }
      finish();
    } else {
      if (videoFragment != null) {
        if(videoFragment.isLocked()){
          videoFragment.showLockButton();
        }else{
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
      }
    }
  }

  @Override protected boolean isSlideEnabled() {
    return false;
  }

  @Override public void onDetailResult(boolean succ, String error, Lesson content,
      List<BaseEntry> comments) {
    // runOnUiThread runs the task at once on the main thread or queues it from another thread, so
    // the loader may call back from any thread.
    runOnUiThread(new ChapterDetailLoadTask(this, succ, error, comments, content));
  }

  @Override public void onChapterUpdated(Lesson chapter, List<BaseEntry> comments,
      ChapterUpdatePresenter.UpdateSubType updateSubType, int commentCount) {
    runOnUiThread(new ChapterUpdateTask(this, chapter, comments, updateSubType, commentCount));
  }

  @Override public void onItemClick(Comment comment, int position) {
    // Does nothing when no user is logged in, so the editor never opens for anonymous users.
    if (LoginUserDataSource.getInstance().isLoggedIn()) {
      Log.e("onClick", "position->" + position);
      // Remembers which list row the reply belongs to; a null comment means a top-level comment.
      selectedPosition = position;
      commentView.setVisibility(View.VISIBLE);
      commentView.setReplyTarget(comment);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void notifyResponse(Post event) {
    // A post event for this chapter's id triggers a fresh detail request; events for other ids are
    // ignored.
    if (event != null && chapterId == event.getPostId()) {
      // refresh content
      presenter.requestDetail();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void notifyResponse(ChapterDeleteEvent event) {
    if (event != null && chapterId == event.getChapterId()) {
      dismissLoading();
      // Code 0 means the delete succeeded: a success toast is shown and the screen closes. Any
      // other code shows the event's error message and keeps the screen open.
      if (event.getCode() == 0) {
        ToastUtils.showToast(CommonUtils.getAppString(R.string.chapter_delete_succ_tip));
        finish();
      } else {
        ToastUtils.showToast(event.getErrorMessage());
      }
    }
  }

  /**
   * Created when the activity is constructed, so initViews can attach them to rootLayout right
   * away.
   */
  private JyKeyBoardRootRelativeLayout.SizeChangeListener keyBoardListener =
      new ChapterDetailKeyboardListener(this);
  private JyKeyBoardRootRelativeLayout.KeyBoardListener keyBoardStateListener =
      new ChapterDetailKeyboardCallback(this);

  private LoginReceiver loginReceiver = new ChapterDetailLoginReceiver(this);
}
