/*
 * Displays the bundled license text, read from a raw resource and rendered as HTML, with a back
 * button that returns to the title screen.
 */
package com.selraren.oni.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selraren.oni.ContentFragment;
import com.selraren.oni.R;
import com.selraren.oni.fragment.constants.FragmentConstant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

public class LicenseFragment extends ContentFragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_license, container, false);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up through getView, so nothing is wired if the layout was not created.
        if (getView() == null) {
            return;
        }

        ImageButton backButton = (ImageButton) getView().findViewById(R.id.imageButton_back);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragmentListener != null) {
                        fragmentListener.changeFragment(FragmentConstant.TITLE_FRAGMENT, new Bundle());
                    }

                }
            });
        }

        TextView text = (TextView) getView().findViewById(R.id.textView);
        // The raw text is parsed as HTML, so its tags control the formatting shown.
        text.setText(Html.fromHtml(loadText()));
    }

    /**
     * Reads the whole raw resource in 8 KB chunks through the platform default charset until read
     * returns -1. On an IOException the stack trace is printed and whatever was read so far is
     * returned; errors while closing are ignored, so the method never throws IOException to its
     * caller.
     */
    private String loadText() {
        InputStream is = this.getResources().openRawResource(R.raw.license);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        StringWriter writer = new StringWriter();
        char[] buffer = new char[8 * 1024];
        int n;
        try {
            n = reader.read(buffer);
            while (n >= 0) {
                writer.write(buffer, 0, n);
                n = reader.read(buffer);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            reader.close();
            is.close();
        } catch (Exception ignored) {
        }

        return writer.toString();
    }
}
