/*
 * Shows the media of one source in a three-column grid under a title bar. The title's middle text
 * is the source name or a default title, and its right item is a preview action. The source id,
 * name, type and media type come from newInstance arguments read in initViews. initData builds the
 * PhotoGridAdapter and starts loading on a background thread. setSource later switches to another
 * source, reloading only when the id or type changed. The host activity must be a PictureActivity,
 * a RefreshListener and a PhotoRepository.
 */
package com.obdarex.mentor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.PictureActivity;
import com.obdarex.mentor.adapter.PhotoGridAdapter;
import com.obdarex.mentor.photo.PhotoRepository;
import com.obdarex.mentor.photo.RefreshListener;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.view.TitleLayout;

public class PictureSmallFragment extends QJBaseFragment {
    public RecyclerView recyclerView;
    public PhotoGridAdapter adapter;
    public PhotoRepository listener;
    private RefreshListener callback;
    public int sourceId;
    public String sourceName;
    public int sourceType;
    public int mediaType = 0;
    public TitleLayout titleLayout;

    private PictureActivity activity;
    /**
     * Starts at 0 and is updated only in setSource, so the first setSource call compares against
     * 0, not the id from newInstance. With an initial id of 5, setSource(5, name, sameType) still
     * reloads.
     */
    private int lastSourceId = 0;

    public static PictureSmallFragment newInstance(int type, int srcId, String srcName, int srcType) {
        PictureSmallFragment fragment = new PictureSmallFragment();
        Bundle args = new Bundle();
        args.putInt("key_type", type);
        args.putInt("key_id", srcId);
        args.putString("key_name", srcName);
        args.putInt("key_type2", srcType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context act) {
        super.onAttach(act);
        this.activity = (PictureActivity) hostActivity;
        // All three fields point at the same host; a host missing any of these types throws
        // ClassCastException here.
        this.callback = (RefreshListener) hostActivity;
        this.listener = (PhotoRepository) hostActivity;
    }

    @Override
    protected void initViews(View rootView) {
        mediaType = getArguments().getInt("key_type");
        sourceId = getArguments().getInt("key_id");
        sourceName = getArguments().getString("key_name");
        sourceType = getArguments().getInt("key_type2");
        recyclerView = (RecyclerView) rootView.findViewById(R.id.picture_small_recyclerview);
        titleLayout = (TitleLayout) rootView.findViewById(R.id.titlebar);
        // Must follow the titlebar lookup because setRightEnabled dereferences titleLayout; the
        // preview action starts disabled.
        setRightEnabled(false);

        // A null or empty name falls back to the default title string.
        if (TextUtils.isEmpty(sourceName)) {
            titleLayout.setMiddleTextItem(getResources().getString(R.string.picture_small_title), 0, null);
        } else {
            titleLayout.setMiddleTextItem(sourceName, 0, null);
        }
    }

    @Override
    protected void initListeners(View contentView) {
        titleLayout.setOnTouchListener(new PictureSmallTouchListener(this));
        titleLayout.setLeftItem(null, R.mipmap.b_fanhui_hei_88, new PictureSmallRefreshListener(this));
        titleLayout.setRightItemIcon(CommonUtils.getAppString(R.string.picture_preview), 0, new PictureSmallClickListener(this));
        recyclerView.addOnScrollListener(new PictureSmallScrollListener(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Reads clip settings from the host activity, so onAttach must have set activity before
        // this runs. The adapter's selection listener is the same RefreshListener host.
        this.adapter = new PhotoGridAdapter(activity, listener, mediaType);
        this.adapter.setCameraParams(activity.clipShape, activity.clipWidth, activity.clipHeight);
        // 3 is the number of grid columns.
        GridLayoutManager layoutManager = new GridLayoutManager(hostActivity, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this.adapter);
        this.adapter.setSelectionListener(this.callback);
        loadPhotos(sourceId, sourceType);
    }

    /**
     * Enabled right text uses color c_6 and disabled right text uses c_8; the enabled flag of the
     * view changes together with the color.
     */
    public void setRightEnabled(boolean enabled) {
        titleLayout.getRightText().setEnabled(enabled);
        if (enabled) {
            titleLayout.getRightText().setTextColor(CommonUtils.getAppColor(R.color.c_6));
        } else {
            titleLayout.getRightText().setTextColor(CommonUtils.getAppColor(R.color.c_8));
        }
    }

    public void refresh() {
        // The adapter exists only after initData, so calls made before the view is created do
        // nothing.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public void setSource(int srcId, String srcName, int srcType) {
        this.sourceId = srcId;
        this.sourceName = srcName;
        if (TextUtils.isEmpty(this.sourceName)) {
            titleLayout.setMiddleTextItem(getResources().getString(R.string.picture_small_title), 0, null);
        } else {
            titleLayout.setMiddleTextItem(this.sourceName, 0, null);
        }
        // Compares against the previous type before sourceType is overwritten below. On a change
        // the grid scrolls back to position 0 and photos reload on a new thread.
        if (this.lastSourceId != srcId || srcType != this.sourceType) {
            this.recyclerView.getLayoutManager().smoothScrollToPosition(this.recyclerView, null, 0);
            this.lastSourceId = this.sourceId;
            loadPhotos(this.sourceId, srcType);
        }
        this.sourceType = srcType;
    }

    /**
     * Each call starts a separate thread; loads started by earlier calls are not cancelled here.
     */
    private void loadPhotos(int srcId, int srcType) {
        new Thread(new PictureSmallLoadTask(this, srcId, srcType)).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_small;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
