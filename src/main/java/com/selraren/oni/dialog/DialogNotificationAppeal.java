/*
 * Shows a non-full-screen dialog that scales a background image and fits an information container
 * over it, closing when the close button is tapped.
 */
package com.selraren.oni.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.selraren.oni.databinding.DialogNotificationAppealBinding;

public class DialogNotificationAppeal extends BaseDialog {

    private DialogNotificationAppealBinding binding;

    @Override
    protected void initBinding(LayoutInflater layoutInflater) {
        binding = DialogNotificationAppealBinding.inflate(layoutInflater);
    }

    @Override
    protected ViewBinding getBinding() {
        return binding;
    }

    public DialogNotificationAppeal(Context context) {
        super(context, 640, false);

        // Resize image background
        FrameLayout.LayoutParams paramsImg = (FrameLayout.LayoutParams) binding.imageViewBg.getLayoutParams();
        paramsImg.width = scaleSize(620);
        // Keeps a fixed image ratio; for example, a width of 350 gives a height of 368.
        paramsImg.height = paramsImg.width * 368 / 350;
        binding.imageViewBg.setLayoutParams(paramsImg);

        // Fit the information container to the image background
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) binding.llContainer.getLayoutParams();
        // The container is narrower than the image by 7/49 of its width; for example, 490 becomes
        // 420, with the same height.
        p.width = paramsImg.width - paramsImg.width * 7 / 49;
        p.height = paramsImg.height;
        binding.llContainer.setLayoutParams(p);

        binding.imageButtonClose.setOnClickListener(v -> {
            dismiss();
        });
    }
}
