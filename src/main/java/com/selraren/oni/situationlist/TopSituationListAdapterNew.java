/*
 * Supplies a RecyclerView with situation cells. Each cell has a button image, an optional icon, a
 * title, and an optional separated banner above or below the button. The constructor derives every
 * size from one screen-dependent button width, scaled against a 189-unit design, and the view
 * holder applies those sizes according to view type (big or normal). On each bind, images are
 * chosen in order: a cached file from SituationImagesManager, then a bundled drawable of the same
 * name, then an async download. Premium items the user does not own show a cart icon instead.
 * Download callbacks call isBoundTo before touching a holder, because the holder may have been
 * recycled for another row by then.
 */
package com.selraren.oni.situationlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.databinding.CellTopSituationListBinding;
import com.selraren.oni.datamanager.SituationImagesManager;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.situationlist.adapteranimation.TopSituationListAdapterAnimation;
import com.selraren.oni.situationlist.provider.io.TopSituationIOUtil;
import com.selraren.oni.utils.ImageLoader;

import java.io.File;
import java.util.List;

public class TopSituationListAdapterNew extends RecyclerView.Adapter<TopSituationListAdapterNew.ViewHolder> {
    /**
     * Chosen by notifyDataSetChanged(boolean); AnimationMode_none means onBindViewHolder runs no
     * icon animation.
     */
    public enum AnimationMode {
        AnimationMode_none,
        AnimationMode_timerMode,
        AnimationMode_normalMode
    }

    /**
     * View type returned for items whose size is "big"; every other item, and any item whose
     * lookup throws, uses view type 0.
     */
    private final static int BIG_SIZE = 1;
    /**
     * Held by reference, not copied; getItemCount treats null as an empty list, but getItem
     * indexes it directly.
     */
    private List<TopSituationListData> arrayList;
    private OnSituationItemClickListener mClickListener;
    private OnSeparatedBtnClick mSeparatedBtnClickListener;
    private Context mContext;
    /**
     * When true, the image loaders replace the normal icon with the timer icon through
     * setTimerIcon, and a bind with only a cached button skips the icon download. Changing it does
     * not rebind existing cells by itself.
     */
    private boolean mIsTimerMode;
    private Drawable btnSmallDf;
    private Drawable btnSmallGreyDf;
    private Drawable btnBigDf;
    /**
     * Button cell width in pixels; scaleValue and every other pixel size below are derived from
     * it.
     */
    private int scaleWidthBtnSituation;
    private float scaleValue;
    private int scaleHeightBtnSituation;
    private int scaleHeightBtnSituationNormal;
    private int scaleWidthIcon;
    private int scaleHeightIcon;

    /**
     * Passed back unchanged to the separated-button listener so the receiver knows which tab the
     * tap came from.
     */
    private int mCurrentTabGenre;

    /**
     * Once set to a value other than none, it stays in effect for every later bind until
     * notifyDataSetChanged(boolean) sets it again.
     */
    private AnimationMode mAnimationMode;
    private TopSituationListAdapterAnimation mAdapterAnimation;

    public interface OnSituationItemClickListener {
        void onSituationItemClick(TopSituationListData situationData);
    }

    public interface OnSeparatedBtnClick {
        void onSeparatedBtnClick(int currentTabGenre, String url, String itemName);
    }


    public void setOnSituationItemClickListener(OnSituationItemClickListener onSituationItemClickListener) {
        this.mClickListener = onSituationItemClickListener;
    }

    public void setOnSeparatedBtnClickListener(OnSeparatedBtnClick onSeparatedBtnClickListener) {
        this.mSeparatedBtnClickListener = onSeparatedBtnClickListener;
    }

    public void setIsTimerMode(boolean isTimerMode) {
        this.mIsTimerMode = isTimerMode;
    }


    /**
     * The context is cast to Activity for the width lookup, so passing a non-Activity context
     * throws ClassCastException here.
     */
    public TopSituationListAdapterNew(Context context, List<TopSituationListData> arrayList, int currentTabGenre) {
        mContext = context;
        this.arrayList = arrayList;
        btnSmallDf = context.getResources().getDrawable(R.drawable.btn_small);
        btnSmallGreyDf = context.getResources().getDrawable(R.drawable.bg_btn_grey);
        btnBigDf = context.getResources().getDrawable(R.drawable.btn_big);
        scaleWidthBtnSituation = OniApplication.getTopImgSituationWidth((Activity) context);
        // Example: a width of 378 px gives scaleValue 2.0, so big buttons are 142 px tall, normal
        // ones 87 px, and icons 80 x 76 px; each value is truncated by the int cast.
        scaleValue = scaleWidthBtnSituation * 1.0f / 189f;
        scaleHeightBtnSituation = (int) ((71f * scaleValue));
        scaleHeightBtnSituationNormal = (int) ((43.5f * scaleValue));
        scaleWidthIcon = (int) ((40f * scaleValue));
        scaleHeightIcon = (int) ((38f * scaleValue));

        mCurrentTabGenre = currentTabGenre;
        mAnimationMode = AnimationMode.AnimationMode_none;
        // The animation helper is created once and shared by every bind.
        mAdapterAnimation = TopSituationListAdapterAnimation.newInstance(context);
    }

    @Override
    public int getItemViewType(int position) {
        // A null size makes equals throw; the catch turns any such failure into view type 0, so
        // the item is laid out as a normal cell.
        try {
            TopSituationListData situationListData = this.getItem(position);
            if ((situationListData.getSize().equals("big"))) {
                return BIG_SIZE;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public TopSituationListAdapterNew.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cell_top_situation_list, parent, false);
        ViewHolder holder = new ViewHolder(view, viewType);
        // shared click handler for the static and the gif button
        View.OnClickListener onClickListener = v -> {
            try {
                final TopSituationListData situationData = getItem(
                        holder
                                .getAdapterPosition());
                // A bonus variation item ignores taps until isPlayedAllItemRandom is true.
                if (situationData.isBonusItemVariation && !situationData.isPlayedAllItemRandom) {
                    return;
                }
                if (mClickListener != null) {
                    mClickListener.onSituationItemClick(situationData);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        };
        holder.binding.imageButtonSituationButton.setOnClickListener(onClickListener);
        holder.binding.btnGifSituation.setOnClickListener(onClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TopSituationListData situationData = getItem(position);

        String genreStr = situationData.getCategory();

        // Only the "premium" category can be unpurchased; every other category is treated as
        // owned.
        boolean hasPurchaseItem = true;
        if (genreStr.equals("premium")) {
            //see if has purchased
            hasPurchaseItem = hasPurchaseItem(situationData);
        }

        loadDownloadResources(holder, situationData, hasPurchaseItem);

        holder.binding.textViewSituationTitle.setText(situationData.getTextName());

        // Runs after the images are set, so the animation acts on the icon and timer views as this
        // bind left them.
        if (mAnimationMode != AnimationMode.AnimationMode_none) {
            startTimerActionAnimation(position, holder, mAnimationMode);
        }
    }

    private boolean hasPurchaseItem(TopSituationListData situationData) {
        return situationData.isOwnItem();
    }

    /**
     * Shows the bundled "more" image in whichever slot (top or bottom) the item asks for, and
     * hides the other slot.
     */
    private void loadBtnMoreLocalResource(ViewHolder holder, final TopSituationListData situationData) {
        if (situationData.isBottomSeparatedImage()) {
            loadBtnMoreResImage(holder.binding.bottomSeparatedImage, holder.binding.topSeparatedImage, situationData);
        } else {
            loadBtnMoreResImage(holder.binding.topSeparatedImage, holder.binding.bottomSeparatedImage, situationData);
        }
    }

    private void loadBtnMoreResImage(ImageView imgShow, ImageView imgHide, final TopSituationListData situationData) {
        try {
            imgHide.setVisibility(View.GONE);
            imgShow.setVisibility(View.VISIBLE);

            // Loads the bundled bg_btn_more drawable scaled to the cell width; a tap reports the
            // tab genre, the separated URL and the item name.
            ImageLoader.loadImg(mContext, Integer.valueOf(R.drawable.bg_btn_more), scaleWidthBtnSituation, imgShow);
            imgShow.setOnClickListener(view -> {
                if (mSeparatedBtnClickListener != null) {
                    mSeparatedBtnClickListener.onSeparatedBtnClick(mCurrentTabGenre, situationData.getUrlSeparated(),
                            situationData.getItemName());
                }
            });


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out the separated banner first, then resets the button and icon views, then picks the
     * button and icon sources. Picking depends on three things: whether the item has its own icon
     * name, whether it is owned, and whether it is big.
     */
    private void loadDownloadResources(final ViewHolder holder, final TopSituationListData situationData,
                                       boolean hasPurchaseItem) {
        final String itemName = situationData.getItemName();

        // A banner name triggers a cached or downloaded image; without one, a tappable item still
        // gets the bundled "more" image, and otherwise both banner slots are hidden.
        if (!TextUtils.isEmpty(situationData.getSeparatedImage())) {
            File separatedFile = SituationImagesManager.getSituationImage(mContext, situationData.getSeparatedImage());
            if (separatedFile == null || !separatedFile.exists()) {
                // The download is async; by the time it finishes, the holder may be showing
                // another item, hence the isBoundTo checks in both callbacks.
                SituationImagesManager.downloadSituationImage(mContext, situationData.getSeparatedImage(),
                        new SituationImagesManager.OnLoadSituationImageListener() {
                            @Override
                            public void onFinish(File imgFile) {
                                if (isBoundTo(holder, situationData)) {
                                    loadSeparatedImageDownloaded(holder, imgFile, situationData);
                                }
                            }

                            @Override
                            public void onFailed() {
                                if (!isBoundTo(holder, situationData)) {
                                    return;
                                }
                                try {
                                    // A failed download falls back exactly as if the item had no
                                    // banner name at all.
                                    if (situationData.isTappableSeparatedImage()) {
                                        loadBtnMoreLocalResource(holder, situationData);
                                    } else {
                                        holder.binding.topSeparatedImage.setVisibility(View.GONE);
                                        holder.binding.bottomSeparatedImage.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                loadSeparatedImageDownloaded(holder, separatedFile, situationData);
            }
        } else {
            if (situationData.isTappableSeparatedImage()) {
                loadBtnMoreLocalResource(holder, situationData);
            } else {
                holder.binding.topSeparatedImage.setVisibility(View.GONE);
                holder.binding.bottomSeparatedImage.setVisibility(View.GONE);
            }
        }


        // Recycled holders keep the visibility and disabled state of whatever they last showed, so
        // every bind first resets to the static button, the static icon and no spinner or timer.
        holder.binding.btnGifSituation.setVisibility(View.GONE);
        holder.binding.imageButtonSituationButton.setVisibility(View.VISIBLE);

        holder.binding.gifImageViewSituationIcon.setVisibility(View.GONE);
        holder.binding.imageViewSituationIcon.setVisibility(View.VISIBLE);
        holder.binding.progressBar.setVisibility(View.GONE);
        holder.binding.imageViewSituationIconTimer.setVisibility(View.GONE);

        holder.binding.imageButtonSituationButton.setDisableOff();
        holder.binding.gifImageButtonSituationButton.setDisableOff();
        holder.binding.imageViewSituationIcon.setDisableOff();
        holder.binding.gifImageViewSituationIcon.setDisableOff();

        //icon Image
        if (TextUtils.isEmpty(situationData.getImgIconName())) {
            //button
            File btnFile = SituationImagesManager.getSituationImage(mContext, situationData.getImgButtonName());

            // Button-only items that are owned try the cached file, then a bundled drawable named
            // after the image. If neither exists, big cells download the button, while small cells
            // show a grey placeholder with a spinner that stays until a later bind.
            if (hasPurchaseItem) {

                if (btnFile != null && btnFile.exists()) {
                    loadBtnImageDownloaded(false, holder, btnFile, itemName, "onCreate");
                } else {
                    int buttonResId = getImageResourceId(situationData.getImgButtonName());

                    // getImageResourceId returns 0 when no bundled drawable has that name.
                    if (buttonResId == 0) {
                        if (situationData.getSize().equals("big")) {
                            dlBtnImage(false, holder, itemName, situationData);
                        } else {
                            //small square without image
                            holder.binding.imageViewSituationIcon.setVisibility(View.INVISIBLE);
                            holder.binding.progressBar.setVisibility(View.VISIBLE);
                            holder.binding.imageButtonSituationButton.setImageDrawable(btnSmallGreyDf);
                        }
                    } else {
                        holder.binding.imageButtonSituationButton.setImageResource(buttonResId);
                        holder.binding.imageViewSituationIcon.setVisibility(View.INVISIBLE);
                        // The timer icon takes the icon slot even though this item has no icon of
                        // its own.
                        if (mIsTimerMode) {
                            setTimerIcon(holder);
                        }
                    }
                }

            } else {
                // Unowned small cells never load their button: they always show the grey box with
                // a cart. Unowned big cells load the real button with the cart overlaid
                // (showCartIcon true).
                if (!situationData.getSize().equals("big")) {
                    //small rectangle with cart icon
                    holder.binding.imageButtonSituationButton.setImageDrawable(btnSmallGreyDf);
                    holder.binding.imageViewSituationIcon.setImageResource(R.drawable.icon_cart);
                } else {
                    if (btnFile != null && btnFile.exists()) {
                        loadBtnImageDownloaded(true, holder, btnFile, itemName, "onCreate");
                    } else {
                        int buttonResId = getImageResourceId(situationData.getImgButtonName());

                        if (buttonResId == 0) {
                            dlBtnImage(true, holder, itemName, situationData);
                        } else {
                            holder.binding.imageButtonSituationButton.setImageResource(buttonResId);
                            holder.binding.imageViewSituationIcon.setImageResource(R.drawable.icon_cart);
                        }
                    }
                }

            }

        } else {
            //has both icon and button
            File btnFile = SituationImagesManager.getSituationImage(mContext, situationData.getImgButtonName());
            // Both files are looked up before branching, but the unowned branch below only uses
            // btnFile.
            File iconFile = SituationImagesManager.getSituationImage(mContext, situationData.getImgIconName());

            if (hasPurchaseItem) {

                // Both cached: load both right away, with no download.
                if (btnFile != null && btnFile.exists() && iconFile != null && iconFile.exists()) {

                    loadBtnAndIconImageDownloaded(holder, btnFile, iconFile, itemName, "onCreate");
                } else if (btnFile != null && btnFile.exists()) {
                    //icon false
                    loadBtnImageDownloaded(false, holder, btnFile, itemName, "onCreate");

                    // Only the button is cached, so the icon is fetched alone; in timer mode the
                    // download is skipped because the timer icon would cover it anyway.
                    if (!mIsTimerMode) {
                        dlIconImage(holder, itemName, situationData);
                    }
                } else {
                    //both false
                    int buttonResId = getImageResourceId(situationData.getImgButtonName());
                    int iconResId = getImageResourceId(situationData.getImgIconName());

                    // If either bundled drawable is missing, both images are fetched together,
                    // while the placeholder (big or small default button) and a spinner hold the
                    // cell.
                    if (buttonResId == 0 || iconResId == 0) {
                        holder.binding.imageViewSituationIcon.setVisibility(View.INVISIBLE);
                        holder.binding.progressBar.setVisibility(View.VISIBLE);

                        holder.binding.imageButtonSituationButton.setImageDrawable(situationData.getSize().equals("big") ? btnBigDf : btnSmallDf);

                        SituationImagesManager.downloadBtnAndIconSituationImage(mContext, situationData.getImgButtonName(), situationData.getImgIconName(),
                                new SituationImagesManager.OnLoadBtnAndIconImageListener() {
                                    @Override
                                    public void onFinish(File buttonFile, File iconFile) {
                                        if (isBoundTo(holder, situationData)) {
                                            loadBtnAndIconImageDownloaded(holder, buttonFile, iconFile, itemName, "onDLFinished");
                                        }
                                    }

                                    @Override
                                    public void onFailed() {
                                        // On failure the spinner and placeholder stay as they are.
                                        logDebug(itemName, "downloadBtnAndIconSituationImage->onFailed");
                                    }
                                });
                    } else {
                        holder.binding.imageButtonSituationButton.setImageResource(buttonResId);
                        holder.binding.imageViewSituationIcon.setImageResource(iconResId);
                        if (mIsTimerMode) {
                            setTimerIcon(holder);
                        }
                    }
                }

            } else {//not purchased
                // Unowned cells follow the same rules as the button-only case; the item's own icon
                // is never shown until it is bought.
                if (!situationData.getSize().equals("big")) {
                    //small rectangle with cart icon
                    holder.binding.imageButtonSituationButton.setImageDrawable(btnSmallGreyDf);
                    holder.binding.imageViewSituationIcon.setImageResource(R.drawable.icon_cart);
                } else {
                    if (btnFile != null && btnFile.exists()) {
                        //icon false
                        loadBtnImageDownloaded(true, holder, btnFile, itemName, "onCreate");
                    } else {
                        //both false
                        int buttonResId = getImageResourceId(situationData.getImgButtonName());

                        if (buttonResId == 0) {
                            dlBtnImage(true, holder, itemName, situationData);
                        } else {
                            holder.binding.imageButtonSituationButton.setImageResource(buttonResId);
                            holder.binding.imageViewSituationIcon.setImageResource(R.drawable.icon_cart);
                        }
                    }
                }
            }
        }

    }

    /**
     * Every caller reaches this only for big items, which is why the placeholder is always the big
     * default button; the spinner stays until the download finishes.
     */
    private void dlBtnImage(boolean showCartIcon, ViewHolder holder, final String itemName,
                            final TopSituationListData situationData) {
        holder.binding.imageViewSituationIcon.setVisibility(View.INVISIBLE);
        holder.binding.progressBar.setVisibility(View.VISIBLE);

        holder.binding.imageButtonSituationButton.setImageDrawable(btnBigDf);

        SituationImagesManager.downloadSituationImage(mContext, situationData.getImgButtonName(),
                new SituationImagesManager.OnLoadSituationImageListener() {
                    @Override
                    public void onFinish(File imgFile) {
                        if (isBoundTo(holder, situationData)) {
                            loadBtnImageDownloaded(showCartIcon, holder, imgFile, itemName, "onDLFinished");
                        }
                    }

                    @Override
                    public void onFailed() {
                        logDebug(itemName, "downloadBtn->onFailed");
                    }
                });
    }

    /**
     * Hides the icon behind a spinner while only the icon is fetched; the button was already set
     * by the caller.
     */
    private void dlIconImage(ViewHolder holder, final String itemName, final TopSituationListData situationData) {
        holder.binding.imageViewSituationIcon.setVisibility(View.INVISIBLE);
        holder.binding.progressBar.setVisibility(View.VISIBLE);

        SituationImagesManager.downloadSituationImage(mContext, situationData.getImgIconName(),
                new SituationImagesManager.OnLoadSituationImageListener() {
                    @Override
                    public void onFinish(File imgFile) {
                        if (isBoundTo(holder, situationData)) {
                            loadIconImageDownloaded(holder, imgFile, itemName);
                        }
                    }

                    @Override
                    public void onFailed() {
                        logDebug(itemName, "downloadIcon->onFailed");
                    }
                });
    }

    /**
     * Puts the banner in the top or bottom slot according to the item, hiding the other slot so a
     * recycled holder does not show both.
     */
    private void loadSeparatedImageDownloaded(ViewHolder holder, File separatedFile, final TopSituationListData situationData) {
        try {
            if (situationData.isBottomSeparatedImage()) {
                loadSeparatedImage(holder.binding.bottomSeparatedImage, holder.binding.topSeparatedImage, separatedFile, situationData);
            } else {
                loadSeparatedImage(holder.binding.topSeparatedImage, holder.binding.bottomSeparatedImage, separatedFile, situationData);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void loadSeparatedImage(ImageView imgShow, ImageView imgHide, File separatedFile, final TopSituationListData situationData) {
        try {
            imgHide.setVisibility(View.GONE);
            imgShow.setVisibility(View.VISIBLE);

            // GIF or still image is decided by the item's banner name, not by the name of the file
            // that was found.
            if (situationData.getSeparatedImage().endsWith(".gif")) {
                ImageLoader.loadGif(mContext, separatedFile, scaleWidthBtnSituation, imgShow);
            } else {
                ImageLoader.loadImg(mContext, separatedFile, scaleWidthBtnSituation, imgShow);
            }

            // The click listener is attached only for tappable banners.
            if (situationData.isTappableSeparatedImage()) {
                imgShow.setOnClickListener(view -> {
                    if (mSeparatedBtnClickListener != null) {
                        mSeparatedBtnClickListener.onSeparatedBtnClick(mCurrentTabGenre, situationData.getUrlSeparated(),
                                situationData.getItemName());
                    }
                });
            }


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes handleTimer false so the button loader leaves the icon alone; the icon loader below
     * shows the icon or timer. If the icon file is missing, the spinner stays, or the timer icon
     * replaces it in timer mode.
     */
    private void loadBtnAndIconImageDownloaded(ViewHolder holder, File btnFile, File iconFile,
                                               String itemName, String from) {
        try {
            loadBtnImageDownloaded(false, false, holder, btnFile, itemName, from);
            if (null != iconFile && iconFile.exists()) {
                loadIconImageDownloaded(holder, iconFile, itemName);
            } else {
                holder.binding.progressBar.setVisibility(View.VISIBLE);
                holder.binding.imageViewSituationIcon.setVisibility(View.GONE);
                if (mIsTimerMode) {
                    setTimerIcon(holder);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Convenience form that lets the button loader also manage the icon slot (handleTimer true).
     */
    private void loadBtnImageDownloaded(boolean showCartIcon, ViewHolder holder, File btnFile,
                                        String itemName, String from) {
        loadBtnImageDownloaded(true, showCartIcon, holder, btnFile, itemName, from);
    }

    /**
     * handleTimer lets this method set the icon slot: either the cart when showCartIcon is true,
     * or hidden and possibly replaced by the timer. Whether the button is animated is decided by
     * the file name's extension.
     */
    private void loadBtnImageDownloaded(boolean handleTimer, boolean showCartIcon, ViewHolder holder, File btnFile,
                                        String itemName, String from) {
        try {
            boolean isGif = btnFile.getName().endsWith(".gif");
            if (handleTimer) {
                if (showCartIcon) {
                    holder.binding.imageViewSituationIcon.setImageResource(R.drawable.icon_cart);
                    holder.binding.imageViewSituationIcon.setVisibility(View.VISIBLE);
                } else {
                    // Behind a GIF button the icon is removed (GONE); behind a still button it is
                    // only INVISIBLE, so it keeps its space in the layout.
                    holder.binding.imageViewSituationIcon.setVisibility(isGif ? View.GONE : View.INVISIBLE);
                    // handle timer
                    if (mIsTimerMode) {
                        setTimerIcon(holder);
                    }
                }
            }
            holder.binding.progressBar.setVisibility(View.GONE);

            // A GIF button is shown through btnGifSituation with its GIF view inside, and the
            // static button is hidden; both share the click handler set in onCreateViewHolder.
            if (isGif) {
                holder.binding.btnGifSituation.setVisibility(View.VISIBLE);
                holder.binding.imageButtonSituationButton.setVisibility(View.GONE);
                ImageLoader.loadGif(mContext, btnFile, scaleWidthBtnSituation, holder.binding.gifImageButtonSituationButton);
            } else {
                // The decoded bitmap can be null, in which case the button shows nothing; the null
                // check is only logged.
                Bitmap buttonBitmap = TopSituationIOUtil.loadSituationListResourceBitmap(btnFile.getAbsolutePath());
                holder.binding.imageButtonSituationButton.setImageBitmap(buttonBitmap);

                logDebug(itemName, "loadBtnImageDownloaded.from:" + from + "-buttonBitmap!=null:" + (buttonBitmap != null));
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void onDLBtnImagePremiumFailed(ViewHolder holder) {
        try {
            holder.binding.imageViewSituationIcon.setImageResource(R.drawable.icon_cart);
            holder.binding.imageViewSituationIcon.setVisibility(View.VISIBLE);
            holder.binding.progressBar.setVisibility(View.GONE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the spinner and shows whichever icon view, GIF or static, matches the file's
     * extension, scaled to the icon width.
     */
    private void loadIconImageDownloaded(ViewHolder holder, File iconFile, String itemName) {
        try {
            holder.binding.progressBar.setVisibility(View.GONE);
            boolean isGif = iconFile.getName().endsWith(".gif");
            if (isGif) {
                holder.binding.gifImageViewSituationIcon.setVisibility(View.VISIBLE);
                holder.binding.imageViewSituationIcon.setVisibility(View.GONE);
                ImageLoader.loadGif(mContext, iconFile, scaleWidthIcon, holder.binding.gifImageViewSituationIcon);
            } else {
                holder.binding.gifImageViewSituationIcon.setVisibility(View.GONE);
                holder.binding.imageViewSituationIcon.setVisibility(View.VISIBLE);
                Bitmap iconBitmap = TopSituationIOUtil.loadSituationListResourceBitmap(iconFile.getAbsolutePath());
                holder.binding.imageViewSituationIcon.setImageBitmap(iconBitmap);

                logDebug(itemName, "loadIconImageDownloaded.iconBitmap!=null:" + (iconBitmap != null));
            }

            // In timer mode the timer icon is applied after loading, so it overrides the icon that
            // was just set.
            if (mIsTimerMode) {
                setTimerIcon(holder);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setIndicator(ViewHolder holder) {
        holder.binding.imageViewSituationIcon.setVisibility(View.INVISIBLE);
        holder.binding.gifImageViewSituationIcon.setVisibility(View.GONE);
        holder.binding.imageViewSituationIconTimer.setVisibility(View.GONE);
        holder.binding.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the timer icon in the icon slot, hiding both normal icon views and the spinner.
     */
    private void setTimerIcon(ViewHolder holder) {
        holder.binding.imageViewSituationIcon.setVisibility(View.GONE);
        holder.binding.gifImageViewSituationIcon.setVisibility(View.GONE);
        holder.binding.imageViewSituationIconTimer.setVisibility(View.VISIBLE);
        holder.binding.progressBar.setVisibility(View.GONE);
    }

    /**
     * Strips a 4-character ".png" or ".gif" suffix, so "btn_a.png" becomes "btn_a", then looks up
     * a drawable by that name; 0 means none is bundled.
     */
    private int getImageResourceId(String imgResName) {
        if (!TextUtils.isEmpty(imgResName) && (imgResName.endsWith(".png") || imgResName.endsWith(".gif"))) {
            imgResName = imgResName.substring(0, imgResName.length() - 4);
        }
        return mContext.getResources().getIdentifier(imgResName, "drawable", mContext.getPackageName());
    }

    @Override
    public int getItemCount() {
        return arrayList != null ? arrayList.size() : 0;
    }

    /**
     * Passing true selects the normal-icon animation and false the timer-icon animation, then
     * rebinds every cell so each bind starts that animation.
     */
    public void notifyDataSetChanged(boolean isTimerMode) {
        if (isTimerMode) {
            mAnimationMode = AnimationMode.AnimationMode_normalMode;
        } else {
            mAnimationMode = AnimationMode.AnimationMode_timerMode;
        }
        super.notifyDataSetChanged();
    }

    private void startTimerActionAnimation(int position, ViewHolder holder, AnimationMode animationMode) {
        // AnimationMode_normalMode maps to ANIMATION_SHOW_NORMAL_ICON; any other mode that reaches
        // here maps to ANIMATION_SHOW_TIMER_ICON.
        int animationType = animationMode == AnimationMode.AnimationMode_normalMode ? TopSituationListAdapterAnimation.ANIMATION_SHOW_NORMAL_ICON : TopSituationListAdapterAnimation.ANIMATION_SHOW_TIMER_ICON;
        mAdapterAnimation.startAnimation(position,
                holder.binding.imageViewSituationIcon,
                holder.binding.imageViewSituationIconTimer, animationType);
    }

    /**
     * Compares by identity (==), so the holder counts as bound only if it still shows this exact
     * data object. A list refilled with equal but new objects makes pending downloads skip their
     * update.
     */
    private boolean isBoundTo(ViewHolder holder, TopSituationListData data) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && pos < getItemCount() && getItem(pos) == data;
    }

    public TopSituationListData getItem(int position) {
        return arrayList.get(position);
    }


    /**
     * Inner class that reads the adapter's scale fields, which the constructor sets before any
     * holder exists. Sizes are fixed per view type at creation, so they stay valid because
     * RecyclerView reuses holders only within the same view type.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CellTopSituationListBinding binding;

        ViewHolder(View itemView, int viewType) {
            super(itemView);
            binding = CellTopSituationListBinding.bind(itemView);
            binding.topSeparatedImage.getLayoutParams().width = scaleWidthBtnSituation;
            binding.bottomSeparatedImage.getLayoutParams().width = scaleWidthBtnSituation;
            binding.imageButtonSituationButton.getLayoutParams().width = scaleWidthBtnSituation;
            // Big cells use the 71-unit height and normal cells the 43.5-unit height; both scale
            // by scaleValue.
            binding.imageButtonSituationButton.getLayoutParams().height = (viewType == BIG_SIZE) ? scaleHeightBtnSituation :
                    scaleHeightBtnSituationNormal;

            binding.imageButtonSituationButton.setImageDrawable((viewType == BIG_SIZE) ? btnBigDf : btnSmallDf);

            binding.gifImageButtonSituationButton.getLayoutParams().width = scaleWidthBtnSituation;
            binding.gifImageButtonSituationButton.setImageDrawable((viewType == BIG_SIZE) ? btnBigDf : btnSmallDf);


            // New params replace the layout's own params for the icon container; only normal cells
            // are centered vertically.
            RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (viewType != BIG_SIZE) {
                frameParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            binding.frameContainerIcon.setLayoutParams(frameParams);


            //Icon
            resizeIcon(binding.imageViewSituationIcon, viewType == BIG_SIZE, true);
            resizeIcon(binding.gifImageViewSituationIcon, viewType == BIG_SIZE, false);
            resizeIcon(binding.imageViewSituationIconTimer, viewType == BIG_SIZE, true);

            //progressbar
            RelativeLayout.LayoutParams progressBarParams = (RelativeLayout.LayoutParams) binding.progressBar.getLayoutParams();
            // At scaleValue 2.0 the spinner is 60 x 60 px, with a 10 px left margin and a 14 px
            // top margin.
            progressBarParams.width = (int) (30f * scaleValue);
            progressBarParams.height = (int) (30f * scaleValue);
            progressBarParams.leftMargin = (int) (5f * scaleValue);
            progressBarParams.topMargin = (int) (7f * scaleValue);
            binding.progressBar.setLayoutParams(progressBarParams);


            //title
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (120f * scaleValue),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The title is 120 units wide, sits 4 units to the right of the icon container, and
            // wraps its height.
            layoutParams.leftMargin = (int) (4f * scaleValue);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.frameContainerIcon);

            // Big cells pin the title near the top; normal cells center it vertically and keep a
            // 16-unit gap on the right.
            if (viewType == BIG_SIZE) {
                layoutParams.topMargin = (int) (10f * scaleValue);
                layoutParams.rightMargin = 0;
            } else {
                layoutParams.topMargin = 0;
                layoutParams.rightMargin = (int) (16f * scaleValue);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }


            binding.textViewSituationTitle.setLayoutParams(layoutParams);
        }

        /**
         * Every icon view gets the scaled width, but only static icons get a fixed height, so the
         * GIF icon keeps its own height. Big cells add a 1-unit top margin; normal cells add 2
         * units of bottom padding instead.
         */
        private void resizeIcon(View iconView, boolean isBigImgBtn, boolean isPng) {
            iconView.getLayoutParams().width = scaleWidthIcon;
            if (isPng) {
                iconView.getLayoutParams().height = scaleHeightIcon;
            }
            ((FrameLayout.LayoutParams) iconView.getLayoutParams()).topMargin = (isBigImgBtn ? (int) (1f * scaleValue) : 0);
            iconView.setPadding((int) (2f * scaleValue), 0, 0, (isBigImgBtn ? 0 : (int) (2f * scaleValue)));
        }
    }


    private void logDebug(String itemName, String msg) {
    }
}
