/*
 * Lets the user type a keyword, sends it as a search request and shows the matching mentors,
 * lessons and chapters in three sections that are each shown or hidden on their own. initViews
 * wires each section's RecyclerView to its adapter and hides all three. initListeners attaches the
 * click, editor-action and text-change listeners. submitSearch sends the query under
 * HTTPREQUESTCODE_SEARCH_RESULT, and onResponse fills the sections from the reply. The soft
 * keyboard is hidden on submit, on pause and when leaving through the title's right text.
 */
package com.obdarex.mentor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.adapter.ChapterSearchAdapter;
import com.obdarex.mentor.adapter.LessonSearchAdapter;
import com.obdarex.mentor.adapter.MentorSearchAdapter;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseSearchResultEntity;
import com.obdarex.mentor.core.http.entity.teacher.MentorInfoEntity;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.recyclerview.fullexpand.FullyLinearLayoutManager;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFragment extends QJBaseFragment {

    ImageView clearButton;

    EditText searchEdit;

    private View rightTextView;

    private RecyclerView mentorList;
    private RecyclerView lessonList;
    private RecyclerView chapterList;

    private MentorSearchAdapter mentorAdapter;
    private LessonSearchAdapter lessonAdapter;
    private ChapterSearchAdapter chapterAdapter;
    private View mentorLayout;
    private View lessonLayout;
    private View chapterLayout;

    public SearchFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initViews(View rootView) {
        clearButton = (ImageView) rootView.findViewById(R.id.search_edit_clean);
        searchEdit = (EditText) rootView.findViewById(R.id.search_edittext);
        // The keyboard's action key shows as search; what pressing it does is decided by
        // SearchEditorActionListener.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        rightTextView = rootView.findViewById(R.id.title_right_text);
        mentorLayout = rootView.findViewById(R.id.search_mentor_layout);
        lessonLayout = rootView.findViewById(R.id.search_lesson_layout);
        chapterLayout = rootView.findViewById(R.id.search_chapter_layout);
        // All three result sections start hidden so nothing shows before the first successful
        // search; onResponse later decides which ones to reveal.
        mentorLayout.setVisibility(View.GONE);
        lessonLayout.setVisibility(View.GONE);
        chapterLayout.setVisibility(View.GONE);

        mentorList = (RecyclerView) rootView.findViewById(R.id.search_mentorlist);
        lessonList = (RecyclerView) rootView.findViewById(R.id.search_lessonlist);
        chapterList = (RecyclerView) rootView.findViewById(R.id.search_chapterlist);

        mentorAdapter = new MentorSearchAdapter(hostActivity);
        // Each list gets its own FullyLinearLayoutManager instance, because a RecyclerView layout
        // manager can be attached to only one RecyclerView at a time.
        FullyLinearLayoutManager mentorLayoutManager = new FullyLinearLayoutManager(hostActivity);
        mentorLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mentorList.setLayoutManager(mentorLayoutManager);
        mentorList.setAdapter(mentorAdapter);

        lessonAdapter = new LessonSearchAdapter(hostActivity);
        FullyLinearLayoutManager lessonLayoutManager = new FullyLinearLayoutManager(hostActivity);
        lessonLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lessonList.setLayoutManager(lessonLayoutManager);
        lessonList.setAdapter(lessonAdapter);

        chapterAdapter = new ChapterSearchAdapter(hostActivity);
        FullyLinearLayoutManager chapterLayoutManager = new FullyLinearLayoutManager(hostActivity);
        chapterLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chapterList.setLayoutManager(chapterLayoutManager);
        chapterList.setAdapter(chapterAdapter);
    }

    @Override
    protected void initListeners(View rootView) {
        // Runs SearchSoftInputTask once, 200 ms after the listeners are attached, on the thread
        // that set them up.
        new Handler().postDelayed(new SearchSoftInputTask(this), 200);
        // Both views send their clicks to this fragment's onClick, which tells them apart by view
        // id.
        rightTextView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the fragment leaves the foreground, so it does not stay open
        // over the next screen.
        CommonUtils.hideSoftInputForView(hostActivity, searchEdit);
    }

    /**
     * Reads the raw text without trimming, so only a truly empty field triggers the prompt toast
     * and a query of spaces is sent as is. A non-empty query hides the keyboard, shows a loading
     * dialog and sends the one-entry map {"q": text}; the reply arrives in onResponse.
     */
    final void submitSearch() {
        final String q = searchEdit.getText().toString();
        if(TextUtils.isEmpty(q)) {
            ToastUtils.showToast(CommonUtils.getAppString(R.string.search_input_keword));
        } else {
            CommonUtils.hideSoftInputForView(hostActivity, searchEdit);
            showLoadingDialog(true);
            Map<String, Object> params = new HashMap<>();
            params.put("q",q);
            sendRequest(params, HttpRequestCode.HTTPREQUESTCODE_SEARCH_RESULT);
        }
    }

    @Override
    public void onResponse(ServerHttpResponseBaseEntity response) {
        // Only the search reply is handled; replies with any other request code pass through
        // untouched.
        HttpRequestCode requestCode = HttpRequestCode.byOrdinal(response.getHttpRequestCode());
        if(requestCode == HttpRequestCode.HTTPREQUESTCODE_SEARCH_RESULT) {
            dismissLoadingDialog();
            // Result code 0 means success; the reply is then cast to the search-result type, and
            // all three lists must be non-null because isEmpty is called on each.
            if(response.getResultCode() == 0) {
                List<MentorInfoEntity> mentors = ((ServerHttpResponseSearchResultEntity)response).getMentors();
                List<LessonEntity> lessons = ((ServerHttpResponseSearchResultEntity)response).getLessons();
                List<Lesson> chapters = ((ServerHttpResponseSearchResultEntity)response).getChapters();
                // Every section is hidden first and shown again only if its list has items; for
                // example 2 mentors, 0 lessons and 1 chapter show the mentor and chapter sections.
                // An adapter whose list came back empty is not updated, so it keeps its earlier
                // rows behind its hidden section.
                mentorLayout.setVisibility(View.GONE);
                lessonLayout.setVisibility(View.GONE);
                chapterLayout.setVisibility(View.GONE);
                if(mentors.isEmpty() && lessons.isEmpty() && chapters.isEmpty()) {
                    ToastUtils.showToast(CommonUtils.getResString(R.string.search_not_result));
                } else {
                    if(!mentors.isEmpty()) {
                        mentorLayout.setVisibility(View.VISIBLE);
                        mentorAdapter.setMentors(mentors);
                    }
                    if(!lessons.isEmpty()) {
                        lessonLayout.setVisibility(View.VISIBLE);
                        lessonAdapter.setLessons(lessons);
                    }
                    if(!chapters.isEmpty()) {
                        chapterLayout.setVisibility(View.VISIBLE);
                        chapterAdapter.setChapters(chapters);
                    }
                }

            } else {
                // On failure the server's message is shown unchanged.
                ToastUtils.showToast(response.getResultMsg());
            }
        }
    }

    @Override
    public boolean shouldInterceptBack() {
        return false;
    }

    @Override
    public void onClick(final View v) {
        // The click is dropped when isValidClick reports true for this view.
        if(isValidClick(v)) {
            return;
        }
        switch (v.getId()) {
            // The right title text closes the whole host activity, hiding the keyboard first.
            case R.id.title_right_text:
                CommonUtils.hideSoftInputForView(hostActivity, searchEdit);
                hostActivity.finish();
                break;
            case R.id.search_edit_clean:
                // Emptying the text also reaches SearchTextWatcher, as any text change does.
                searchEdit.setText("");
                break;
        }
    }
}
