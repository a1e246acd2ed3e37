/*
 * Plays a tie-up movie in a VideoView, taking its URL from the Intent extra KEY_TIEUP_MOVIE_URL,
 * with a close button that finishes the screen. Playback starts when the player reports it is
 * prepared. The moviePlaying flag pairs each start on resume with one pause on pause.
 */
package com.selraren.oni.tieup;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.selraren.oni.R;

public class TieupMovieActivity extends Activity {
	public final static String KEY_TIEUP_MOVIE_URL = "tieupMovieUrl";
	
	private String movieUrl = null;
	
	private VideoView videoView = null;
	
	/**
	 * True between a resume that started playback and the next pause.
	 */
	private boolean moviePlaying = false;
	
	@Override
	protected void onDestroy() {
		movieUrl = null;
		// stopPlayback stops the movie and releases the player before the views are torn down.
		if (videoView != null) {
			videoView.stopPlayback();
		}
		videoView = null;
		
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tieup_movie);
		
		Intent intent = getIntent();
		movieUrl = intent.getStringExtra(KEY_TIEUP_MOVIE_URL);
		
		ImageButton imageButton = (ImageButton)findViewById(R.id.imageButton_close);
		if (imageButton != null) {
			imageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}
		
		setupVideo(movieUrl);
	}
	
	private void setupVideo(String url) {
		// With no URL the view is never stored, so the resume and pause handlers skip it.
		if (url == null) {
			return;
		}
		
		VideoView view = (VideoView)findViewById(R.id.videoView_tieup);
		if (view == null) {
			return;
		}
		
		videoView = view;
		
		Uri uri;
		try {
			uri = Uri.parse(url);
		} catch (NullPointerException e) {
			Log.e("tieup", "no tieup movie");
			return;
		}
		
		view.setVideoURI(uri);
		
		view.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.d("movie", "prepared");
				// Starting here covers the case where onResume's start ran before the media was
				// ready.
				mp.start();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		if (!moviePlaying) {
			moviePlaying = true;
			if (videoView != null) {
				videoView.start();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (moviePlaying) {
			moviePlaying = false;
			// the video view is absent when no movie URL was given
			if (videoView != null) {
				videoView.pause();
			}
		}
	}

}
