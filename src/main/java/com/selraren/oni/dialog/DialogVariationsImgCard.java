/*
 * Shows a single image card in a full-screen dialog with a close button. The constructor sizes the
 * views from pixel values the caller passes in. show(name) clears the previous image, shows a
 * spinner and opens the dialog at once. The image then loads from a locally stored file when there
 * is one, or else after a download, and a failed download closes the dialog.
 */
package com.selraren.oni.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.viewbinding.ViewBinding;

import com.selraren.oni.databinding.DialogVariationsImgCardBinding;
import com.selraren.oni.datamanager.SituationImagesManager;
import com.selraren.oni.utils.ImageLoader;

import java.io.File;

public class DialogVariationsImgCard extends BaseDialog {
    private DialogVariationsImgCardBinding binding;

    @Override
    protected void initBinding( LayoutInflater inflater) {
        // The constructor reads binding right after super(...), so binding has to be set before
        // then; getBinding hands the same instance back.
        binding = DialogVariationsImgCardBinding.inflate(inflater);

    }

    @Override
    protected ViewBinding getBinding() {
        return binding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Stretches the window to the full screen after the base setup; any failure is only
            // logged, and the dialog keeps its previous size.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public DialogVariationsImgCard(Context context, int btnBonusWidth, int btnBonusHeight, int paddingTop, int paddingLR, int frameBtnBonusH,int contentWidth, int contentHeight, int containerH) {
        super(context, 640, false);

        // Consume taps on the background so they don't fall through
        binding.vParent.setOnClickListener(v -> {
        });

        // The container width comes from the base class's scaleSize; the image and close button
        // below use the caller's raw pixel sizes.
        binding.vContainer.getLayoutParams().width = scaleSize(560);

        binding.imgCard.getLayoutParams().width = contentWidth;
        binding.imgCard.getLayoutParams().height = contentHeight;
        binding.frameBtnClose.getLayoutParams().height = frameBtnBonusH;
        binding.btnClose.getLayoutParams().height = btnBonusHeight;
        binding.btnClose.getLayoutParams().width = btnBonusWidth;
        binding.btnClose.setOnClickListener(v -> {
            dismiss();
        });

        // The container must hold both the image area and the close-button frame, so its height is
        // their sum.
        binding.vContainer.getLayoutParams().height = containerH + frameBtnBonusH;

        // Horizontal and top padding come from the caller; the bottom padding stays 0.
        binding.vContainer.setPadding(paddingLR, paddingTop, paddingLR, 0);
    }

    public void show(String imgCardName) {
        try {
            // Clearing the old bitmap first stops a previous card from showing while the new one
            // loads.
            binding.imgCard.setImageBitmap(null);
            binding.progress.setVisibility(View.VISIBLE);
            File localImageFile = SituationImagesManager.getSituationImage(getContext(), imgCardName);
            // A stored file that still exists is used directly; a null or missing file goes to
            // download.
            if (localImageFile != null && localImageFile.exists()) {
                loadImgDownloaded(localImageFile);
            } else {
                SituationImagesManager.downloadVariationImage(getContext(), imgCardName, new SituationImagesManager.OnDLImageListener() {
                    @Override
                    public void onFinish(File localImageFile) {
                        loadImgDownloaded(localImageFile);
                    }

                    @Override
                    public void onFailed(String imgName) {
                        // When the download fails, the spinner is hidden and the dialog is closed,
                        // so no empty card stays open.
                        binding.progress.setVisibility(View.GONE);
                        dismiss();
                    }
                });
            }
            // The dialog opens straight away, before any download ends, so the spinner stays
            // visible while the image arrives.
            show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void loadImgDownloaded(File fileImg) {
        // If loadImg throws, the spinner is never hidden; the error is only logged.
        try {
            ImageLoader.loadImg(getContext(), fileImg, binding.imgCard);
            binding.progress.setVisibility(View.GONE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
