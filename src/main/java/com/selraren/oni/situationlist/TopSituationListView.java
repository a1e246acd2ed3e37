/*
 * Shows situation rows in a pull-to-refresh RecyclerView placed inside a one-page CustomViewPager,
 * with a touch-blocking overlay above it while a refresh runs. internalInit builds the views once.
 * insertSituationListData installs a new list adapter and pager adapter, and the pager's single
 * page is where the refresh layout joins the view tree. A pull-to-refresh shows the overlay and
 * calls RefreshContents; the caller must later call enableListView to hide the overlay and stop
 * the spinner. When scrolling settles, the view reports the top row and its pixel offset, and it
 * fires OnScrollToLastListener when a list already at its end is dragged up again.
 */
package com.selraren.oni.situationlist;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.listener.OnPositionTopListChange;
import com.selraren.oni.utils.DebugHelper;
import com.selraren.oni.view.CustomViewPager;
import com.selraren.oni.view.PagerAdapter;

import java.util.List;

/**
 * Each new adapter gets this view as its click listener, and the view relays clicks to the outside
 * listeners, so those listeners can be set before or after data is inserted.
 */
public class TopSituationListView extends FrameLayout implements TopSituationListAdapterNew.OnSituationItemClickListener,
        TopSituationListAdapterNew.OnSeparatedBtnClick {
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mContentsView;
    /**
     * Full-size overlay: VISIBLE while a refresh runs and GONE otherwise. It is clickable, so it
     * takes the touches and the list underneath can't be scrolled or tapped.
     */
    private View mViewDisableListView;
    private RefreshContents mRefreshContents;
    private OnSituationItemClickListener mClickListener;
    private TopSituationListAdapterNew.OnSeparatedBtnClick mSeparatedBtnClickListener;
    private OnPositionTopListChange mOnPositionTopListChange;

    private OnScrollToLastListener mOnScrollToLastListener;

    private CustomViewPager viewPager;
    /**
     * True only if the list was already at its end when scrolling last went idle.
     * insertSituationListData resets it, so fresh data needs a second pull at the end before the
     * next tab is reached.
     */
    private boolean canChangeToNextTab = false;
    /**
     * The item touch listener sets these for every event, and the idle check reads them.
     */
    private float mTouchDownY;
    private boolean mPulledUp;
    /**
     * Guards the one-time spacing decoration. RecyclerView keeps every decoration that is added,
     * so adding one on each insert would stack the gaps.
     */
    boolean theFirst = true;

    public TopSituationListView(@NonNull Context context) {
        super(context);
        internalInit();
    }

    public TopSituationListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        internalInit();
    }

    public TopSituationListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        internalInit();
    }

    public void setOnRefreshContents(RefreshContents refreshContents) {
        this.mRefreshContents = refreshContents;
    }
    public void setOnCustomScrollListener(CustomViewPager.OnCustomScrollListener onCustomScrollListener) {
        // viewPager is null only when internalInit returned early because there was no context.
        if (viewPager != null) {
            viewPager.setOnCustomScrollListener(onCustomScrollListener);
        }
    }


    public void setOnSituationItemClickListener(TopSituationListView.OnSituationItemClickListener l) {
        this.mClickListener = l;
    }

    public void setOnSeparatedBtnClickListener(TopSituationListAdapterNew.OnSeparatedBtnClick l) {
        this.mSeparatedBtnClickListener = l;
    }

    @Override
    public void onSeparatedBtnClick(int tabId, String url, String itemName) {
        if (mSeparatedBtnClickListener != null) {
            mSeparatedBtnClickListener.onSeparatedBtnClick(tabId, url, itemName);
        }
    }
    public void setOnPositionTopListChange(OnPositionTopListChange l) {
        this.mOnPositionTopListChange = l;
    }

    public void setOnScrollToLast(OnScrollToLastListener l) {
        this.mOnScrollToLastListener = l;
    }

    private void internalInit() {
        if (getContext() == null) {
            return;
        }

        // mRefreshLayout is not added to this view directly; it enters the hierarchy when the
        // pager adapter instantiates its only page.
        mRefreshLayout = new SwipeRefreshLayout(getContext());
        mViewDisableListView = new View(getContext());
        mContentsView = new RecyclerView(getContext());

        mContentsView.setLayoutManager(new LinearLayoutManager(getContext()));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRefreshLayout.addView(mContentsView);
        viewPager = new CustomViewPager(getContext());
        addView(viewPager, params);
        // Added after the pager so that it is drawn and hit-tested on top of it.
        addView(mViewDisableListView, params);

        mViewDisableListView.setClickable(true);
        mViewDisableListView.setVisibility(View.GONE);
        mViewDisableListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the view's own click handling run, and that handling
                // consumes the touch.
                return false;
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is blocked before new contents are requested; enableListView reverses
                // this.
                disableListView();
                if (mRefreshContents != null) {
                    mRefreshContents.onRefreshContents();
                }
            }
        });

        // Sees every touch of the list, its rows' included, to tell whether the last drag went up.
        mContentsView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mTouchDownY = e.getY();
                }
                mPulledUp = e.getY() < mTouchDownY;
                return false;
            }
        });

        mContentsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        // For an empty list this is -1 (RecyclerView.NO_POSITION), a value that
                        // setCurrentPositionTopList ignores.
                        int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        int offset = 0;
                        View topView = recyclerView.getChildAt(0);
                        if (topView == null) {
                            offset = 0;
                        } else {
                            // Pixel distance of the first child's decorated top below the
                            // padding edge, negative when partly scrolled off. With padding 16 and
                            // decorated top -24, the offset is -40.
                            offset = recyclerView.getLayoutManager().getDecoratedTop(topView) - recyclerView.getPaddingTop();
                        }

                        if (mOnPositionTopListChange != null) {
                            mOnPositionTopListChange.onPositionTopListChange(position, offset);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A list already resting at its end and pulled up again moves on to the next tab.
                    boolean atEnd = !recyclerView.canScrollVertically(1);
                    // Example: the first idle at the end only sets the flag. A later upward drag
                    // that goes idle at the end again fires the listener, and the flag stays true
                    // for further drags.
                    boolean next = canChangeToNextTab && atEnd && mPulledUp;
                    canChangeToNextTab = atEnd;
                    if (next && mOnScrollToLastListener != null) {
                        mOnScrollToLastListener.onScrollToLast();
                    }
                }
            }
        });
    }

    private void disableListView() {
        if (mViewDisableListView != null) {
            mViewDisableListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counterpart of the refresh listener. If the caller skips it after loading, the overlay keeps
     * blocking the list and the spinner keeps turning.
     */
    public void enableListView() {
        if (mViewDisableListView != null) {
            mViewDisableListView.setVisibility(View.GONE);
        }

        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Every call replaces both the list adapter and the pager adapter, and this view is passed as
     * the adapter's click listeners.
     */
    public void insertSituationListData(List<TopSituationListData> listItem, boolean isTimerMode, int tabId) {
        canChangeToNextTab = false;
        TopSituationListAdapterNew adapter = new TopSituationListAdapterNew(getContext(), listItem,tabId);
        adapter.setOnSituationItemClickListener(TopSituationListView.this);
        adapter.setOnSeparatedBtnClickListener(this);
        adapter.setIsTimerMode(isTimerMode);
        mContentsView.setAdapter(adapter);
        viewPager.setAdapter(new AdapterPager());

        //Add item decoration to RecycleView Situation List
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // space is 8 dp converted to pixels and truncated: at density 2.75 that gives 22 px.
        if (theFirst) {
            mContentsView.addItemDecoration(new TopSituationListView.SpacesItemDecoration(space));
            theFirst = false;
        }
    }

    @Override
    public void onSituationItemClick(TopSituationListData topSituation) {
        if (mClickListener != null) {
            mClickListener.onItemClick(topSituation);
        }
    }

    public interface OnSituationItemClickListener {
        void onItemClick(TopSituationListData item);
    }

    public interface OnScrollToLastListener {
        void onScrollToLast();
    }

    public RecyclerView getContentsView() {
        return mContentsView;
    }

    /**
     * Returns -1 when no row is laid out, and 0 when the layout manager is missing or not a
     * LinearLayoutManager.
     */
    public int getCurrentPosition() {
        try {
            return ((LinearLayoutManager) mContentsView.getLayoutManager()).findFirstVisibleItemPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same measure that the scroll listener reports: the first child's decorated top, as the
     * two-argument setter expects. It is 0 when no child is laid out.
     */
    public int getCurrentOffset() {
        try {
            int offset = 0;
            View currentView = mContentsView.getChildAt(0);
            if (currentView == null) {
                offset = 0;
            } else {
                offset = mContentsView.getLayoutManager().getDecoratedTop(currentView) - mContentsView.getPaddingTop();
            }
            DebugHelper.log("TestScroll", "~>" + offset);
            return offset;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The -1 reported for an empty list is skipped. Unlike the two-argument form, this only brings
     * the row into view and does not align its top.
     */
    public void setCurrentPositionTopList(final int currentPosition) {
        if (currentPosition != -1) {
            try {
                mContentsView.scrollToPosition(currentPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Give it the values from getCurrentPosition and getCurrentOffset, or from the scroll
     * listener, to put the same row back at the same distance from the top.
     */
    public void setCurrentPositionTopList(final int currentPosition, int offset) {
        if (currentPosition != -1) {
            try {
                ((LinearLayoutManager) mContentsView.getLayoutManager()).scrollToPositionWithOffset(currentPosition, offset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls the adapter's own notifyDataSetChanged(boolean) overload, and does nothing before the
     * first insertSituationListData.
     */
    public void startAnimation(boolean isReverseMode) {
        TopSituationListAdapterNew adapter = (TopSituationListAdapterNew) mContentsView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged(isReverseMode);
        }
    }

    public interface RefreshContents {
        void onRefreshContents();
    }


    /**
     * Net effect: only the row at adapter position 0 gets offsets, space pixels above and 1 pixel
     * below it. Every other row gets none.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = 8;
                outRect.bottom = space;
                outRect.top = space;
                outRect.bottom = 1;
            }
        }
    }
    /**
     * Single-page adapter whose only page is mRefreshLayout. destroyItem removes that layout from
     * the pager, so a later instantiateItem can add it again without the view already having a
     * parent.
     */
    private class AdapterPager extends PagerAdapter {

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Page keys are the page views themselves, so a match means the same object.
            return view.equals(object);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            container.addView(mRefreshLayout);
            return mRefreshLayout;
        }


    }
}
