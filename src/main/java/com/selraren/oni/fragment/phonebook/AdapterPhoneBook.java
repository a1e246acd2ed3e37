/*
 * Shows a list of situations as phone-book rows, each with a name, a character name, labels
 * derived from dates, and artwork, and passes row taps to a listener. While binding, the artwork
 * source is chosen in order. A named contact thumbnail comes first. Otherwise a button background
 * and an icon are used, each taken from a downloaded file, then a bundled drawable, then a
 * download started through SituationImagesManager. Download callbacks call isBoundTo before
 * touching a holder, because by then a recycled holder may show another item. Unpurchased premium
 * items get a grey button and a cart icon instead of their own artwork.
 */
package com.selraren.oni.fragment.phonebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.selraren.oni.R;
import com.selraren.oni.databinding.ItemListSituationPhoneBookBinding;
import com.selraren.oni.datamanager.SituationImagesManager;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.situationlist.provider.io.TopSituationIOUtil;
import com.selraren.oni.utils.DateTimeUtils;
import com.selraren.oni.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class AdapterPhoneBook extends RecyclerView.Adapter<AdapterPhoneBook.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {

        ItemListSituationPhoneBookBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = ItemListSituationPhoneBookBinding.bind(itemView);
        }
    }

    private Context mContext;

    /**
     * Held by reference, not copied. A null list gives a count of zero.
     */
    private ArrayList<TopSituationListData> arrayList;
    /**
     * When true, each row that loads its own artwork also shows the timer icon. It is changed
     * through setTimerMode.
     */
    private boolean isTimerMode = false;

    /**
     * Icon width passed to GIF loading, which is 53 dp in pixels. At density 3.0 this is 159.
     */
    private int scaleWidthIcon;
    /**
     * Side of the square thumbnail, which is 56 dp in pixels. At density 3.0 this is 168.
     */
    private int scaleImgThumb;
    /**
     * Screen density relative to 1.5, used to scale the crop sizes of bundled drawables. Density
     * 3.0 gives 2.0, so a 73-pixel crop becomes 146.
     */
    private float destiny;

    private OnClickSituationPhoneBook mClickListener;

    public AdapterPhoneBook(Context context, ArrayList<TopSituationListData> arrayList, boolean isTimerMode, OnClickSituationPhoneBook mClickListener) {
        mContext = context;
        this.arrayList = arrayList;
        this.isTimerMode = isTimerMode;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        destiny = metrics.density / 1.5f;
        scaleWidthIcon = (int) (53 * metrics.density);
        scaleImgThumb = (int) (56 * metrics.density);

        this.mClickListener = mClickListener;
    }

    /**
     * Rebinds every row so that the timer icon shown in loadDownloadResources follows the new
     * mode. Any exception from the notify call is swallowed.
     */
    public void setTimerMode(boolean isTimerMode) {
        this.isTimerMode = isTimerMode;
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_situation_phone_book, parent, false);
        final ViewHolder holder = new ViewHolder(view);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The position is read when the tap happens, not at bind time, so the item
                    // matches the row even after moves. NO_POSITION makes getItem throw; the catch
                    // below swallows that and the tap is dropped.
                    TopSituationListData data = getItem(holder.getAdapterPosition());
                    // Bonus variation items ignore taps until all of their random items have been
                    // played.
                    if (data.isBonusItemVariation && !data.isPlayedAllItemRandom) {
                        return;
                    }
                    if (mClickListener != null) {
                        mClickListener.onClickSituation(data);
                    }
                } catch (Exception ignored) {

                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        TopSituationListData item = getItem(position);

        holder.binding.tvTextName.setText(item.getTextName());
        holder.binding.tvCharaName.setText(item.getCharaName());

        // NEW shows for start dates in the current calendar year that are at most 30 days before
        // today, as worked out in isNewSituation.
        holder.binding.labelNew.setVisibility(isNewSituation(item.getStartDate()) ? View.VISIBLE : View.GONE);
        int expirations = getExpireTime(item.getEndDate());
        // getExpireTime returns a negative value to hide the label, 0 for the "until today" text,
        // and 1 to 30 for a day count.
        holder.binding.labelExpiration.setVisibility(expirations < 0 ? View.GONE : View.VISIBLE);
        holder.binding.labelExpiration.setText(expirations > 0 ? mContext.getString(R.string.label_expiration, expirations) : mContext.getString(R.string.label_until_today));
        // equals is called on the category, so it must not be null here.
        holder.binding.labelPremium.setVisibility(item.getCategory().equals("premium") ? View.VISIBLE : View.GONE);

        // Holders are reused, so every view the branches below may show or fill is reset first.
        // Without this, a recycled row would keep the previous item's timer, spinner, thumbnail or
        // images.
        holder.binding.iconTimer.setVisibility(View.GONE);
        holder.binding.progressBar.setVisibility(View.GONE);
        holder.binding.imageThumbnail.setVisibility(View.GONE);

        holder.binding.frameContentIcon.setVisibility(View.VISIBLE);
        // Clearing cancels any Glide request still loading into these views, so a late result for
        // the old item cannot overwrite this one.
        Glide.with(mContext).clear(holder.binding.imageView);
        Glide.with(mContext).clear(holder.binding.imageThumbnail);
        holder.binding.imageView.setImageBitmap(null);
        holder.binding.imgBg.setImageBitmap(null);
        holder.binding.imageThumbnail.setImageBitmap(null);

        // Unpurchased premium items show a cart icon instead of their own images
        if (item.getCategory().equals("premium") && !item.isOwnItem()) {
            scaleAnSetItemNotPurchase(holder);
        } else {
            loadDownloadResources(holder, item);
        }
    }

    /**
     * Turns an image file name into a bundled drawable id by dropping a trailing .png or .gif, so
     * "btn_red.png" looks up the drawable "btn_red". getIdentifier returns 0 when no such drawable
     * exists, and callers use that 0 to fall back to a placeholder or a download.
     */
    private int getImageResourceId(String name) {

        if (!TextUtils.isEmpty(name)) {
            if (name.endsWith(".png") || name.endsWith(".gif")) {
                name = name.substring(0, name.length() - 4);
            }
        }

        return mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
    }

    /**
     * Fills the row with the grey button background and a cart icon cropped to a square 71 units
     * on a side. Any failure while decoding or cropping is logged and leaves the images empty from
     * the reset.
     */
    private void scaleAnSetItemNotPurchase(ViewHolder holder) {
        try {
            holder.binding.imageThumbnail.setVisibility(View.GONE);
            holder.binding.frameContentIcon.setVisibility(View.VISIBLE);
            Bitmap bg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_btn_grey);
            scaleAndSetBg(holder, bg, true);

            // icon
            Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_cart);
            icon = Bitmap.createBitmap(icon, 0, 0, (int) (71 * destiny), (int) (71 * destiny));
            holder.binding.imageView.setImageBitmap(icon);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Crops a 73-pixel square that starts 3 pixels in from the top-left corner, which drops the
     * border. Bundled drawables are decoded at screen density, so their offset and size are
     * multiplied by destiny; downloaded files use raw pixels. If the bitmap is smaller than the
     * crop area, createBitmap throws and the background stays empty.
     */
    private void scaleAndSetBg(ViewHolder holder, Bitmap bg, boolean isLocalResources) {
        try {
            if (isLocalResources) {
                bg = Bitmap.createBitmap(bg, (int) (3 * destiny), (int) (3 * destiny), (int) (73 * destiny), (int) (73 * destiny));
            } else {
                bg = Bitmap.createBitmap(bg, 3, 3, 73, 73);
            }

            holder.binding.imgBg.setImageBitmap(bg);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Crops the top-left square of the icon, 72 units on a side. The size is scaled by destiny for
     * bundled drawables and left raw for downloaded files, so at destiny 2.0 a bundled icon is
     * cropped to 144 by 144.
     */
    private void scaleAndSetIcon(ViewHolder holder, Bitmap icon, boolean isLocalResources) {
        try {
            if (isLocalResources) {
                icon = Bitmap.createBitmap(icon, 0, 0, (int) (72 * destiny), (int) (72 * destiny));
            } else {
                icon = Bitmap.createBitmap(icon, 0, 0, 72, 72);
            }

            holder.binding.imageView.setImageBitmap(icon);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void loadDownloadResources(final ViewHolder holder, final TopSituationListData data) {
        // The timer icon appears only on rows that reach this method, so unpurchased premium rows
        // never show it.
        if (isTimerMode) {
            holder.binding.iconTimer.setVisibility(View.VISIBLE);
        }

        // A named contact thumbnail takes the place of the button and icon, and the frame holding
        // them is hidden once the thumbnail loads.
        if (!TextUtils.isEmpty(data.getImgThumbContactName())) {
            File iconThumb = SituationImagesManager.getSituationImage(mContext, data.getImgThumbContactName());
            if (iconThumb != null && iconThumb.exists()) {
                loadThumbImageDownloaded(holder, iconThumb);
            } else {
                // The spinner stays until the download finishes or fails. Each callback changes
                // the row only if the holder still shows this item.
                holder.binding.progressBar.setVisibility(View.VISIBLE);
                SituationImagesManager.downloadSituationImage(mContext, data.getImgThumbContactName(), new SituationImagesManager.OnLoadSituationImageListener() {
                    @Override
                    public void onFinish(File iconThumb) {
                        if (isBoundTo(holder, data)) {
                            loadThumbImageDownloaded(holder, iconThumb);
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (isBoundTo(holder, data)) {
                            holder.binding.progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } else {

            holder.binding.imageThumbnail.setVisibility(View.GONE);
            holder.binding.frameContentIcon.setVisibility(View.VISIBLE);

            // Button
            File situationButton = SituationImagesManager.getSituationImage(mContext, data.getImgButtonName());
            if (situationButton != null && situationButton.exists()) {
                loadBgImageDownloaded(holder, situationButton);
            } else {
                // With no downloaded button file, a bundled drawable of the same name is tried
                // before downloading.
                int buttonId = getImageResourceId(data.getImgButtonName());
                if (buttonId == 0) {
                    // While the button downloads, a generic big or small button is shown according
                    // to the item's size. If the download fails, this placeholder stays.
                    Bitmap bg = BitmapFactory.decodeResource(mContext.getResources(), data.getSize().equals("big") ? R.drawable.btn_big : R.drawable.btn_small);
                    scaleAndSetBg(holder, bg, true);

                    SituationImagesManager.downloadSituationImage(mContext, data.getImgButtonName(), new SituationImagesManager.OnLoadSituationImageListener() {
                        @Override
                        public void onFinish(File buttonFile) {
                            if (isBoundTo(holder, data)) {
                                loadBgImageDownloaded(holder, buttonFile);
                            }
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                } else {
                    Bitmap bg = BitmapFactory.decodeResource(mContext.getResources(), buttonId);
                    scaleAndSetBg(holder, bg, true);
                }
            }

            // Icon
            File situationIcon = SituationImagesManager.getSituationImage(mContext, data.getImgIconName());
            if (situationIcon != null && situationIcon.exists()) {
                loadIconImageDownloaded(holder, situationIcon);
            } else {
                // Icons prefer a bundled drawable over a download, and only the download path
                // shows the spinner.
                int iconId = getImageResourceId(data.getImgIconName());
                if (iconId != 0) {
                    Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), iconId);
                    scaleAndSetIcon(holder, icon, true);
                } else {
                    holder.binding.progressBar.setVisibility(View.VISIBLE);
                    SituationImagesManager.downloadSituationImage(mContext, data.getImgIconName(), new SituationImagesManager.OnLoadSituationImageListener() {
                        @Override
                        public void onFinish(File iconFile) {
                            if (isBoundTo(holder, data)) {
                                loadIconImageDownloaded(holder, iconFile);
                            }
                        }

                        @Override
                        public void onFailed() {
                            if (isBoundTo(holder, data)) {
                                holder.binding.progressBar.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Compares the item at the holder's current position by reference, so the check fails if the
     * holder was recycled for another item or removed, or if the list shrank. The range check
     * keeps getItem from throwing.
     */
    private boolean isBoundTo(ViewHolder holder, TopSituationListData data) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && pos < getItemCount() && getItem(pos) == data;
    }

    /**
     * Shows the thumbnail in place of the button and icon. GIF files go to ImageLoader at the
     * thumbnail size; other files are decoded and scaled without filtering to a square of
     * scaleImgThumb pixels.
     */
    private void loadThumbImageDownloaded(final ViewHolder holder, File iconThumb) {
        try {
            holder.binding.imageThumbnail.setVisibility(View.VISIBLE);
            holder.binding.frameContentIcon.setVisibility(View.GONE);
            holder.binding.progressBar.setVisibility(View.GONE);

            if (iconThumb.getName().endsWith(".gif")) {
                ImageLoader.loadGif(mContext, iconThumb, scaleImgThumb, holder.binding.imageThumbnail);
            } else {
                Bitmap bitmap = TopSituationIOUtil.loadSituationListResourceBitmap(iconThumb.getAbsolutePath());
                bitmap = Bitmap.createScaledBitmap(bitmap, scaleImgThumb, scaleImgThumb, false);
                holder.binding.imageThumbnail.setImageBitmap(bitmap);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * A downloaded background is cropped in raw pixels, unlike the bundled path, which is scaled
     * by destiny.
     */
    private void loadBgImageDownloaded(final ViewHolder holder, File buttonFile) {
        try {
            Bitmap buttonIcon = TopSituationIOUtil.loadSituationListResourceBitmap(buttonFile.getAbsolutePath());
            scaleAndSetBg(holder, buttonIcon, false);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The spinner is hidden before loading, so it also disappears if decoding fails. GIFs load at
     * the icon width, and other formats are cropped by scaleAndSetIcon.
     */
    private void loadIconImageDownloaded(final ViewHolder holder, File iconFile) {
        try {
            holder.binding.progressBar.setVisibility(View.GONE);
            if (iconFile.getName().endsWith(".gif")) {
                ImageLoader.loadGif(mContext, iconFile, scaleWidthIcon, holder.binding.imageView);
            } else {
                Bitmap iconBitmap = TopSituationIOUtil.loadSituationListResourceBitmap(iconFile.getAbsolutePath());
                scaleAndSetIcon(holder, iconBitmap, false);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns the days left until endDate when that date is in the current year and at most 30
     * days ahead, and -1 otherwise. If today is day 100 and the end is day 110, the result is 10;
     * an end on day 140 gives 40, which is over 30, so the result is -1. An end date earlier this
     * year gives a negative difference. Empty or unparsable text gives -1.
     */
    private int getExpireTime(String endDate) {
        try {
            if (!TextUtils.isEmpty(endDate)) {
                Calendar calendar = DateTimeUtils.getTodayCalendar("getExpireTime");
                int curYear = calendar.get(Calendar.YEAR);
                int curDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

                calendar.setTime(DateTimeUtils.getDateFormat("yyyy-MM-dd").parse(endDate));
                int endYear = calendar.get(Calendar.YEAR);
                int endDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

                // Days of the year are compared only within one year, so any end date in another
                // year hides the label, even when it is only days away.
                if (curYear != endYear) {
                    return -1;
                }

                // Only show label 30 days before Expired
                int diff = endDayOfYear - curDayOfYear;
                return diff > 30 ? -1 : diff;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * True when startDate is in the current year and at most 30 days before today. On day 100, a
     * start on day 75 gives 25, so the result is true. A start later this year gives a negative
     * difference and also counts as new. A start in another year, or empty or unparsable text,
     * gives false.
     */
    private boolean isNewSituation(String startDate) {
        try {
            if (!TextUtils.isEmpty(startDate)) {

                Calendar calendar = DateTimeUtils.getTodayCalendar("isNewSituation");

                int curYear = calendar.get(Calendar.YEAR);
                int curDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

                calendar.setTime(DateTimeUtils.getDateFormat("yyyy-MM-dd").parse(startDate));
                int startYear = calendar.get(Calendar.YEAR);
                int startDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
                if (curYear != startYear) {
                    return false;
                }

                return curDayOfYear - startDayOfYear <= 30;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Has no range or null check. Callers pass positions from binding or from the holder, and
     * isBoundTo checks the range first.
     */
    public TopSituationListData getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public int getItemCount() {
        return arrayList != null ? arrayList.size() : 0;
    }

    /**
     * Receives the tapped item. Taps on bonus variations that have not played all their random
     * items are not delivered.
     */
    public interface OnClickSituationPhoneBook {
        void onClickSituation(TopSituationListData item);
    }

}
