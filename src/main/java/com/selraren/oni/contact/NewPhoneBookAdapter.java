/*
 * Binds a list of TopSituationListData to rows showing a name, a character, new, expiration and
 * premium labels, and either a thumbnail or an icon over a background. onBindViewHolder first
 * resets the recycled row. For premium items not owned it then shows a grey cart tile; for all
 * others it calls loadDownloadResources. That method prefers files already stored by
 * SituationImagesManager, then bundled drawables looked up by name, and otherwise starts a
 * download. Each download callback applies its image only if isBoundTo confirms the holder still
 * shows the same item. Dates are compared by day-of-year against device time shifted by
 * OniApplication.getDistanceTime().
 */
package com.selraren.oni.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.datamanager.SituationImagesManager;
import com.selraren.oni.situationlist.obj.TopSituationListData;
import com.selraren.oni.situationlist.provider.io.TopSituationIOUtil;
import com.selraren.oni.view.AutoshrinkTextView;
import com.selraren.oni.view.SelectableRoundedImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class NewPhoneBookAdapter extends RecyclerView.Adapter<NewPhoneBookAdapter.ViewHolder> {

    /**
     * Density divided by 1.5, used as the multiplier for crop sizes; e.g. density 3.0 gives 2.0,
     * so a 72-unit crop becomes 144 pixels.
     */
    private float destiny;
    /**
     * Pixel size for GIF icons, 53 dp; at density 2.0 it is 106.
     */
    private int scaleWidthIcon;
    /**
     * Side length in pixels of the square thumbnail, 56 dp; at density 2.0 it is 112.
     */
    private int scaleImgThumb;
    /**
     * When true, rows that go through loadDownloadResources show iconTimer; the unowned premium
     * path leaves it hidden.
     */
    private boolean isTimerMode = false;
    private Context mContext;
    /**
     * Held by reference as passed in; getItemCount treats null as an empty list.
     */
    private ArrayList<TopSituationListData> arrayList;
    private OnClickSituationPhoneBook mClickListener;

    public NewPhoneBookAdapter(Context context, ArrayList<TopSituationListData> data, boolean isTimerMode, OnClickSituationPhoneBook listener) {
        this.mContext = context;
        this.arrayList = data;
        this.isTimerMode = isTimerMode;
        destiny = context.getResources().getDisplayMetrics().density / 1.5f;
        scaleWidthIcon = (int) (53 * context.getResources().getDisplayMetrics().density);
        scaleImgThumb = (int) (56 * context.getResources().getDisplayMetrics().density);
        mClickListener = listener;
    }

    /**
     * notifyDataSetChanged rebinds every row, so each row's iconTimer visibility follows the new
     * mode.
     */
    public void setTimerMode(boolean isTimerMode) {
        this.isTimerMode = isTimerMode;
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_situation_phone_book, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The listener is attached once per holder and reads the adapter position at click time,
        // so it stays correct after recycling. A click while the position is NO_POSITION makes
        // getItem throw, and the catch absorbs it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mClickListener != null) {
                        mClickListener.onClickSituation(getItem(holder.getAdapterPosition()));
                    }
                } catch (Exception e) {

                }
            }
        });
        return holder;
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TopSituationListData data = getItem(position);

        holder.tvName.setText(data.getTextName());
        holder.tvChara.setText(data.getCharaName());

        boolean isNewSituation = isNewSituation(data.getStartDate());
        holder.labelNew.setVisibility(isNewSituation ? View.VISIBLE : View.GONE);

        // getExpireTime gives -1 when no label should show, 0 for an end date of today (shown as
        // the until-today text) and 1 to 30 for days left. Any negative value hides the label.
        int expireTime = getExpireTime(data.getEndDate());
        boolean isHaveExpiration = expireTime >= 0;
        holder.labelExpiration.setVisibility(isHaveExpiration ? View.VISIBLE : View.GONE);
        if (expireTime > 0) {
            holder.labelExpiration.setText(mContext.getString(R.string.label_expiration, expireTime));
        } else {
            holder.labelExpiration.setText(mContext.getString(R.string.label_until_today));
        }

        // getCategory must be non-null here, or bind throws a NullPointerException.
        holder.labelPremium.setVisibility(data.getCategory().equals("premium") ? View.VISIBLE : View.GONE);

        // Holders are recycled, so every state a previous item may have set is reset: timer,
        // progress and thumbnail hidden, icon frame shown.
        holder.iconTimer.setVisibility(View.GONE);
        holder.vProgress.setVisibility(View.GONE);
        holder.imgThumbnail.setVisibility(View.GONE);
        holder.frameContentIcon.setVisibility(View.VISIBLE);

        // Pending Glide loads on both image views are cancelled before the bitmaps are cleared, so
        // a GIF requested for the previous item cannot land in this row later.
        Glide.with(mContext).clear(holder.icon);
        Glide.with(mContext).clear(holder.imgThumbnail);
        holder.icon.setImageBitmap(null);
        holder.imgBg.setImageBitmap(null);
        holder.imgThumbnail.setImageBitmap(null);

        // Unowned premium items get the fixed cart tile and never start a download.
        if (data.getCategory().equals("premium") && !data.isOwnItem()) {
           scaleAnSetItemNotPurchase(holder);
        } else {
            loadDownloadResources(holder, data);
        }
    }

    /**
     * Turns an asset file name into a drawable resource ID by removing a four-character .png or
     * .gif suffix, e.g. icon_a.png becomes icon_a. getIdentifier returns 0 when no such drawable
     * exists, and callers read 0 as "not bundled".
     */
    private int getImageResourceId(String assetsName) {
        if (!TextUtils.isEmpty(assetsName) && (assetsName.endsWith(".png") || assetsName.endsWith(".gif"))) {
            assetsName = assetsName.substring(0, assetsName.length() - 4);
        }
        return this.mContext.getResources().getIdentifier(assetsName, "drawable", this.mContext.getPackageName());
    }

    /**
     * Both bitmaps are cropped, not resized: the grey background through scaleAndSetBg, and the
     * cart icon to a square of 71 times destiny from its top-left corner.
     */
    private void scaleAnSetItemNotPurchase(ViewHolder holder) {
        try {
            holder.imgThumbnail.setVisibility(View.GONE);
            holder.frameContentIcon.setVisibility(View.VISIBLE);
            Bitmap bg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_btn_grey);
            scaleAndSetBg(holder, bg, true);
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_cart);
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) (71 * destiny), (int) (71 * destiny));
            holder.icon.setImageBitmap(scaledBitmap);
        } catch (Exception e){
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Crops a square from the bitmap with Bitmap.createBitmap. With isScale the region starts at
     * 3×destiny and spans 73×destiny (at density 3.0: offset 6, size 146). Without it the region
     * is fixed at offset 3 and size 73 pixels, which is used for downloaded files. A region past
     * the bitmap edge, or a null bitmap, throws; the catch then leaves imgBg as it was.
     */
    private void scaleAndSetBg(ViewHolder holder, Bitmap bitmap, boolean isScale) {
        try {
            Bitmap scaledBitmap;
            if (isScale) {
                scaledBitmap = Bitmap.createBitmap(bitmap, (int) (3 * destiny), (int) (3 * destiny), (int) (73 * destiny), (int) (73 * destiny));
            } else {
                scaledBitmap = Bitmap.createBitmap(bitmap, 3, 3, 73, 73);
            }
            holder.imgBg.setImageBitmap(scaledBitmap);
        } catch (Exception e){
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Crops the icon the same way from the origin: 72×destiny pixels when isScale is set, a fixed
     * 72 pixels for downloaded files. A null bitmap or an out-of-range region is caught, and the
     * icon stays empty.
     */
    private void scaleAndSetIcon(ViewHolder holder, Bitmap bitmap, boolean isScale) {
        try {
            Bitmap scaledIcon;
            if (isScale) {
                scaledIcon = Bitmap.createBitmap(bitmap, 0, 0, (int) (72 * destiny), (int) (72 * destiny));
            } else {
                scaledIcon = Bitmap.createBitmap(bitmap, 0, 0, 72, 72);
            }
            holder.icon.setImageBitmap(scaledIcon);
        } catch (Exception e){
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void loadLocalResources(ViewHolder holder, final TopSituationListData data) {
        holder.imgThumbnail.setVisibility(View.GONE);
        holder.frameContentIcon.setVisibility(View.VISIBLE);
        if (isTimerMode) {
            holder.iconTimer.setVisibility(View.VISIBLE);
        }
        int iconId = getImageResourceId(data.getImgIconName());
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), iconId);

        scaleAndSetIcon(holder, bitmap, true);
        int bgId = getImageResourceId(data.getImgButtonName());
        if (bgId != 0){
            Bitmap bg = BitmapFactory.decodeResource(mContext.getResources(), bgId);
            scaleAndSetBg(holder, bg, true);
        } else {
            Bitmap buttonBg = BitmapFactory.decodeResource(mContext.getResources(), data.getSize().equals("big") ? R.drawable.btn_big : R.drawable.btn_small);
            scaleAndSetBg(holder, buttonBg, true);
        }
    }

    /**
     * Chooses between the thumbnail layout and the icon-over-background layout. A non-empty
     * thumbnail name always wins and shows imgThumbnail alone. Otherwise the background and the
     * icon are each resolved in turn: stored file, then bundled drawable, then download.
     */
    private void loadDownloadResources(final ViewHolder holder, final TopSituationListData data) {
        if (isTimerMode) {
            holder.iconTimer.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(data.getImgThumbContactName())) {
            File file = SituationImagesManager.getSituationImage(mContext, data.getImgThumbContactName());
            if (file != null && file.exists()) {
                loadThumbImageDownloaded(holder, file);
            } else {
                // The progress view stays visible until loadThumbImageDownloaded or onFailed hides
                // it for this same item.
                holder.vProgress.setVisibility(View.VISIBLE);
                SituationImagesManager.downloadSituationImage(mContext, data.getImgThumbContactName(), new SituationImagesManager.OnLoadSituationImageListener() {
                    @Override
                    public void onFinish(File file) {
                        // The callback may arrive after the holder has been rebound to another
                        // row, so the file is applied only if the holder still shows this data.
                        if (isBoundTo(holder, data)) {
                            loadThumbImageDownloaded(holder, file);
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (isBoundTo(holder, data)) {
                            holder.vProgress.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } else {
            holder.imgThumbnail.setVisibility(View.GONE);
            holder.frameContentIcon.setVisibility(View.VISIBLE);
            // Background lookup order: stored download, then bundled drawable, then a big or small
            // default button while the named image downloads.
            File bgImageDownloaded = SituationImagesManager.getSituationImage(mContext, data.getImgButtonName());

            if (bgImageDownloaded != null && bgImageDownloaded.exists()) {
                loadBgImageDownloaded(holder, bgImageDownloaded);
            } else {
                int bgResource = getImageResourceId(data.getImgButtonName());
                // With no bundled drawable, the size-based default shows at once and is replaced
                // when the download finishes; a failed download keeps the default.
                if (bgResource == 0) {
                    Bitmap buttonBg = BitmapFactory.decodeResource(mContext.getResources(), data.getSize().equals("big") ? R.drawable.btn_big : R.drawable.btn_small);
                    scaleAndSetBg(holder, buttonBg, true);
                    SituationImagesManager.downloadSituationImage(mContext, data.getImgButtonName(), new SituationImagesManager.OnLoadSituationImageListener() {
                        @Override
                        public void onFinish(File file) {
                            if (isBoundTo(holder, data)) {
                                loadBgImageDownloaded(holder, file);
                            }
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                } else {
                    Bitmap bg = BitmapFactory.decodeResource(mContext.getResources(), bgResource);
                    scaleAndSetBg(holder, bg, true);
                }

            }

            // The icon lookup mirrors the background, except that a missing icon shows the
            // progress view instead of a placeholder.
            File iconImageDownloaded = SituationImagesManager.getSituationImage(mContext, data.getImgIconName());

            if (iconImageDownloaded != null && iconImageDownloaded.exists()) {
                loadIconImageDownloaded(holder, iconImageDownloaded);
            } else {
                int iconResource = getImageResourceId(data.getImgIconName());

                if (iconResource != 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), iconResource);
                    scaleAndSetIcon(holder, bitmap, true);
                } else {
                    holder.vProgress.setVisibility(View.VISIBLE);
                    SituationImagesManager.downloadSituationImage(mContext, data.getImgIconName(), new SituationImagesManager.OnLoadSituationImageListener() {
                        @Override
                        public void onFinish(File file) {
                            if (isBoundTo(holder, data)) {
                                loadIconImageDownloaded(holder, file);
                            }
                        }

                        @Override
                        public void onFailed() {
                            if (isBoundTo(holder, data)) {
                                holder.vProgress.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Switches the row to thumbnail mode and hides progress. GIFs go through Glide as a locked
     * GifDrawable fitted to scaleImgThumb. Other files are decoded and stretched to a
     * scaleImgThumb square, without keeping the aspect ratio.
     */
    private void loadThumbImageDownloaded(ViewHolder holder, File file) {
        try {
            holder.imgThumbnail.setVisibility(View.VISIBLE);
            holder.frameContentIcon.setVisibility(View.GONE);
            holder.vProgress.setVisibility(View.GONE);
            if (file.getName().endsWith(".gif")) {

                Glide.with(mContext).as(GifDrawable.class).transition(new DrawableTransitionOptions())
                        .apply(new RequestOptions().override(scaleImgThumb).fitCenter().decode(GifDrawable.class).lock()).load(file).into(holder.imgThumbnail);
            } else {
                Bitmap bitmap = TopSituationIOUtil.loadSituationListResourceBitmap(file.getAbsolutePath());
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaleImgThumb, scaleImgThumb, false);
                holder.imgThumbnail.setImageBitmap(scaledBitmap);
            }
        } catch (Exception e){
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloaded backgrounds use the fixed, unscaled crop in scaleAndSetBg.
     */
    private void loadBgImageDownloaded(ViewHolder holder, File file) {
        try {
            Bitmap bitmap = TopSituationIOUtil.loadSituationListResourceBitmap(file.getAbsolutePath());
            scaleAndSetBg(holder, bitmap, false);
        } catch (Exception e){
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void loadIconImageDownloaded(ViewHolder holder, File file) {
        try {
            // Progress is hidden before decoding, so a failed decode still clears it. GIFs load
            // through Glide sized to scaleWidthIcon; other files use the fixed 72-pixel crop.
            holder.vProgress.setVisibility(View.GONE);
            if (file.getName().endsWith(".gif")) {
                try {
                    Glide.with(mContext).as(GifDrawable.class).transition(new DrawableTransitionOptions())
                            .apply(new RequestOptions().override(scaleWidthIcon).fitCenter().decode(GifDrawable.class).lock()).load(file).into(holder.icon);
                }catch (Exception e){
                    e.printStackTrace();

                }
            } else {
                Bitmap bitmap = TopSituationIOUtil.loadSituationListResourceBitmap(file.getAbsolutePath());
                scaleAndSetIcon(holder, bitmap, false);
            }
        } catch (Exception e){
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the days from today to the end date when both fall in the same calendar year and the
     * gap is at most 30; otherwise it returns -1. Empty or unparseable input also gives -1. For
     * example, with today as day 100: end day 110 returns 10, end day 140 returns -1, and past end
     * day 95 returns -5.
     */
    private  int getExpireTime(String date) {
        try {
            if (!TextUtils.isEmpty(date)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(calendar.getTimeInMillis() + OniApplication.getDistanceTime());
                OniApplication.debugTime(calendar.getTimeInMillis(), "getExpireTime");
                int currentYear = calendar.get(Calendar.YEAR);
                int currentDayYear = calendar.get(Calendar.DAY_OF_YEAR);
                // The parsed date reuses the same Calendar instance, so the current year and day
                // must be read before this call overwrites them.
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
                int endYear = calendar.get(Calendar.YEAR);
                int endDayYear = calendar.get(Calendar.DAY_OF_YEAR);
                if (currentYear != endYear) {
                    return -1;
                } else {
                    int times =  endDayYear - currentDayYear;
                    if (times > 30) {
                        return -1;
                    } else {
                        return times;
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * True when the start date is in the current year and at most 30 days before today. With today
     * as day 100: start day 75 gives 25 (true) and start day 60 gives 40 (false). A start day
     * later in the same year gives a negative difference and also returns true. A different year,
     * empty input or unparseable input returns false.
     */
    private boolean isNewSituation(String date) {
        try {
            if (!TextUtils.isEmpty(date)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(calendar.getTimeInMillis() + OniApplication.getDistanceTime());
                OniApplication.debugTime(calendar.getTimeInMillis(), "isNewSituation");
                int currentYear = calendar.get(Calendar.YEAR);
                int currentDayYear = calendar.get(Calendar.DAY_OF_YEAR);
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
                int startYear = calendar.get(Calendar.YEAR);
                int startDayYear = calendar.get(Calendar.DAY_OF_YEAR);
                if (currentYear != startYear) {
                    return false;
                } else {
                    int times = currentDayYear - startDayYear;
                    return times <= 30;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Guards the async image callbacks: the holder must still have a valid position, and that
     * position must hold the very same object, compared by reference.
     */
    private boolean isBoundTo(ViewHolder holder, TopSituationListData data) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && pos < getItemCount() && getItem(pos) == data;
    }

    // convenience method for getting data at click position
    public TopSituationListData getItem(int id) {
        // Has no bounds check: an out-of-range id, including NO_POSITION, throws
        // IndexOutOfBoundsException.
        return arrayList.get(id);
    }

    @Override
    public int getItemCount() {
        return arrayList != null ? arrayList.size() : 0;
    }

    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        SelectableRoundedImageView imgBg;
        AutoshrinkTextView tvName, tvChara;
        AutoshrinkTextView labelExpiration;
        View labelNew, labelPremium, iconTimer, frameContentIcon, vProgress;
        ImageView imgThumbnail;

        /**
         * Looks up each child view once, so binding does not repeat findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.imageView);
            imgBg= itemView.findViewById(R.id.imgBg);
            tvName = itemView.findViewById(R.id.tvTextName);
            tvChara = itemView.findViewById(R.id.tvCharaName);
            labelExpiration = itemView.findViewById(R.id.labelExpiration);
            labelPremium = itemView.findViewById(R.id.labelPremium);
            labelNew = itemView.findViewById(R.id.labelNew);
            frameContentIcon = itemView.findViewById(R.id.frameContentIcon);
            iconTimer = itemView.findViewById(R.id.iconTimer);
            imgThumbnail = itemView.findViewById(R.id.imageThumbnail);
            vProgress = itemView.findViewById(R.id.progressBar);

        }
    }

    // allows clicks events to be caught
    public interface OnClickSituationPhoneBook {
        /**
         * Receives the item under the clicked row, resolved at click time.
         */
        void onClickSituation(TopSituationListData data);
    }
}
