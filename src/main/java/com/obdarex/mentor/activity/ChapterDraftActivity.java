/*
 * Lists the user's saved chapter drafts in a swipeable list. Drafts are read on a background
 * thread by RefreshDraftTask, and the result comes back as a DraftData event delivered on the main
 * thread, which updates the title count, the empty-state view and the adapter. The activity
 * registers with the event bus and with ChapterCacheManager before the first load and unregisters
 * both in onDestroy. Each cache size change triggers a full reload, and deletions run on their own
 * thread through SaveDraftTask.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.R;
import com.obdarex.mentor.adapter.DraftListAdapter;
import com.obdarex.mentor.core.chapter.ChapterCacheManager;
import com.obdarex.mentor.core.http.entity.mentor.Post;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.view.TitleLayout;
import com.obdarex.mentor.view.swipelistview.SwipeListView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChapterDraftActivity extends QJBaseActivity
    implements DraftListAdapter.OnDraftClickListener, ChapterCacheManager.CacheChangeListener {

  private TitleLayout titleLayout;
  private SwipeListView draftListView;
  private DraftListAdapter draftAdapter;
  private View emptyTips;
  int selectedPosition = -1;

  public static void start(Context context) {
    Intent intent = new Intent(context, ChapterDraftActivity.class);
    context.startActivity(intent);
  }

  @Override protected void initViews() {
    this.setContentView(R.layout.activity_chapter_draft);
    initTitleBar();
    emptyTips = this.findViewById(R.id.chapter_draft_empty_tips);
    draftListView = (SwipeListView) this.findViewById(R.id.chapter_draft_list);
    // The swipe offset leaves 55dp of the row visible; on a 1080px-wide screen at density 3, that
    // is 1080 − 165 = 915px.
    draftListView.setOffsetRight((float) (MentorApplication.getInstance().getScreenWidth() - CommonUtils.dpToPxApp(55.0F)));
    draftListView.setSwipeListener(new DraftPageChangeListener(this));
  }

  private void initTitleBar() {
    titleLayout = (TitleLayout) findViewById(R.id.titlebar);
    titleLayout.setLeftIcon(R.mipmap.b_fanhui_hei_88, new FinishClickListener(this));
    titleLayout.setMiddleTextItem(CommonUtils.getAppString(R.string.chapter_draft_title), 0, null);
    titleLayout.setBackgroundColor(
        CommonUtils.getAppColor(R.color.c_4));
  }

  @Override protected void initListeners() {
    setupAndLoad();
  }

  /**
   * The bus registration comes before loadDrafts, so the DraftData result cannot arrive before
   * this activity is subscribed.
   */
  private void setupAndLoad() {
    EventBusHolder.getBus().register(this);
    ChapterCacheManager.getInstance().addListener(this);
    draftAdapter = new DraftListAdapter(this);
    draftAdapter.setListener(this);
    draftListView.setAdapter(draftAdapter);
    showLoading();
    loadDrafts();
  }

  @Override protected void onDestroy() {
    EventBusHolder.getBus().unregister(this);
    ChapterCacheManager.getInstance().removeListener(this);
    super.onDestroy();
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onChapterDraftDataReady(
      DraftData callback) {
    // Passing -1 matches no row, so every row in the loop's range is closed before the data
    // changes underneath them.
    closeItemsExcept(-1);
    dismissLoading();

    String title;
    // With items, the title uses the format string with the count, for example 3 drafts fill in 3;
    // with none, it falls back to the plain title and shows the empty tips.
    if (callback.getItems().size() > 0) {
      title = String.format(CommonUtils.getAppString(R.string.chapter_draft_title_format), callback.getItems().size());
      emptyTips.setVisibility(View.GONE);
    } else {
      title = CommonUtils.getAppString(R.string.chapter_draft_title);
      emptyTips.setVisibility(View.VISIBLE);
    }
    titleLayout.setMiddleTextItem(title, 0, null);
    draftAdapter.setDrafts(callback.getItems());
  }

  @Override public void onDraftClick(Post content) {
    ChapterPublishActivity.startWithEntity(this, content);
  }

  @Override public void onDraftDelete(Post content) {
    // Deleting runs on a new thread, off the main thread.
    new Thread(new SaveDraftTask(this, content)).start();
  }

  /**
   * Ignores the reported size and reloads the whole list.
   */
  @Override public void onSizeChanged(int size) {
    loadDrafts();
  }

  private void loadDrafts() {
    new Thread(new RefreshDraftTask(this)).start();
  }

  private void closeItemsExcept(int pos) {
    int firstBound = this.draftListView.getFirstVisiblePosition();
    int lastBound = this.draftListView.getLastVisiblePosition();

    // Runs from the first visible position up to, but not including, the last visible position,
    // skipping pos.
    for (int i = firstBound; i < lastBound; ++i) {
      if (i == pos) {
        continue;
      }
      draftListView.closeItem(i);
    }
  }

  /**
   * Carries the loaded draft list from the background task to onChapterDraftDataReady through the
   * event bus.
   */
  class DraftData {
    private List<Post> items;

    public List<Post> getItems() {
      return items;
    }

    public void setItems(List<Post> items) {
      this.items = items;
    }
  }
}
