/*
 * Plays the video URL passed in the KEY_TIEUP_MOVIE_URL extra through MyVideoPlayer in the bound
 * player view, and the close button finishes the activity. Playback follows the lifecycle:
 * playOrPause(true) on every resume, including the first one after onCreate, playOrPause(false) on
 * each pause, and stop in onDestroy. If no URL is given, no player is created and the null checks
 * skip every lifecycle call.
 */
package com.selraren.oni.acivities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.selraren.oni.databinding.ActivityTieupMovieBinding;
import com.selraren.oni.mediaplayer.MyVideoPlayer;

public class ActTieupMovie extends Activity {

    public static final String KEY_TIEUP_MOVIE_URL = "tieupMovieUrl";

    private MyVideoPlayer myVideoPlayer;
    private ActivityTieupMovieBinding binding;

    @Override
    protected void onDestroy() {
        if (myVideoPlayer != null) {
            // Clearing the field after stop prevents any later lifecycle call from reaching a
            // stopped player.
            myVideoPlayer.stop();
            myVideoPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            binding = ActivityTieupMovieBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            String urlString = getIntent().getStringExtra(KEY_TIEUP_MOVIE_URL);

            binding.imageButtonClose.setOnClickListener(v -> finish());

            // Fixed width keeps the full view width and adjusts the height to the video's aspect
            // ratio.
            binding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            binding.playerView.requestFocus();
            setupVideo(urlString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupVideo(String url) {
        // With no URL, the screen shows only the close button.
        if (url == null) return;
        try {
            Uri uri;
            try {
                uri = Uri.parse(url);
            } catch (NullPointerException e) {
                return;
            }

            myVideoPlayer = new MyVideoPlayer(this, binding.playerView, null);
            myVideoPlayer.prepareData(this, uri, false, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (myVideoPlayer != null) myVideoPlayer.playOrPause(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myVideoPlayer != null) myVideoPlayer.playOrPause(false);
    }
}
