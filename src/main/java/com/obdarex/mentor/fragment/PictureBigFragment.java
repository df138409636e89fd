package com.obdarex.mentor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.adapter.PicturePagerAdapter;
import com.obdarex.mentor.entity.JyPhoto;
import com.obdarex.mentor.photo.PhotoRepository;
import com.obdarex.mentor.photo.RefreshListener;
import com.obdarex.mentor.photo.ToggleListener;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.view.AppToast;
import com.obdarex.mentor.view.CheckBoxView;
import com.obdarex.sdk.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 大的图片展示fragment
 *
 */
public class PictureBigFragment extends QJBaseFragment implements ViewPager.OnPageChangeListener, RefreshListener, CheckBoxView.OnCheckChangeListener {
    private ViewPager viewPager;
    PhotoRepository photoProvider;
    public int secondaryType;
    public String albumName;
    private PicturePagerAdapter pagerAdapter;
    private CheckBoxView checkBox;
    private RefreshListener selectListener;
    private ToggleListener overflowListener;
    private TextView titleText;
    private int type;
    public int photoId;
    private List<JyPhoto> photos;
    private ArrayList<JyPhoto> selectedPhotos;
    private int position = 0;
    private boolean showContents = true;

    public static PictureBigFragment newInstance(boolean showContents, int type, int position, int id, String name, int type2) {
        PictureBigFragment bigFragment = new PictureBigFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_contents", showContents);
        bundle.putInt("key_type", type);
        bundle.putInt("key_position", position);
        bundle.putInt("key_id", id);
        bundle.putString("key_name", name);
        bundle.putInt("key_type2", type2);
        bigFragment.setArguments(bundle);
        return bigFragment;
    }

    @Override
    public void onPageSelected(int position) {
        updatePage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckChanged(int position, boolean isChecked) {
        if (isChecked && selectListener != null && type == 1) {
            selectListener.onRefresh();
        } else {
            toggleSelection();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        photoProvider = (PhotoRepository) context;
        selectListener = (RefreshListener) context;
        overflowListener = (ToggleListener) context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_big;
    }

    @Override
    protected void initViews(View view) {
        showContents = getArguments().getBoolean("key_contents", true);
        type = getArguments().getInt("key_type");
        position = getArguments().getInt("key_position");
        photoId = getArguments().getInt("key_id");
        albumName = getArguments().getString("key_name");
        secondaryType = getArguments().getInt("key_type2");
        bindTitleViews(view);
        viewPager = (ViewPager) view.findViewById(R.id.picture_viewpager);
    }

    @Override
    protected void initData(Bundle args) {
        super.initData(args);
        viewPager.setOnPageChangeListener(this);
        photos = new ArrayList<>(photoProvider.getPhotoPage(photoId, secondaryType));
        selectedPhotos = new ArrayList<>(photoProvider.getSelectedPhotos());
        pagerAdapter = new PicturePagerAdapter(hostActivity, showContents, photos, selectedPhotos, overflowListener, this, photoId, albumName);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(CommonUtils.dpToPx(hostActivity, 15.0F));
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(position, false);
        updatePage(position);

    }

    @Override
    protected void initListeners(View view) {

    }

    private void updatePage(int position) {
        if (showContents) {
            if (position >= photos.size()) {
                return;
            }
            if (photoProvider.isSelected(photoProvider.getPhoto(position))) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            if (position >= selectedPhotos.size()) {
                return;
            }
            if (photoProvider.isSelected(selectedPhotos.get(position))) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
        pagerAdapter.stopVideos(viewPager, position);
        int size = showContents ? photos.size() : selectedPhotos.size();
        titleText.setText((position + 1) + "/" + size);
    }

    private void bindTitleViews(View view) {
        view.findViewById(R.id.title_layout).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(R.id.title_left_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.finish();
            }
        });
        checkBox = (CheckBoxView) view.findViewById(R.id.picture_viewpager_checkbox);
        if (type == 1) {
            checkBox.setVisibility(View.GONE);
        }
        checkBox.setOnCheckChangeListener(this);
        titleText = (TextView) view.findViewById(R.id.title_middle_text);
    }

    private void toggleSelection() {
        JyPhoto photo;
        if (showContents) {
            if (photos.isEmpty() || viewPager.getCurrentItem() >= photos.size()) {
                return;
            }
            photo = photoProvider.getPhoto(viewPager.getCurrentItem());
        } else {
            if (selectedPhotos.isEmpty() || viewPager.getCurrentItem() >= selectedPhotos.size()) {
                return;
            }
            photo = selectedPhotos.get(viewPager.getCurrentItem());
        }
        // GIFs larger than 3 MB cannot be selected
        if (!photoProvider.isEditing() && TextUtils.equals(photo.getPhotoUrl(), "image/gif") && FileUtils.getFileSize(photo.getLargePicture()) > 3145728L) {
            checkBox.setChecked(false);
            AppToast.getInstance().showToast(R.string.picture_gif_tobig);
            return;
        }

        if (photo.getSourceType() == 2 && photoProvider.containsPhoto(photo)) {
            checkBox.setChecked(false);
            AppToast.getInstance().showToast(R.string.picture_video_select_size_too_big);
        } else {
            if (photoProvider.isEditing()) {
                photoProvider.clearPhotos();
            }

            if (photoProvider.removePhoto(photo)) {
                checkBox.setChecked(false);

                String toastString = photo.getSourceType() == 1 ? hostActivity.getResources().getString(R.string.picture_select_too_much, photoProvider.getPhotoCount(photo.getSourceType())) :
                        hostActivity.getResources().getString(R.string.picture_video_select_too_much, photoProvider.getPhotoCount(photo.getSourceType()));

                AppToast.getInstance().showToast(toastString);
            } else {
                if (photoProvider.addPhoto(photo)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                photoProvider.commitSelection();
                if (selectListener != null && type == 1) {
                    selectListener.onRefresh();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        checkBox.setChecked(!checkBox.isChecked());
        onCheckChanged(0, checkBox.isChecked());
    }
}
