/*
 * Binds a chapter list item to one of two layouts. The first is a single sized video cover, used
 * when the item has no extra media and no media cells. The second is a row of up to three square
 * grid cells, filled from the video, the extra media and the media cells in that order. bindData
 * sizes everything from the screen width, fills the views and records in cells which grid cells
 * are in use. The onInit, onDestroy, onVisible and onInvisible callbacks are forwarded to those
 * recorded cells. Clicks check the network first, then the item's author, status and pass mode,
 * before opening the chapter detail screen.
 */
package com.obdarex.mentor.view.chapter.list;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.ChapterDetailActivity;
import com.obdarex.mentor.login.LoginUtils;
import com.obdarex.mentor.core.account.manager.AccountManager;
import com.obdarex.mentor.core.http.entity.chapter.ChapterItem;
import com.obdarex.mentor.core.http.entity.chapter.ChapterItemEntity;
import com.obdarex.mentor.core.http.entity.chapter.MediaCellEntity;
import com.obdarex.mentor.core.http.entity.chapter.VideoEntity;
import com.obdarex.mentor.util.DateUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.util.ResourceUtils;
import com.obdarex.mentor.image.imageloader.util.ImageSizeUtils;
import com.obdarex.mentor.image.imageloader.util.ImageLoadOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoader;
import com.obdarex.mentor.view.chapter.ChapterBaseItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节列表中的媒体卡片：单个视频，或最多三格图片
 */
public class ChapterMediaItemLayout extends ChapterBaseItemLayout implements View.OnClickListener {

    private View videoLayout;
    private ImageView videoImage, videoButton;
    private TextView videoText;

    private View cellLayout;
    private ChapterMediaCellLayout cell1, cell2, cell3;

    /**
     * Set from item in bindData and read again by onClick.
     */
    private ChapterItem mediaEntity;
    /**
     * Grid cells filled by the latest bindData; emptied for the video layout so lifecycle
     * forwarding then reaches no cell.
     */
    private ArrayList<ChapterMediaCellLayout> cells = new ArrayList<ChapterMediaCellLayout>();

    private int cellWidth = 0;//内容区宽度


    public ChapterMediaItemLayout(Context context) {
        super(context);
    }

    public ChapterMediaItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterMediaItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        videoLayout = findViewById(R.id.listitem_chapter_media_videolayout);
        videoImage = (ImageView)findViewById(R.id.listitem_chapter_media_video_image);
        videoButton = (ImageView)findViewById(R.id.listitem_chapter_media_video_button);
        videoText = (TextView)findViewById(R.id.listitem_chapter_media_video_text);

        cellLayout = findViewById(R.id.listitem_chapter_media_celllayout);
        cell1 = (ChapterMediaCellLayout)findViewById(R.id.listitem_chapter_media_cell1);
        cell2 = (ChapterMediaCellLayout)findViewById(R.id.listitem_chapter_media_cell2);
        cell3 = (ChapterMediaCellLayout)findViewById(R.id.listitem_chapter_media_cell3);

        // Start with only the first cell shown; INVISIBLE keeps the other two slots taking space
        // in the row.
        cell1.setVisibility(VISIBLE);
        cell2.setVisibility(INVISIBLE);
        cell3.setVisibility(INVISIBLE);
    }

    /**
     * 绑定数据
     */
    @Override
    public void bindData() {
        super.bindData();

        mediaEntity = (ChapterItem)item;

        int left = getPaddingLeft();
        // Item types 1, 8, 2 and 5 get no left padding; every other type is indented by the extra
        // layout width.
        if (item.getType() == 1
                || item.getType() == 8
                || item.getType() == 2
                || item.getType() == 5) {
            left = 0;
        } else {
            left = ResourceUtils.getDimenPixelSize(R.dimen.chapter_extralayout_width);
        }
        setPadding(left, getPaddingTop(), getPaddingRight(), getPaddingBottom());

        // Width available for media is the screen width minus the extra layout width and 12dp,
        // e.g. a 1080px screen with a 150px extra width at 3x density gives 1080 - 150 - 36 =
        // 894px.
        cellWidth = ResourceUtils.getScreenWidth()
                - ResourceUtils.getDimenPixelSize(R.dimen.chapter_extralayout_width)
                - ResourceUtils.dp2px(12);

        // The video layout is used only when there is neither extra media nor any media cell;
        // otherwise the video, if present, becomes the first grid cell.
        if (mediaEntity.getExtraMedia() == null
                && (mediaEntity.getMediaCells() == null
                        || mediaEntity.getMediaCells().isEmpty())){
            //视频
            videoLayout.setVisibility(VISIBLE);
            cellLayout.setVisibility(GONE);

            // Clearing the list makes the lifecycle callbacks skip the grid cells while the video
            // layout is shown.
            cells.clear();

            VideoEntity video = mediaEntity.getVideo();
            if (video != null) {
                videoLayout.setTag(video);
                videoLayout.setOnClickListener(this);

                Point size = ImageSizeUtils.getImageSize(video.getCoverSize());
                ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
                // A difference of one pixel or less counts as square. A landscape cover fills
                // cellWidth and keeps its ratio, e.g. 1920x1080 at cellWidth 894 gives a height of
                // 894 / 1.777 = 502. A portrait cover is 229dp tall with its width scaled by
                // width/height, and a square one is 229dp both ways.
                if (size.x > size.y && size.x - size.y > 1) {
                    params.width = cellWidth;
                    params.height = (int) (cellWidth / (size.x / (float) size.y));
                }else if (size.x < size.y && size.y - size.x > 1) {
                    params.height = ResourceUtils.dp2px(229);
                    params.width = (int) (params.height * (size.x / (float) size.y));
                }else {
                    params.width = params.height = ResourceUtils.dp2px(229);
                }
                videoLayout.setLayoutParams(params);

                // Decode the cover at the size the view was just given.
                ImageLoadOptions options = new ImageLoadOptions();
                options.width = params.width;
                options.height = params.height;
                ImageLoader.displayImage(video.getCoverUrl(), videoImage, options);//设置图片
                videoImage.setBackgroundResource(R.drawable.i_zanweifu_tupian88);
                videoButton.setImageResource(R.mipmap.b_shipinbofang64);
                videoText.setText(String.valueOf(DateUtils.formatDuration(video.getDuration())));

                videoLayout.setId(0);
                videoLayout.setTag(video);
            } else {
                // With no video the item shows neither layout.
                videoLayout.setVisibility(GONE);
            }

            return;
        }

        videoLayout.setVisibility(GONE);
        cellLayout.setVisibility(VISIBLE);

        // Rebuilt on every bind so views reused from an earlier bind start again from one visible
        // cell.
        cells.clear();
        cells.add(cell1);
        cells.add(cell2);
        cells.add(cell3);
        cell1.setVisibility(VISIBLE);
        cell2.setVisibility(INVISIBLE);
        cell3.setVisibility(INVISIBLE);

        // Three square cells share cellWidth less 4dp of gaps; at cellWidth 894 and 3x density
        // this is (894 - 12) / 3 = 294px, which is also the row height.
        int cellSize = (cellWidth - ResourceUtils.dp2px(4)) / 3;
        ViewGroup.LayoutParams layoutParams = cellLayout.getLayoutParams();
        layoutParams.height = cellSize;
        cellLayout.setLayoutParams(layoutParams);

        // Entries in display order: video, then extra media, then media cells.
        List<ChapterItemEntity> list = new ArrayList<ChapterItemEntity>();
        if (mediaEntity.getVideo() != null){
            list.add(mediaEntity.getVideo());
        }
        if (mediaEntity.getExtraMedia() != null){
            list.add(mediaEntity.getExtraMedia());
        }
        // 最多显示三格，最后一格记录总共剩余的数量
        List<MediaCellEntity> cells = (List<MediaCellEntity>)mediaEntity.getMediaCells();
        // The media cells fill the slots left after the video and extra media. setMoreCount writes
        // into the entity itself, counting that cell and every cell after it. With no leading
        // entry and 5 cells, the third slot shows cell 2 with count 3. With one leading entry and
        // 4 cells, the second slot shows cell 1 with count 3. With two leading entries, the last
        // slot shows cell 0 with the full count.
        if (cells != null
                && !cells.isEmpty()) {
            if (list.size() == 0) {
                if (cells.size() < 3) {
                    list.addAll(cells);
                }else {
                    MediaCellEntity lastEntity = cells.get(2);
                    lastEntity.setMoreCount(cells.size() - 2);
                    list.add(cells.get(0));
                    list.add(cells.get(1));
                    list.add(lastEntity);
                }
            }else if (list.size() == 1) {
                if (cells.size() < 2) {
                    list.addAll(cells);
                }else {
                    MediaCellEntity lastEntity = cells.get(1);
                    lastEntity.setMoreCount(cells.size() - 1);
                    list.add(cells.get(0));
                    list.add(lastEntity);
                }
            }else {
                MediaCellEntity firstEntity = cells.get(0);
                firstEntity.setMoreCount(cells.size());
                list.add(firstEntity);
            }
        }

        // The branches above keep the list to at most three entries, one per cell view; slots
        // beyond the list stay invisible.
        if (list.size() < 4) {
            for (int i = 0; i < list.size(); i++) {
                this.cells.get(i).setVisibility(VISIBLE);
                // Each cell gets its index as id and its entity as tag.
                this.cells.get(i).setId(i);
                this.cells.get(i).setTag(list.get(i));

                this.cells.get(i).setCellSize(cellSize);
                this.cells.get(i).setChapterItem(mediaEntity);
                this.cells.get(i).bindEntity(list.get(i));
            }
        }
    }

    @Override
    public void onInit() {
        super.onInit();

        // Forward to each grid cell bound by the last bindData; none while the video layout is in
        // use.
        if (cells != null
                && !cells.isEmpty()) {
            for (int i = 0; i < cells.size(); i++) {
                cells.get(i).onInit();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (cells != null
                && !cells.isEmpty()) {
            // Same forwarding as onInit, for destruction.
            for (int i = 0; i < cells.size(); i++) {
                cells.get(i).onDestroy();
            }
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();

        if (cells != null
                && !cells.isEmpty()) {
            for (int i = 0; i < cells.size(); i++) {
                // Same forwarding, for becoming visible.
                cells.get(i).onVisible();
            }
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();

        if (cells != null
                && !cells.isEmpty()) {
            for (int i = 0; i < cells.size(); i++) {
                cells.get(i).onInvisible();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Without a network connection only a toast is shown and nothing opens.
        if (!ResourceUtils.isNetworkConnected()) {
            ToastUtils.show(ResourceUtils.getString(R.string.error_neterror));
            return;
        }

        // When the current user is the author, the status is 1 or the pass mode is 0, the detail
        // screen opens only for a view tagged with a VideoEntity, as the video layout is.
        if (TextUtils.equals(mediaEntity.getAuthorId(), AccountManager.getInstance().getUserId())
                || mediaEntity.getStatus() == 1
                || mediaEntity.getPassMode() == 0) {

            if (v.getTag() instanceof VideoEntity) {
                ChapterDetailActivity.start(context, mediaEntity.getChapterId());
            }
        } else if (mediaEntity.getStatus() == 1) {

            ChapterDetailActivity.start(context, mediaEntity.getChapterId());
        } else {

           // Any other item opens the detail screen only when LoginUtils.isLogin returns true for
           // this context.
           if (LoginUtils.isLogin(context)) {

                ChapterDetailActivity.start(context, mediaEntity.getChapterId());
            }
        }
    }

}
