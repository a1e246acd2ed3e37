/*
 * Builds a full-screen dialog that shows a three-column grid of variation thumbnails inside a
 * rounded container. The constructor sizes that container from an optional background image, a
 * title image and an optional bonus button. The adapter then binds each cell from the local image
 * cache or from a download, and tapping a played cell logs an analytics event and opens a card
 * dialog. When everything is played, the bonus button either opens a nested completion dialog,
 * starts the bonus situation through the listener, or passes a link to the deep-link listener.
 * Both child dialogs reuse the measurements computed here, and dismissing this dialog also closes
 * them.
 */
package com.selraren.oni.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;
import com.selraren.oni.analytics.AnalyticsManager;
import com.selraren.oni.analytics.StringParam;
import com.selraren.oni.databinding.DialogAllCompletedBinding;
import com.selraren.oni.databinding.DialogInfoListRandomBinding;
import com.selraren.oni.databinding.ItemListInfoRandomBinding;
import com.selraren.oni.datamanager.SituationImagesManager;
import com.selraren.oni.entity.situation.VariationEntity;
import com.selraren.oni.entity.situation.VariationListEntity;
import com.selraren.oni.listener.OnPlaySituationListener;
import com.selraren.oni.utils.AppUtils;
import com.selraren.oni.utils.DebugHelper;
import com.selraren.oni.utils.ImageLoader;
import com.selraren.oni.utils.MyWebViewClient;

import java.io.File;
import java.util.ArrayList;

public class DialogInfoListRandom extends BaseDialog {

    private DialogInfoListRandomBinding binding;

    @Override
    protected void initBinding(LayoutInflater layoutInflater) {
        binding = DialogInfoListRandomBinding.inflate(layoutInflater);
    }

    @Override
    protected ViewBinding getBinding() {
        return binding;
    }

    /**
     * These sizes are fixed in the constructor and read later by DialogAllCompleted and
     * showDlgImgCard, so both child dialogs must be built only after the constructor has measured
     * them.
     */
    private final int paddingLR;
    private final int paddingTop;
    private final int contentWidth;
    /**
     * Container height above the bottom margin and bonus strip: header plus background image, or
     * header plus title plus two grid rows, or header plus three grid rows.
     */
    private int containerH;
    private DialogAllCompleted dialogAllCompleted;
    private final int btnBonusHeight;
    private final int frameBtnBonusH;
    private final int btnBonusWidth;
    /**
     * Stays 0 until it is set from the completion image ratio or from the default ratio near the
     * end of the constructor; the child dialogs use it as their image height.
     */
    private int contentHeight;
    private DialogVariationsImgCard dlgImgCard = null;

    public DialogInfoListRandom(Activity activity,
                                ArrayList<VariationEntity> list,
                                VariationListEntity item,
                                boolean hasItemPlayed,
                                boolean isPlayedAll,
                                boolean underAllCompletedImg,
                                int openedItemIndex,
                                final OnPlaySituationListener onPlaySituationListener,
                                final MyWebViewClient.HandleDeepLinkListener deepLinkListener) {
        // binding is used right after this call, so the base constructor must already have invoked
        // initBinding.
        super(activity, 640, true);

        // Set Container dimensions
        binding.vContainer.getLayoutParams().width = scaleSize(560);

        paddingLR = scaleSize(15);
        paddingTop = scaleSize(92);

        binding.rlHeader.getLayoutParams().height = paddingTop;

        // Set Button close dimensions
        binding.btnClose.getLayoutParams().width = scaleSize(80);
        binding.btnClose.getLayoutParams().height = scaleSize(80);
        binding.btnClose.setPadding(0, scaleSize(14), 0, scaleSize(14));

        // Usable width inside the container once the left and right padding are removed.
        contentWidth = binding.vContainer.getLayoutParams().width - (paddingLR * 2);
        boolean hasOverlayBg = false;
        Bitmap bmOverlayBg = getImageBitmap(activity, item != null ? item.backImageName : null);
        containerH = 0;
        if (bmOverlayBg != null) {
            binding.imgBg.getLayoutParams().width = contentWidth;
            // Keeps the bitmap's aspect ratio at the content width; for example, a contentWidth of
            // 530 and a 1060x2000 bitmap give a height of 1000.
            binding.imgBg.getLayoutParams().height = (int)(1f * contentWidth * bmOverlayBg.getHeight() / bmOverlayBg.getWidth());
            binding.imgBg.setImageBitmap(bmOverlayBg);
            binding.frameContent.getLayoutParams().height = binding.imgBg.getLayoutParams().height;
            containerH = paddingTop + binding.imgBg.getLayoutParams().height;
            hasOverlayBg = true;

            if (item != null && item.isValidTitleColor())
                binding.tvTitle.setTextColor(item.getTitleColor());
        }

        // A custom background colour applies only when a background image was found; otherwise the
        // container stays white.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(screenDensity * 8f);
        int bgColor = Color.WHITE;
        if (hasOverlayBg && item != null && item.isValidBgColor())
            bgColor = item.getBgColor();
        shape.setColor(bgColor);
        binding.vContainer.setBackground(shape);

        // This empty listener consumes taps on the container, so they do not reach vParent, which
        // dismisses the dialog.
        binding.vContainer.setOnClickListener(v -> {
        });

        int paddingRecyclerView = scaleSize(14);
        // Width of each of the three grid columns after the recycler padding; for example, (530 -
        // 2*14) / 3 = 167 with integer division.
        int itemWidth = (contentWidth - (paddingRecyclerView * 2)) / 3;
        int imgWidth = itemWidth - scaleSize(12);

        // A downloaded title image is used only alongside a background image; in every other case
        // the bundled default title drawable is used.
        Bitmap bmTitle = null;
        if (hasOverlayBg) {
            bmTitle = getImageBitmap(activity, item != null ? item.titleImageName : null);
        }

        if (bmTitle == null) {
            try {
                bmTitle = BitmapFactory.decodeResource(activity.getResources(), R.drawable.title_def);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (bmTitle != null) {
            binding.imgTitle.getLayoutParams().width = (int)(contentWidth * 0.9f);
            binding.imgTitle.getLayoutParams().height = (int)(contentWidth * 0.9f * bmTitle.getHeight() / bmTitle.getWidth());
            binding.imgTitle.setImageBitmap(bmTitle);
            int imgTitleTopMargin = scaleSize(42);
            ((LinearLayout.LayoutParams)binding.imgTitle.getLayoutParams()).topMargin = imgTitleTopMargin;
            int imgTitleBottomMargin = scaleSize(10);
            ((LinearLayout.LayoutParams)binding.imgTitle.getLayoutParams()).bottomMargin = imgTitleBottomMargin;

            // In a title-only layout, hasOverlayBg is set to mark the height as decided: header,
            // title and its margins, plus room for two grid rows.
            if (!hasOverlayBg) {
                hasOverlayBg = true;
                containerH = paddingTop + imgTitleTopMargin + binding.imgTitle.getLayoutParams().height + imgTitleBottomMargin;
                containerH += (itemWidth * 2);
            }
        }

        // When neither image is available, the container holds the header and three grid rows.
        if (!hasOverlayBg)
            containerH = paddingTop + itemWidth * 3;

        btnBonusHeight = scaleSize(60);
        frameBtnBonusH = scaleSize(92);
        // True only when item is non-null and reports that the bonus button can be shown.
        boolean canUseBtnBonus = item == null || !item.canShowBtnBonus(activity) ? false : true;
        int marginBottom;
        Bitmap bmBonus = null;
        // The enabled image is used when everything is played and the disabled one otherwise. If
        // the button is unusable or its image is missing, it stays hidden and a spacer keeps the
        // bottom space. btnBonusWidth still gets a default here because DialogAllCompleted sizes
        // its close button with it.
        if (!canUseBtnBonus || (bmBonus = getImageBitmap(activity, isPlayedAll ? item.bonusButtonImg : item.bonusButtonDisableImg)) == null) {
            canUseBtnBonus = false;
            marginBottom = scaleSize(24);
            btnBonusWidth = scaleSize(300);
            binding.vMarginBottom.getLayoutParams().height = frameBtnBonusH;
        }
        else {
            // Scales the button width to the image ratio; for example, a height of 60 and a
            // 400x120 image give a width of 200.
            btnBonusWidth = btnBonusHeight * bmBonus.getWidth() / bmBonus.getHeight();
            binding.btnBonus.getLayoutParams().height = btnBonusHeight;
            binding.btnBonus.getLayoutParams().width = btnBonusWidth;
            binding.btnBonus.setImageBitmap(bmBonus);
            marginBottom = 0;
            binding.frameBtnBonus.getLayoutParams().height = frameBtnBonusH;
            binding.frameBtnBonus.setVisibility(View.VISIBLE);

            // Click behaviour is attached only when everything is played and a listener exists;
            // otherwise the button is visible but does nothing.
            if (isPlayedAll && onPlaySituationListener != null) {
                if (item != null && item.isTypeBonusItem()) {
                    if (underAllCompletedImg) {
                        Bitmap bmAllCompleted = getImageBitmap(activity, item.allCompletedImg);
                        if (bmAllCompleted != null) {
                            // contentHeight is set before DialogAllCompleted is constructed
                            // because its constructor reads it for the image height.
                            contentHeight = (int)(1f * contentWidth * bmAllCompleted.getHeight() / bmAllCompleted.getWidth());
                            this.dialogAllCompleted = new DialogAllCompleted(activity, bmAllCompleted, item.bonusItemName, onPlaySituationListener);
                            binding.btnBonus.setOnClickListener(v -> {
                                try {
                                    if (dialogAllCompleted != null) {
                                        dialogAllCompleted.show();
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                        else {
                            // The tag carries the bonus name to the click handler, which dismisses
                            // the dialog first and then starts the situation only for a non-empty
                            // name.
                            binding.btnBonus.setTag(item.bonusItemName);
                            binding.btnBonus.setOnClickListener(v -> {
                                try {
                                    dismiss();

                                    String bonusItemName = (String) v.getTag();
                                    if (!TextUtils.isEmpty(bonusItemName))
                                        onPlaySituationListener.onPlaySituation(bonusItemName);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                    }
                    else {
                        binding.btnBonus.setTag(item.bonusItemName);
                        binding.btnBonus.setOnClickListener(v -> {
                            try {
                                dismiss();

                                String bonusItemName = (String) v.getTag();
                                if (!TextUtils.isEmpty(bonusItemName))
                                    onPlaySituationListener.onPlaySituation(bonusItemName);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }
                else if (item != null && !TextUtils.isEmpty(item.bonusLinkURL)) {
                    binding.btnBonus.setTag(item.bonusLinkURL);
                    binding.btnBonus.setOnClickListener(v -> {
                        try {
                            String bonusLinkURL = (String) v.getTag();
                            if (deepLinkListener != null) {
                                boolean isDeepLink = deepLinkListener.needHandleDeepLink(bonusLinkURL);
                                if (isDeepLink)
                                    dismiss();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        }

        // Default content height ratio; for example, a contentWidth of 538 gives 623.
        if (contentHeight == 0)
            contentHeight = (int)(contentWidth * 1f * 623 / 538f);
        binding.recyclerView.setPadding(paddingRecyclerView, 0, paddingRecyclerView, paddingRecyclerView);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        binding.recyclerView.setAdapter(new ListRandomAdapter(activity, list, itemWidth, imgWidth, hasItemPlayed));

        try {
            // Scrolls to the previously opened cell; any failure, such as a bad index, is caught
            // so the dialog still opens.
            binding.recyclerView.scrollToPosition(openedItemIndex);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }

        int heightBtnBonus = 0;
        if (canUseBtnBonus)
            heightBtnBonus = frameBtnBonusH;

        // The bottom strip adds frameBtnBonusH only when the bonus button is shown; otherwise
        // marginBottom supplies the bottom space.
        binding.vContainer.getLayoutParams().height = containerH + marginBottom + heightBtnBonus;
        binding.vContainer.setPadding(paddingLR, 0, paddingLR, marginBottom);

        binding.btnClose.setOnClickListener(v -> dismiss());
        // Taps on the close button or anywhere outside the container close the dialog.
        binding.vParent.setOnClickListener(v -> dismiss());
    }

    /**
     * Returns null for an empty name, a missing file, a failed decode or any thrown error, and
     * every caller treats null as meaning no image.
     */
    private Bitmap getImageBitmap(Activity activity, String imgName) {
        try {
            Bitmap bmp = null;
            if (!TextUtils.isEmpty(imgName)) {
                File f = SituationImagesManager.getSituationImage(activity, imgName);
                if (f != null && f.exists())
                    bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
            }
            return bmp;
        }
        catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fullscreen dialog
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes open child dialogs first so none is left showing. Errors are swallowed so that
     * super.dismiss always runs.
     */
    @Override
    public void dismiss() {
        try {
            if (dialogAllCompleted != null && dialogAllCompleted.isShowing())
                dialogAllCompleted.dismiss();

            if (this.dlgImgCard != null && dlgImgCard.isShowing())
                dlgImgCard.dismiss();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        super.dismiss();
    }

    /**
     * Inner dialog that reads the outer dialog's measurements. It is built in the outer
     * constructor but shown only when the bonus button is tapped.
     */
    private class DialogAllCompleted extends BaseDialog {
        private DialogAllCompletedBinding binding;
        private Activity mActivity;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
                // Fullscreen dialog
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                // Logs an analytics event each time this dialog is created.
                AnalyticsManager.sendLogFirebaseWithCustomParams(mActivity, "\u30b3\u30f3\u30d7\u30ea\u30fc\u30c8\u753b\u9762", "Completed", new StringParam("Completed", "Completed"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void initBinding(LayoutInflater layoutInflater) {
            binding = DialogAllCompletedBinding.inflate(layoutInflater);
        }

        @Override
        protected ViewBinding getBinding() {
            return binding;
        }

        public DialogAllCompleted(Activity activity, Bitmap bmAllCompleted, String bonusItemName, final OnPlaySituationListener onPlaySituationListener) {
            super(activity, 640, false);
            mActivity = activity;

            // Unlike the outer dialog, taps outside the content do nothing here.
            binding.vParent.setOnClickListener(v -> {
            });

            // Set Container dimensions
            binding.vContainer.getLayoutParams().width = scaleSize(560);

            // Uses the outer contentWidth and the contentHeight taken from the completion image.
            binding.imgAllCompleted.getLayoutParams().width = contentWidth;
            binding.imgAllCompleted.getLayoutParams().height = contentHeight;

            binding.frameContent.getLayoutParams().height = binding.imgAllCompleted.getLayoutParams().height;

            binding.imgAllCompleted.setImageBitmap(bmAllCompleted);

            binding.frameContent.setTag(bonusItemName);
            binding.frameContent.setOnClickListener(v -> {
                try {
                    // Dismissing the outer dialog also closes this one through the outer dismiss
                    // override.
                    DialogInfoListRandom.this.dismiss();

                    String tappedBonusItemName = (String) v.getTag();
                    if (!TextUtils.isEmpty(tappedBonusItemName))
                        onPlaySituationListener.onPlaySituation(tappedBonusItemName);

                    AnalyticsManager.sendLogFirebaseWithCustomParams(mActivity, "\u30b3\u30f3\u30d7\u30ea\u30fc\u30c8\u753b\u9762", "CompletedImg_Click", new StringParam("CompletedImg_Click", "CompletedImg_Click"));
                }
                catch (Throwable e) {
                    e.printStackTrace();
                }
            });

            // The close button takes the size of the outer bonus button, so it fills the same
            // bottom strip.
            binding.frameBtnClose.getLayoutParams().height = frameBtnBonusH;
            binding.btnClose.getLayoutParams().height = btnBonusHeight;
            binding.btnClose.getLayoutParams().width = btnBonusWidth;
            binding.btnClose.setOnClickListener(v -> DialogInfoListRandom.this.dismiss());

            // Matches the outer container height with the bonus strip, using top padding for the
            // header in place of the outer header view.
            binding.vContainer.getLayoutParams().height = containerH + frameBtnBonusH;
            binding.vContainer.setPadding(paddingLR, paddingTop, paddingLR, 0);
        }
    }

    /**
     * The card dialog is created once with the outer measurements and reused for each image name.
     * The outer dismiss closes it.
     */
    private void showDlgImgCard(Context context, String imgName) {
        try {
            if (this.dlgImgCard == null)
                this.dlgImgCard = new DialogVariationsImgCard(context, btnBonusWidth, btnBonusHeight, paddingTop, paddingLR, frameBtnBonusH,
                        contentWidth, contentHeight, containerH);

            this.dlgImgCard.show(imgName);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid adapter whose cells are itemSize tall, with thumbnails thumbSize wide.
     */
    class ListRandomAdapter extends RecyclerView.Adapter<ListRandomAdapter.ViewHolder> {
        ArrayList<VariationEntity> mArrayList;
        Activity mContext;
        int itemSize;
        int thumbSize;
        boolean isAllItemNotPlayed;

        ListRandomAdapter(Activity context, ArrayList<VariationEntity> arrayList, int itemSize, int thumbSize, boolean hasItemPlayed) {
            this.mContext = context;
            this.itemSize = itemSize;
            this.thumbSize = thumbSize;
            // When nothing has been played, the given list is ignored and a single placeholder
            // entity is shown instead.
            this.isAllItemNotPlayed = !hasItemPlayed;
            if (this.isAllItemNotPlayed) {
                mArrayList = new ArrayList<>();
                mArrayList.add(new VariationEntity());
            }
            else {
                mArrayList = arrayList;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_info_random, parent, false);
            final ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.binding.image.setOnClickListener(v -> {
                try {
                    // The position is read at click time, so a recycled holder reports its current
                    // item. Taps on unplayed items are ignored.
                    VariationEntity item = getItem(viewHolder.getAdapterPosition());
                    if (item.isPlayed) {
                        String nameTracking = item.getNameTracking();
                        if (TextUtils.isEmpty(nameTracking))
                            return;

                        // The event name is cut to at most 40 characters; for example, a
                        // 45-character name keeps only its first 40.
                        String eventName = "Stp_" + item.itemNameParent + "_" + nameTracking;
                        DebugHelper.log("OnClickedImgThumbVariation", "eventName:" + eventName + " - length:" + eventName.length());
                        int maxEventNameLength = 40;
                        if (eventName.length() > maxEventNameLength) {
                            eventName = eventName.substring(0, maxEventNameLength);
                            DebugHelper.log("OnClickedImgThumbVariation", "substring.eventName:" + eventName + " - length:" + eventName.length());
                        }

                        AnalyticsManager.sendLogFirebaseWithCustomParams(mContext, null, eventName, new StringParam(eventName, eventName));

                        String imgName = item.getImgCardName(mContext);
                        // The card dialog opens only when AppUtils recognises the card name as an
                        // image format.
                        if (AppUtils.isImgFormat(imgName))
                            showDlgImgCard(mContext, imgName);
                    }
                }
                catch (Throwable e) {
                    e.printStackTrace();
                }
            });

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            // In placeholder mode, position 0 shows the question-mark thumbnail and any other
            // position is blank.
            if (isAllItemNotPlayed) {
                if (position == 0)
                    showDfThumbImg(viewHolder);
                else
                    showItemNotPlay(viewHolder);
            }
            else 
                // Show downloaded resources
                loadDownloadResources(viewHolder, getItem(position));
        }

        private void loadDownloadResources(final ViewHolder viewHolder, final VariationEntity item) {
            // The tag records which item the holder currently shows; the download callbacks
            // compare against it to drop results that arrive after the holder was rebound.
            viewHolder.itemView.setTag(item);
            if (item.isSpace)
                showItemNotPlay(viewHolder);
            else {
                viewHolder.binding.progress.setVisibility(View.VISIBLE);

                // Played items show their thumbnail image and unplayed ones their locked image; an
                // empty name falls back to the question mark.
                final String thumbImgName = item.isPlayed ? item.getImgSTPName(mContext) : item.getImgLockSTPName();
                if (TextUtils.isEmpty(thumbImgName)) {
                    showDfThumbImg(viewHolder);
                }
                else {
                    File thumbImg = SituationImagesManager.getSituationImage(mContext, thumbImgName);
                    // Image file is not found
                    if (thumbImg == null || !thumbImg.exists()) {
                        // The download is asynchronous, and the progress indicator stays visible
                        // until onFinish or onFailed replaces it.
                        SituationImagesManager.downloadSituationImage(mContext, thumbImgName, new SituationImagesManager.OnLoadSituationImageListener() {
                            @Override
                            public void onFinish(File imgFile) {
                                if (viewHolder.itemView.getTag() != item)
                                    return;
                                loadImgDownloaded(viewHolder, imgFile, thumbImgName);
                            }

                            @Override
                            public void onFailed() {
                                if (viewHolder.itemView.getTag() != item)
                                    return;
                                showDfThumbImg(viewHolder);
                            }
                        });
                    }
                    // Show image file from cache
                    else
                        loadImgDownloaded(viewHolder, thumbImg, thumbImgName);
                }
            }
        }

        private void loadImgDownloaded(final ViewHolder viewHolder, File thumbImg, final String thumbImgName) {
            try {
                // The loader is chosen by the ".gif" suffix of the name. The progress indicator is
                // hidden only if the load call does not throw.
                if (thumbImgName.endsWith(".gif"))
                    ImageLoader.loadGif(mContext, thumbImg, thumbSize, viewHolder.binding.image);
                else
                    ImageLoader.loadImg(mContext, thumbImg, thumbSize, viewHolder.binding.image);
                viewHolder.binding.progress.setVisibility(View.GONE);
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }

        private void showDfThumbImg(final ViewHolder viewHolder) {
            try {
                ImageLoader.loadImg(mContext, R.drawable.thumb_question, viewHolder.binding.image);
                viewHolder.binding.progress.setVisibility(View.GONE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Space entries and placeholder cells are blank, with no progress shown.
         */
        private void showItemNotPlay(final ViewHolder viewHolder) {
            try {
                viewHolder.binding.image.setImageBitmap(null);
                viewHolder.binding.progress.setVisibility(View.GONE);
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }

        VariationEntity getItem(int position) {
            return mArrayList.get(position);
        }

        @Override
        public int getItemCount() {
            // Reports zero items when the list is null, for example when a null list was passed
            // while some item had been played.
            return mArrayList == null ? 0 : mArrayList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ItemListInfoRandomBinding binding;

            public ViewHolder(View convertView) {
                super(convertView);
                binding = ItemListInfoRandomBinding.bind(convertView);

                // Every row is itemSize tall, which matches the grid-row heights the outer
                // constructor reserved.
                convertView.getLayoutParams().height = itemSize;

                binding.image.getLayoutParams().width = thumbSize;
            }
        }
    }
}
