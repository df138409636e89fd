/*
 * Vertical rich-text editor built as a LinearLayout whose children are, in order, a tips view, a
 * first text field, and then any mix of image items and further text fields. Content enters
 * through appendText, insertPhoto and appendImage, and leaves through getPlainText, getImageItems
 * and getAllItems, which walk the children in order. Removing an image normally animates; when
 * that animation ends, TransitionEndListener calls mergeNeighborTexts, which uses focusedIndex
 * (set just before removal) to join the text fields on either side. Each text field carries its
 * own EditorTextWatcher, which enforces maxLength across all fields and refreshes hint, progress
 * and the minimum-length tip.
 */
package com.obdarex.mentor.view.chapter.publish;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.entity.mentor.BaseEntry;
import com.obdarex.mentor.core.http.entity.mentor.ImageItem;
import com.obdarex.mentor.core.http.entity.mentor.TextItem;
import com.obdarex.mentor.entity.JyPhoto;
import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.sdk.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class RichTextEditor extends InterceptLinearLayout {
    private LayoutInflater inflater;
    private View.OnKeyListener keyListener;          //Handles backspace to merge with the previous item
    private View.OnClickListener deleteListener;        //Watch the click event to remove the picture
    private View.OnFocusChangeListener focusListener;   //Tracks the focused EditText
    private TouchListener touchListener;
    ChangeListener changeListener;               //Listener to change the data content, click on the remove picture or delete the text may trigger
    EditText currentEditText;             //The most recently getting focused Edittext, for inserting text
    TextView minTipsView;
    /**
     * Upper bound on the combined length of all text fields as counted by getPlainText;
     * EditorTextWatcher trims typing past it while trimEnabled is true.
     */
    int maxLength = 2000;
    /**
     * Non-empty content shorter than this shakes minTipsView; initTips also formats this value
     * into that tip's text.
     */
    private int minLength = 10;
    boolean trimEnabled = true;        //Whether or not the max size limition is enabled
    private LayoutTransition layoutTransition;    //Animation
    private Context context;
    private LinearLayout container;
    /**
     * Incremented for each created text field and image item, so every item and its close button
     * get a distinct Integer tag.
     */
    private int itemIdCounter = 1;        //Tag counter for the created items
    private int imageGap = 0;
    private TextView progressView;
    private int focusedIndex = 0; //用于记录当前合并而移除的View的index，用于得到索引所对应位置的view，要在view被移除时赋值
    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public interface TouchListener {
        void onTouch();
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Order matters: initTips adds the tips view as child 0 before the first text field becomes
     * child 1, and updateHint and updateEditHeights rely on that position.
     */
    private void initView() {
        inflater = LayoutInflater.from(context);
        container = this;
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);

        setupTransition();
        // These listeners are shared by every item created later, so they must exist before
        // createEditText runs.
        keyListener = new BackspaceKeyListener(this);
        deleteListener = new ImageRemoveClickListener(this);
        focusListener = new EditFocusListener(this);
        initTips();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageGap = CommonUtils.dpToPxApp(8f);

        EditText firstEditText = createEditText(CommonUtils.getAppString(R.string.chapter_default_hint),
                CommonUtils.dpToPxApp(5f));
        container.addView(firstEditText, lp);
        // currentEditText must be set before any insertPhoto or hideKeyboard call, since both
        // dereference it.
        currentEditText = firstEditText;
        updateEditHeights();
    }

    /**
     * Notifies touchListener when a finger lifts anywhere over the editor, then defers to the
     * normal intercept decision, so children still receive the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (touchListener != null) {
                    touchListener.onTouch();
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface ChangeListener {
        void onContentChanged();
    }

    /**
     * Acts only when the caret is at the very start of a field. An image item before it is
     * removed, and the end of the removal animation then merges the texts around it. A text field
     * before it receives this field's text. For the first field the view before it is the tips
     * view, so nothing happens.
     */
    void mergeIntoPrevious(EditText editText) {
        if (editText.getSelectionStart() == 0) {
            int index = container.indexOfChild(editText);
            View view = container.getChildAt(index - 1);
            if (view != null) {
                if (view instanceof RichTextEditorImageItemLayout) {//前一个View是ImageView
                    removeImageItem(view);
                } else if (view instanceof EditText) {
                    String srcText = editText.getText().toString();
                    EditText preEdit = (EditText) view;
                    String preText = preEdit.getText().toString();

                    // The transition is detached while removing, so the removal neither animates
                    // nor fires TransitionEndListener, which would start a second merge.
                    container.setLayoutTransition(null);
                    container.removeView(editText);
                    container.setLayoutTransition(layoutTransition);

                    // The caret goes to the join point: with preText "abc" and srcText "de" the
                    // field becomes "abcde" with the caret at 3.
                    preEdit.setText(preText + srcText);
                    preEdit.requestFocus();
                    preEdit.setSelection(preText.length(), preText.length());
                    currentEditText = preEdit;
                }
            }
        }
    }

    /**
     * Ignored while a layout animation is still running. focusedIndex records the image's child
     * index before removal; afterwards the views at focusedIndex - 1 and focusedIndex are the
     * former neighbours that mergeNeighborTexts joins.
     */
    void removeImageItem(View view) {
        if (!layoutTransition.isRunning()) {
            focusedIndex = container.indexOfChild(view);
            removeImageView(view);
            if (changeListener != null) {
                changeListener.onContentChanged();
            }
            updateHint();
        }
    }

    /**
     * Inflated without a parent and added as the container's first child, holding the progress
     * counter and the minimum-length tip.
     */
    private void initTips() {
        View view = inflater.inflate(R.layout.view_chapterpublish_richtext_tips_layout, null);
        progressView = (TextView) view.findViewById(R.id.chapterpublish_richtext_tipsview);
        minTipsView = (TextView) view.findViewById(R.id.chapterpublish_richtext_min_tipsview);
        minTipsView.setText(String.format(CommonUtils.getString2(R.string.chapter_publish_errtips_default_min), getMinLength()));
        updateProgress(0, maxLength);
        container.addView(view);
    }
    /**
     * The null check covers calls made before initTips has set progressView.
     */
    void updateProgress(int current, int max) {
        if (progressView != null) {
            progressView.setText(String.format(CommonUtils.getAppString(R.string.chapter_input_progress), current, max));
        }

    }
    //生成文本输入框
    private EditText createEditText(String hint,int paddingTop) {
        // Every text field gets the shared key and focus listeners, a fresh tag from
        // itemIdCounter, and its own EditorTextWatcher bound to this editor and field.
        DeletableEditText editText = (DeletableEditText) inflater.inflate(R.layout.view_richeditor_item_edittext, null);
        editText.setEditor(this);
        editText.setOnKeyListener(keyListener);
        editText.setTag(itemIdCounter++);
        editText.setPadding(0, paddingTop, 0, 0);
        editText.setHint(hint);
        editText.setOnFocusChangeListener(focusListener);
        editText.addTextChangedListener(new EditorTextWatcher(this,editText));
        return editText;
    }
   //生成图片View
    private RelativeLayout createImageLayout() {
        // The close button shares its item's tag, and its click goes through
        // ImageRemoveClickListener to removeImageItem.
        RelativeLayout imageLayout = (RelativeLayout) inflater.inflate(R.layout.view_richeditor_item_image, null);
        imageLayout.setTag(itemIdCounter++);
        View closeView = imageLayout.findViewById(R.id.image_close);
        closeView.setTag(imageLayout.getTag());
        closeView.setOnClickListener(deleteListener);
        return imageLayout;
    }

    //在末尾追加文本
    public void appendText(String content) {
        // Looks only at the last child: an empty last text field receives the content directly,
        // and a non-empty one gets a new field appended after it. If the last child is not a text
        // field, nothing is added.
        View editView = container.getChildAt(container.getChildCount() - 1);
        if (editView instanceof EditText) {
            EditText editText = (EditText) editView;
            if (editText.getText() == null || editText.getText().length() < 1) {
               editText.setText(content);
            } else {
                insertText(-1, content);
            }
        }
    }
    /**
     * 在特定位置插入图片
     *
     * @param image
     */
    public void insertPhoto(JyPhoto image) {
        // Splits the focused field at the caret: it keeps the text before the caret, a new field
        // at curIndex + 1 takes the rest, and the image is then inserted at that same index,
        // pushing the new field down. For "hello world" with the caret at 5 the result is "hello",
        // the image, " world". The image is keyed by getLargePicture, with no size text.
        String curText = currentEditText.getText().toString();
        int editPos = currentEditText.getSelectionStart();

        String preText = curText.substring(0, editPos);
        int curIndex = container.indexOfChild(currentEditText);
        currentEditText.setText(preText);
        //text append
        insertText(curIndex + 1, curText.substring(editPos));
        insertImage(curIndex + 1, image.getLargePicture(), null);
        hideKeyboard();
    }
    /**
     * 在末尾追加图片
     *
     * @param path
     */
    public void appendImage(String path, String size) {
        // An empty field is always added after the appended image, so typing can continue below
        // it.
        insertImage(-1, path, size);
        insertText(-1, "");
    }
    //在特定位置插入EditText
    private void insertText(int index, String content) {
        // setText runs before the field is attached, so the watcher's progress count misses this
        // field; the updateProgress call after addView corrects it. Index -1 appends at the end,
        // and the transition is detached so no insert animation plays.
        EditText editText = createEditText("",CommonUtils.dpToPxApp(5f));
        editText.setText(content);
        container.setLayoutTransition(null);
        container.addView(editText,index);
        container.setLayoutTransition(layoutTransition);
        editText.requestFocus();
        editText.setSelection(0);
        if (changeListener != null) {
            changeListener.onContentChanged();
        }
        updateProgress(getPlainText().length(), maxLength);
        updateHint();
    }
    //在特定位置添加ImageView
    private void insertImage(int index, String path, String size) {
        // Clearing all minimum heights first keeps a tall field from pushing the new image away
        // from its neighbours; updateEditHeights restores them after the add. The image starts
        // square, its height equal to the editor width, until ImageLoadCallback resizes it from
        // the loaded bitmap.
        resetEditHeights();
        RelativeLayout imageLayout = createImageLayout();
        DataImageView imageView = (DataImageView) imageLayout.findViewById(R.id.edit_imageView);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getWidth());
        imageView.setLayoutParams(imgParams);
        container.addView(imageLayout,index);
        updateEditHeights();

        // The key is what getImageItems, getAllItems and removeBrokenImages read back; size text
        // is set only when one is given.
        imageView.setKey(path);
        if (!TextUtils.isEmpty(size)) {
            imageView.setSizeText(size);
        }
        loadImage(imageView, path);
        if (changeListener != null) {
            changeListener.onContentChanged();
        }
        updateHint();
    }

    /**
     * A new ImageDisplayLoader per image binds the completion callback to this DataImageView.
     */
    private void loadImage(DataImageView imageView, String path) {
        ImageDisplayLoader displayLoader = new ImageDisplayLoader();
        displayLoader.loadingImageRes = R.drawable.progress_drawable;
        displayLoader.cacheVariant = 0;
        displayLoader.listener = new ImageLoadCallback(this,imageView);
        ImageLoadUtil.displayImage2(path, imageView, displayLoader);
    }
    //隐藏键盘
    public void hideKeyboard() {
        // Uses the window token of the last focused field.
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);
    }
    //-------------------------------动画 相关---------------------------------------
    private void setupTransition() {
        // Removals animate for 300 ms, and TransitionEndListener merges neighbouring texts once
        // the disappearing change finishes.
        layoutTransition = new LayoutTransition();
        container.setLayoutTransition(layoutTransition);
        layoutTransition.addTransitionListener(new TransitionEndListener(this));
        layoutTransition.setDuration(300);
    }

    //在View被移除时，合并相邻的两个EditText对象中的文本
    final void mergeNeighborTexts() {
        // Only acts when both views around focusedIndex are text fields. The later field is
        // removed and its text appended to the earlier one after a newline, or with no separator
        // if the result exceeds maxLength: "ab" and "cd" become "ab", newline, "cd", or "abcd"
        // near the limit. The caret stays at the end of the earlier text.
        View preView = container.getChildAt(focusedIndex - 1);
        View nextView = container.getChildAt(focusedIndex);
        if (preView != null && preView instanceof EditText
                && nextView != null && nextView instanceof EditText) {
            EditText preEdit = (EditText) preView;
            EditText nextEdit = (EditText) nextView;
            String beforeText = preEdit.getText().toString();
            String afterText = nextEdit.getText().toString();
            boolean mayTrimmed = false;
            String mergedText;
            if (afterText.length() > 0) {//有后半部分文本
                mayTrimmed = true;
                mergedText = beforeText + "\n" + afterText;
            } else {
                mergedText = beforeText;
            }

            container.setLayoutTransition(null);
            container.removeView(nextEdit);
            // Heights are recomputed after the removal so the remaining last field gets its
            // minimum height.
            updateEditHeights();
            preEdit.setText(mergedText);
            if (mayTrimmed && getPlainText().length() > maxLength) {
                preEdit.setText(beforeText + afterText);
            }
            preEdit.requestFocus();
            preEdit.performClick();
            preEdit.setSelection(beforeText.length(), beforeText.length());
            container.setLayoutTransition(layoutTransition);
            if (changeListener != null) {
                changeListener.onContentChanged();
            }
            updateHint();
        }

    }
    //===========================数据处理对外接口=================================
    //获取编辑内容的文本数据
    public String getPlainText() {
        // Joins every non-empty text field in child order with no separator, skipping anything
        // that is not an EditText: "ab", an image and "cd" give "abcd". Its length drives
        // progress, maxLength trimming and the minimum-length tip.
        StringBuilder content = new StringBuilder(100);
        int count = container.getChildCount();
        for (int index = 0; index < count; index++) {
            View itemView = container.getChildAt(index);
            if (itemView instanceof EditText) {
                EditText item = (EditText) itemView;
                String itemText = item.getText().toString();
                if (!TextUtils.isEmpty(itemText)) {
                    content.append(itemText);
                }
            }
        }
        return content.toString();
    }
    /**
     * Image items in child order, each carrying the key and size text stored on its DataImageView.
     */
    public List<ImageItem> getImageItems() {
        List<ImageItem> imageItems = new ArrayList<>();
        int count = container.getChildCount();
        for (int index = 0; index < count; index++) {
            View itemView = container.getChildAt(index);
            if (itemView instanceof RichTextEditorImageItemLayout) {
                DataImageView imageView = (DataImageView) itemView.findViewById(R.id.edit_imageView);
                ImageItem imageItem = new ImageItem();
                String url = imageView.getKey();
                imageItem.setImgUrl(url);

                String size = imageView.getSizeText();
                imageItem.setImgSize(size);
                imageItems.add(imageItem);
            }
        }
        return imageItems;
    }

    /**
     * Builds the full image list just to count it.
     */
    public int getImageCount(){
        return getImageItems().size();
    }

    //获取所有数据Items
    public List<BaseEntry> getAllItems() {
        // Text and image entries interleaved in child order; empty text fields are left out, image
        // items never are.
        List<BaseEntry> items = new ArrayList<>();
        int count = container.getChildCount();
        for (int index = 0; index < count; index++) {
            View itemView = container.getChildAt(index);
            if (itemView instanceof EditText) {
                EditText item = (EditText) itemView;
                if (!TextUtils.isEmpty(item.getText().toString())) {
                    TextItem textItem = new TextItem();
                    textItem.setContent(item.getText().toString());
                    items.add(textItem);
                }
            } else if (itemView instanceof RichTextEditorImageItemLayout) {
                DataImageView imageView = (DataImageView) itemView.findViewById(R.id.edit_imageView);
                ImageItem imageItem = new ImageItem();
                String url = imageView.getKey();
                imageItem.setImgUrl(url);

                String size = imageView.getSizeText();
                imageItem.setImgSize(size);
                items.add(imageItem);
            }
        }
        return items;
    }
    /**
     * 清除所有view
     */
    public void clearAll() {
        // Image items met during the walk are released through removeImageView before
        // removeAllViews drops every remaining child, including the tips view and the first text
        // field.
        int count = container.getChildCount();
        for (int index = 0; index < count; index++) {
            View itemView = container.getChildAt(index);
            if (itemView instanceof RichTextEditorImageItemLayout) {
                removeImageView(itemView);
            }
        }
        container.removeAllViews();
    }
    /**
     * Calls clearImage, then recycles the drawable's bitmap if it is not already recycled, before
     * removing the item and recomputing field heights.
     */
    private void removeImageView(View imageView) {
        DataImageView dataImageView = (DataImageView) imageView.findViewById(R.id.edit_imageView);
        dataImageView.clearImage();
        Bitmap bitmap = ((BitmapDrawable) dataImageView.getDrawable()).getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        container.removeView(imageView);
        updateEditHeights();
    }
    /**
     * 删除破损的图片
     */
    public void removeBrokenImages() {
        // Only local keys whose file no longer exists are removed, by clicking the close button.
        // That takes the normal removal path with the animation detached, so the neighbouring
        // fields are merged here.
        List<View> brokenViews = new ArrayList<>();
        // Matching items are collected first and clicked afterwards, because each click removes a
        // child and would shift the indices of the walk.
        List<View> closeViews = new ArrayList<>();
        int count = container.getChildCount();
        for (int index = 0; index < count; index++) {
            View itemView = container.getChildAt(index);
            if (itemView instanceof RichTextEditorImageItemLayout) {
                DataImageView dataImageView = (DataImageView) itemView.findViewById(R.id.edit_imageView);
                if (ImageUris.isNotNetworkUri(dataImageView.getKey())) {
                    if (!FileUtils.exists(dataImageView.getKey())) {
                        ImageView imgClose = (ImageView) itemView.findViewById(R.id.image_close);
                        if (imgClose != null) {
                            brokenViews.add(itemView);
                            closeViews.add(imgClose);
                        }
                    }
                }
            }
        }
        // The transition is detached before every click. If the item really left the container,
        // removeImageItem has set focusedIndex, so mergeNeighborTexts joins the right pair.
        for (int i = 0; i < closeViews.size(); i++) {
            container.setLayoutTransition(null);
            closeViews.get(i).performClick();
            if (container.indexOfChild(brokenViews.get(i)) < 0) {
                mergeNeighborTexts();
            }
        }
        // Animations resume only after all broken items are handled.
        container.setLayoutTransition(layoutTransition);
    }
    /**
     * 更新部分视图的高度，使其看起来像是输入框
     */
    public void updateEditHeights() {
        // Child 0 is the tips view, so two children means the tips plus one text field, which then
        // gets a 300 dp minimum height. With more children only a text field in the last position
        // gets 100 dp; all other fields drop to 0, so a field between images takes only its
        // content's height.
        int count = container.getChildCount();

        if (count < 2) {//至少2个
            return;
        }
        if (count == 2) {//如果只有2个，优先让第2个edittext最小高度为300（一般为描述信息）
            View view = container.getChildAt(1);
            if (view instanceof EditText) {
                ((EditText)view).setMinHeight(CommonUtils.dpToPxApp(300));
            }
            return;
        }
        //保证最后一个是有高度的，采用从上向下遍历，其他都为0
        for (int index = 0; index < count; index++) {
            View view = container.getChildAt(index);
            if (view instanceof EditText) {
                if (index == count - 1) {
                    ((EditText)view).setMinHeight(CommonUtils.dpToPxApp(100));
                }else {
                    ((EditText)view).setMinHeight(0);
                }
            }

        }
    }
    //重置部分view的高度，使插入的图片显示在两个edittext之间
    private void resetEditHeights() {
        int count = container.getChildCount();
        for (int index = 0; index < count; index++) {
            View view = container.getChildAt(index);
            if (view instanceof EditText) {
                ((EditText)view).setMinHeight(0);
            }
        }
    }

    /**
     * Child 1 is the first text field after the tips view. It shows the default hint only while
     * all fields together are empty, so the hint never sits above existing content.
     */
    final void updateHint() {

        if (container.getChildCount() >= 2) {
            View view = container.getChildAt(1);
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                String plainText = getPlainText();
                if (TextUtils.isEmpty(plainText)) {
                    editText.setHint(CommonUtils.getAppString(R.string.chapter_default_hint));
                }else {
                    editText.setHint("");
                }

            }
        }
    }
}
