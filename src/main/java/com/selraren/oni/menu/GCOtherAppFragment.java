/*
 * Shows a screen of store links to other apps. The first entry is always wired. The other two are
 * made visible and clickable only when OniSetting.isJpLocale() is true; otherwise they keep the
 * visibility the layout gives them. Each entry opens its market: URI with an ACTION_VIEW intent,
 * and the back button asks the inherited fragmentListener to show the title screen.
 */
package com.selraren.oni.menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.selraren.oni.R;
import com.selraren.oni.fragment.constants.FragmentConstant;
import com.selraren.oni.setting.OniSetting;

public class GCOtherAppFragment extends BaseFragment {
	
	private static final String URI_ONI =
		    "market://details?id=jp.co.mediaactive.ghostcalldx";
	private static final String URI_HERO = 
			"market://details?id=jp.co.mediaactive.hero";
	private static final String URI_DAI =
			"market://details?id=jp.co.mediaactive.daisuke&hl=ja";
	
	@Override
	View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_other_app, container, false);
		
		// 後ろのFragmentにタッチがいくと反応するので遮断。
		v.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// イベントを吸う
				return true;
			}
		});
		
		setupChildView(v);
		
		return v;
	}
	
	private void setupChildView(View v) {

		// ONI: 言語に関係なく表示
		View appOni = v.findViewById(R.id.RelativeLayout_appOni);
		appOni.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// startActivity throws ActivityNotFoundException when no app handles market: URIs.
				// The catch logs it, and the tap does nothing.
				try {
					Uri uri = Uri.parse(URI_ONI);
					Intent intent =
						 new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// 英語はONIのみ表示
		// Hero: 日本語のみ表示
		if (OniSetting.isJpLocale()) {
			// The row's visibility and its listener are both set only in this branch, so outside
			// the Japanese case the row has no click handler.
			View appHero = v.findViewById(R.id.RelativeLayout_appHero);
			appHero.setVisibility(View.VISIBLE);
			appHero.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Uri uri = Uri.parse(URI_HERO);
						Intent intent =
							 new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			v.findViewById(R.id.tvDescriptionHero).setVisibility(View.VISIBLE);
		}
		
		// Dai: 日本語のみ表示
		if (OniSetting.isJpLocale()) {
			View appDai = v.findViewById(R.id.RelativeLayout_appDai);
			appDai.setVisibility(View.VISIBLE);
			appDai.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Uri uri = Uri.parse(URI_DAI);
						Intent intent =
							 new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			v.findViewById(R.id.tvDescriptionDai).setVisibility(View.VISIBLE);
		}
		
		// 戻るボタン 設定
		ImageButton imageButton_back = (ImageButton)v.findViewById(R.id.imageButton_back);
		// The null check lets a layout without a back button inflate, and the click does nothing
		// while fragmentListener is null.
		if (imageButton_back != null) {
			imageButton_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if( null != fragmentListener ){
						fragmentListener.changeFragment(
								FragmentConstant.TITLE_FRAGMENT, new Bundle());
					}
				}
			});
		}

	}
}
