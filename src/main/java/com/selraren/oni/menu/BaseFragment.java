/*
 * Base for the menu fragments that applies a locale before a subclass builds its view, so layouts
 * and strings inflate in that language. The locale comes from "localize" in default shared
 * preferences, or from the current default when none is saved. It is set as the process default
 * and on the context's resources. Subclasses supply their view through setupView.
 */
package com.selraren.oni.menu;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.selraren.oni.ContentFragment;

import java.util.Locale;

public abstract class BaseFragment extends ContentFragment {

	public static final String KEY_LOCALIZE = "localize";
	
	private static final boolean localeChangeEnable = false;
	
	/**
	 * Set Locale to the argument Context.
	 * @param context getResources().updateconfiguration for this context.
	 */
	public static void setLocale(Context context){
		
		//　保存している端末の言語を取得 null or en_US or ja_JP ...
		SharedPreferences prefLanguage = PreferenceManager.getDefaultSharedPreferences(context);
		String info = prefLanguage.getString(KEY_LOCALIZE, null);
		
		if(info == null){
			//　現在設定の言語を取得 en or ja
			info = Locale.getDefault().toString();
		}
		
		Locale loc;
		
		// Only the first underscore splits language from country: "ja_JP" gives Locale("ja",
		// "JP"), while "en" has no underscore and gives Locale("en").
		int index = info.indexOf("_");
		
		if (index == -1) {
			loc = new Locale(info);
		} else {
			loc = new Locale(info.substring(0, index), info.substring(index+1));
		}
		
		if (loc.equals(Locale.CHINA)) {
			loc = Locale.CHINA;
		}
		//デフォルトの言語を設定
		Locale.setDefault(loc);
		
		// Configuration
		Configuration config = new Configuration();
		// The new Configuration carries only the locale, and it is applied together with the
		// resources' current display metrics.
		config.locale = loc;
		
		// Resources
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// リソースに言語を設定
		context.getResources().updateConfiguration(config, dm);

	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The locale is applied on every view creation, before setupView inflates, so the text
		// picks up a preference changed since the last screen.
		setLocale(getActivity());
		return setupView(inflater, container, savedInstanceState);
	}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter,
			int nextAnim) {
		if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && !enter) {
			return super.onCreateAnimation(transit, enter, nextAnim);
		} else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
			// Set EnterAnimation
			if (enter) {
				return super.onCreateAnimation(transit, enter, nextAnim);
			} else {
				return super.onCreateAnimation(transit, enter, nextAnim);
			}
		} else {
			return super.onCreateAnimation(transit, enter, nextAnim);
		}
	}
	
	/**
	 * Package-private, so only fragments in this package can implement it. It must return the
	 * fragment's root view.
	 */
	abstract View setupView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState);

}
