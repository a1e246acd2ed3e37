/*
 * Shows a license screen: the text is read whole from a raw resource and rendered as HTML in the
 * bound text view. The back button asks the fragment listener to switch to the home fragment with
 * an empty bundle.
 */
package com.selraren.oni.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.selraren.oni.R;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.databinding.FrmLicenseBinding;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;

public class FrmLicense extends BaseFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.frm_license;
    }

    @Override
    protected void loadControlsAndResize(View view) {
        FrmLicenseBinding binding = FrmLicenseBinding.bind(view);
        binding.imageButtonBack.setOnClickListener(v -> {
            if (fragmentListener != null) {
                fragmentListener.changeFragment(FragmentConstant.FRM_HOME, new Bundle());
            }
        });

        binding.textView.setText(Html.fromHtml(loadText()));
    }

    /**
     * Copies the raw resource into a StringWriter in 8192-char chunks until read returns -1. A
     * read error keeps whatever was copied so far, and close errors are ignored, so the result is
     * never null but may be partial or empty.
     */
    private String loadText() {

        InputStream inputStream = getResources().openRawResource(R.raw.license);

        Reader reader = new BufferedReader(new InputStreamReader(inputStream));

        StringWriter stringWriter = new StringWriter();

        char[] buff = new char[8192];

        try {
            int ch = reader.read(buff);
            while (ch >= 0) {
                stringWriter.write(buff, 0, ch);
                ch = reader.read(buff);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            reader.close();
            inputStream.close();
        } catch (Exception e) {
        }

        return stringWriter.toString();
    }
}
