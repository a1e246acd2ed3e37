/*
 * Shows the random-content variations as a two-column grid, each with its thumbnail and how many
 * of its random items have been played. The counts are computed once, when the views are bound, by
 * matching each variation's items against the situation list and asking the activity which of them
 * were played. Thumbnails are read from disk or downloaded through SituationImagesManager, with
 * one request per image name shared by every row waiting for it. Tapping a loaded row shows the
 * variation info, fetches its situation data and opens the calling or answer screen; back returns
 * home.
 */
package com.selraren.oni.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.analytics.AnalyticsManager;
import com.selraren.oni.analytics.StringParam;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.databinding.FrmGalleryBinding;
import com.selraren.oni.databinding.ItemListCollectionBinding;
import com.selraren.oni.datamanager.SituationImagesManager;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.entity.situation.VariationEntity;
import com.selraren.oni.entity.situation.VariationListEntity;
import com.selraren.oni.listener.GetTopSituationDataListener;
import com.selraren.oni.listener.OnPlaySituationListener;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.situationlist.support.SituationListItemManager;
import com.selraren.oni.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrmGallery extends BaseFragment {
	private FrmGalleryBinding binding;
	/**
	 * Fragment a caller wants removed once the opening animation ends; null means there is nothing
	 * to remove.
	 */
	private Fragment topFragment;

	public void setTopFragmentToRemove(Fragment top) {
		topFragment = top;
	}

	// Remove the fragment set as top fragment after the gallery animation ends
	private void tryRemoveTopFragment() {
		try {
			if (topFragment != null) {
				// commitAllowingStateLoss lets the removal go through even after the state has
				// been saved; errors are only logged.
				getFragmentManager().beginTransaction().remove(topFragment).commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void loadControlsAndResize(View contentView) {
		binding = FrmGalleryBinding.bind(contentView);
		// A click must pass isClickAble and then acts exactly like the back key.
		binding.imageButtonBack.setOnClickListener(v -> {
			try {
				if (!isClickAble()) {
					return;
				}
				onBackPressed();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		});

		// divide collection image into two columns
		final float scaleValue = OniApplication.getFrameBgSize(activity).x * 1.0f / 640;
		// The top padding of 26 is not scaled.
		binding.recyclerView.setPadding((int) (13 * scaleValue), 26, (int) (13 * scaleValue), 0);
		final GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
		binding.recyclerView.setLayoutManager(gridLayoutManager);
		// A null list from getVariationListData gives an empty grid, because getItemCount treats
		// null as zero.
		final AdapterCollection adapterCollection = new AdapterCollection(getVariationListData(), scaleValue);
		binding.recyclerView.setAdapter(adapterCollection);
	}

	private ArrayList<VariationListEntity> getVariationListData() {
		final TopSituationListProvider situationProvider = TopSituationListProvider.getInstance(activity);
		final ArrayList<VariationListEntity> listVariation = situationProvider.getListVariationEntity();
		// Returns null rather than an empty list when there are no variations.
		if (listVariation == null || listVariation.isEmpty()) {
			return null;
		}

		final List<TopSituationListData> listSituation = situationProvider.getNonDivisionSituationList();
		final ArrayList<VariationListEntity> listData = new ArrayList<>();
		for (VariationListEntity variationItem : listVariation) {
			int[] playedStateArr = getStatePlayVariation(listSituation, variationItem);

			// The counts are written onto the entity objects themselves; onBindViewHolder and
			// onLoadedThumbImg read them from there.
			variationItem.numItemCompleted = playedStateArr[0];
			variationItem.totalItem = playedStateArr[1];
			listData.add(variationItem);
		}
		return listData;
	}

	/**
	 * @param listSituation
	 * @return Count total item random contents and number item have played random contents
	 */
	private int[] getStatePlayVariation(List<TopSituationListData> listSituation, VariationListEntity variationItem) {
		// Returns {played, total} over every random entry of the situations the variation names.
		// For example, two matching situations with 3 and 2 random entries, 4 of them played, give
		// {4, 5}. Empty or missing input gives {0, 0}.
		if (listSituation == null || listSituation.isEmpty()) {
			return new int[]{0, 0};
		}
		ArrayList<TopSituationListData> listRandomContents = activity.getArrSituationByItemName(listSituation, variationItem.getArrItemVariation());
		if (listRandomContents == null || listRandomContents.isEmpty()) {
			return new int[]{0, 0};
		}

		int numItemPlayed = 0;
		int totalItem = 0;
		for (TopSituationListData item : listRandomContents) {
			totalItem += item.listRandomSituation.size();
			for (VariationEntity random : item.listRandomSituation) {
				// get state of url played
				boolean isItemPlayed = activity.isPlayedItemRandom(item.getItemName(), random.name, activity.getSituationVersionsInfo(item));
				if (isItemPlayed) {
					numItemPlayed++;
				}
			}
		}
		return new int[]{numItemPlayed, totalItem};
	}


	@Override
	public boolean onBackPressed() {
		// Only a missing or finishing activity returns false; otherwise the press is consumed even
		// if leaving fails.
		try {
			if (activity == null || activity.isFinishing()) {
				return false;
			}
			// The gallery flag is cleared before switching to the home screen.
			activity.setShowingGallery(false);
			Bundle bundle = new Bundle();
			// -1 is the default when the caller did not say where the gallery was opened from.
			if (getArguments() != null && getArguments().getInt("EXTRA_FROM_FRAGMENT", -1) == FragmentConstant.FRM_MENU) {
				// Ask to show the menu after going back
				bundle.putBoolean("EXTRA_SHOW_MENU", true);
			}

			activity.changeFragment(FragmentConstant.FRM_HOME, bundle);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// check to change icon back depending on the fragment it was opened from
		if (getArguments() != null) {
			// When opened from home, the back button shows a downward arrow.
			final int frmFrom = getArguments().getInt("EXTRA_FROM_FRAGMENT", -1);
			if (frmFrom == FragmentConstant.FRM_HOME) {
				binding.imageButtonBack.setImageResource(R.drawable.arrowdown);
			}

			// check to start with anim
			final boolean startWithAnim = getArguments().getBoolean("extra_start_with_anim", false);
			// The flag is cleared from the arguments so a later onActivityCreated with the same
			// arguments shows the gallery without animating again.
			if (startWithAnim) {
				getArguments().remove("extra_start_with_anim"); // remove extra
				if (activity != null && getView() != null) {
					Animation anim = AnimationUtils.loadAnimation(activity, R.anim.bottom_to_top);
					anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// The top fragment is removed only after the animation finishes, so it
							// stays in place while the animation runs.
							tryRemoveTopFragment();
						}
					});
					getView().startAnimation(anim);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Marks the gallery as showing on every resume; onBackPressed clears the mark.
		activity.setShowingGallery(true);
	}

	// adapter to show collection
	class AdapterCollection extends RecyclerView.Adapter<AdapterCollection.ViewHolder> {
		private ArrayList<VariationListEntity> mArrayList;
		private int thumbWidth, thumbHeight;
		private float scaleValue;
		/**
		 * Pending downloads: each image name maps to the listeners of the rows waiting for it,
		 * keyed by adapter position, so one position holds at most one listener per image.
		 */
		private final HashMap<String, HashMap<Integer, SituationImagesManager.OnDLImageListener>> mapDLing = new HashMap<>(); // key: imgName, value: map<position, OnDownloadListener>

		AdapterCollection(ArrayList<VariationListEntity> arrayList, float scale) {
			mArrayList = arrayList;
			scaleValue = scale;

			// The thumbnail size is the 281 x 236 design size times the scale, truncated to whole
			// pixels.
			thumbWidth = (int) (281 * scale);
			thumbHeight = (int) (236 * scale);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(activity).inflate(R.layout.item_list_collection, parent, false);

			final ViewHolder holder = new ViewHolder(itemView);
			holder.itemView.setOnClickListener(v -> {
				try {
					if (!isClickAble() || activity == null || activity.isFinishing()) {
						return;
					}
					// A visible progress indicator means the thumbnail has not loaded yet, and
					// such rows ignore taps.
					if (holder.binding.progress.isShown()) {
						return;
					}
					final VariationListEntity entity = getItem(holder.getAdapterPosition());

					// The info dialog reports the chosen item URL, its data is then fetched, and
					// checkToPlaySituation hands back the situation to open.
					activity.showInfoRandomSituation(entity, null, false,
							new OnPlaySituationListener() {

						@Override
						public void onPlaySituation(String itemUrl) {
							try {
								// Each callback checks the activity again, because it may run
								// after the activity has started finishing.
								if (activity == null || activity.isFinishing()) {
									return;
								}

								// get detail info
								activity.getTopSituationDataRequest(itemUrl, false,
										new GetTopSituationDataListener() {

											@Override
											public void onSuccess(TopSituationListData data) {
												try {
													if (activity == null || activity.isFinishing()) {
														return;
													}
													// The fetched data becomes the current situation
													// list data, and its banner state is stored as
													// footer in the arguments before
													// transitionNextFragment reads it from there.
													SituationListItemManager.getInstance().setCurrentSituationListData(data);
													if (getArguments() != null) {
														getArguments().putString("footer", data.getShowBannerState());
													}
													activity.startWatchingBannerState(data.getShowBannerState());
													activity.checkToPlaySituation(data, rawSitu -> {
														transitionNextFragment(rawSitu);
													});
												} catch (Throwable e) {
													e.printStackTrace();
												}
											}
										});
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Throwable e) {
					e.printStackTrace();
				}
			});
			return holder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			final VariationListEntity entity = getItem(position);

			// Recycled holders can still show the previous item's values, so both are hidden until
			// onLoadedThumbImg shows them again.
			holder.binding.tvNumCompleted.setVisibility(View.GONE); // hide by default
			holder.binding.imgAllCompleted.setVisibility(View.GONE); // hide by default
			final String numItem = entity.numItemCompleted + "/" + entity.totalItem;
			holder.binding.tvNumCompleted.setText(numItem);
			loadDownloadResources(holder, entity, position);
		}

		// add listener to callback when file finished downloading
		private void dlVariationImg(String imgName, int position, SituationImagesManager.OnDLImageListener listener) {
			// If a download for this image is already pending, only the listener is registered,
			// replacing any earlier one for the same position.
			HashMap<Integer, SituationImagesManager.OnDLImageListener> hashMap = mapDLing.get(imgName);
			if (hashMap != null) {
				hashMap.put(position, listener);
				return;
			}

			hashMap = new HashMap<>();
			hashMap.put(position, listener);
			// The entry is stored before the file check, because an existing file calls
			// onResourcesReady at once and that method looks the entry up.
			mapDLing.put(imgName, hashMap);

			File imgFile = SituationImagesManager.getSituationImage(activity, imgName);
			if (imgFile != null && imgFile.exists()) {
				onResourcesReady(imgFile);
			} else {
				SituationImagesManager.downloadVariationImage(activity, imgName,
						new SituationImagesManager.OnDLImageListener() {

							@Override
							public void onFinish(File imgFile) {
								onResourcesReady(imgFile);
							}

							@Override
							public void onFailed(String imgName) {
								try {
									// On failure the pending listeners are dropped without being
									// called, so the next bind of that image starts a fresh
									// request.
									mapDLing.remove(imgName);
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}
						});
			}
		}

		// callback after image file is available
		private void onResourcesReady(File imgFile) {
			try {
				HashMap<Integer, SituationImagesManager.OnDLImageListener> hashMap =
						mapDLing.remove(imgFile.getName());
				if (hashMap != null) {
					for (SituationImagesManager.OnDLImageListener listener : hashMap.values()) {
						listener.onFinish(imgFile);
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		private void loadDownloadResources(final ViewHolder holder, final VariationListEntity entity, int position) {
			holder.binding.progress.setVisibility(View.VISIBLE); // show progress on start
			// The tag marks which entity the row shows now; download callbacks compare it by
			// identity and ignore results meant for a recycled row.
			holder.itemView.setTag(entity); // item currently bound to this row

			if (!entity.isValidThumbImg()) {
				// Without a valid thumbnail name the row keeps its progress indicator shown and
				// its counts hidden.
				return;
			}
			dlVariationImg(entity.thumbImageName, position,
					new SituationImagesManager.OnDLImageListener() {
						@Override
						public void onFinish(File imgFile) {
							if (holder.itemView.getTag() != entity) {
								return; // row now shows another item
							}
							loadImgDownloaded(holder, imgFile, entity);
						}

						@Override
						public void onFailed(String imgName) {

						}
					});
		}

		// load image/gif files downloaded
		private void loadImgDownloaded(ViewHolder holder, File file, final VariationListEntity entity) {
			try {
				// The loader is chosen by the image name's .gif suffix, and the image is sized to
				// the scaled thumbnail.
				if (entity.thumbImageName.endsWith(".gif")) {
					ImageLoader.loadGif(activity, file, thumbWidth, thumbHeight, holder.binding.imgThumb);
				} else {
					ImageLoader.loadImg(activity, file, thumbWidth, thumbHeight, holder.binding.imgThumb);
				}

				onLoadedThumbImg(holder, entity);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		// after loaded img file, hide progress
		private void onLoadedThumbImg(ViewHolder holder, VariationListEntity variation) {
			holder.binding.progress.setVisibility(View.GONE);
			// The count is shown only for variations with at least one random item, so 0/0 stays
			// hidden.
			if (variation.totalItem > 0) {
				holder.binding.tvNumCompleted.setVisibility(View.VISIBLE);
			}
			if (variation.isAllItemCompleted()) {
				holder.binding.imgAllCompleted.setVisibility(View.VISIBLE);
			}
		}

		VariationListEntity getItem(int position) {
			return mArrayList.get(position);
		}

		@Override
		public int getItemCount() {
			return mArrayList == null ? 0 : mArrayList.size();
		}

		// viewHolder for list collection
		class ViewHolder extends RecyclerView.ViewHolder {
			private ItemListCollectionBinding binding;

			public ViewHolder(View itemView) {
				super(itemView);
				binding = ItemListCollectionBinding.bind(itemView);
				// Row padding and the count's top margin scale with the frame, and the completion
				// badge gets the same height as the thumbnail.
				itemView.setPadding((int) (13 * scaleValue), 0, (int) (13 * scaleValue), (int) (14 * scaleValue));
				// The count label's layout params are cast to FrameLayout.LayoutParams, so its
				// parent in the item layout must be a FrameLayout.
				binding.imgThumb.getLayoutParams().height = thumbHeight;
				((FrameLayout.LayoutParams) binding.tvNumCompleted.getLayoutParams()).topMargin = (int) (9 * scaleValue);
				binding.imgAllCompleted.getLayoutParams().height = thumbHeight;
			}
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.frm_gallery;
	}

	// after play random situation, transition to next fragment
	final void transitionNextFragment(SituationInfoParseData raw) {
		try {
			// This overload also takes the fragment's arguments; a null result stops the
			// transition.
			Bundle bundle = getBundleDataSituation(raw, getArguments(), true);
			if (bundle == null) {
				return;
			}

			// Analytics errors are caught here so they never block navigation. Random contents are
			// logged by category name, all others by item name.
			try {
				// log event
				AnalyticsManager.sendLogFirebaseWithSuffix(activity, "コンテンツボタンを選択"
						, "selectedSituation"
						, new StringParam("itemName"
								, raw.isRandomContents() ? raw.getCategoryName() : raw.getItemName())
						, true, activity.getCurrentMode());
			} catch (Exception e) {
				e.printStackTrace();
			}

			String showBannerState = getArguments().getString("footer");
			// A missing footer becomes an empty string.
			bundle.putString("footer", showBannerState == null ? "" : showBannerState);

			// With no back picture the calling screen is skipped: the skip is tracked with
			// isFromContact false and the answer screen opens.
			if (TextUtils.isEmpty(raw.getBackPicName())) {
				bundle.putBoolean("canceled", false);
				FrmCalling.trackingForSkipCalling(activity, raw,
						false, false,
						bundle.getBoolean("isFreeSituation"), bundle.getString("situationName"));
				activity.changeFragment(FragmentConstant.FRM_ANSWER, bundle);
				return;
			}

			activity.changeFragment(FragmentConstant.FRM_CALLING, bundle);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
