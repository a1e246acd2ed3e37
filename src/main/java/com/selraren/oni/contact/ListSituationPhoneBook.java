/*
 * Wraps a swipe-to-refresh vertical list in a FrameLayout. The constructor inflates the layout and
 * gives the RecyclerView a LinearLayoutManager. initData then attaches the caller's adapter and
 * refresh listener and restores a scroll state. getCurrentPosition and getCurrentOffset read that
 * state back, so a caller can save both values and pass them to initData when it rebuilds the
 * view.
 */
package com.selraren.oni.contact;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selraren.oni.DebugHelper;
import com.selraren.oni.R;

public class ListSituationPhoneBook extends FrameLayout {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    
    public ListSituationPhoneBook(Context context) {
        super(context);
       init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.fragment_tab_phonebook,this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout = findViewById(R.id.swipeRefresh);
    }
    
    /**
     * Must run after the constructor so recyclerView and refreshLayout exist. Passing
     * RecyclerView.NO_POSITION skips the scroll restore; that is what findFirstVisibleItemPosition
     * yields for an empty list. The refresh layout is returned so the caller can control its
     * indicator.
     */
    public SwipeRefreshLayout initData(NewPhoneBookAdapter adapter, SwipeRefreshLayout.OnRefreshListener refreshListener, int firstVisiblePosition, int firstVisibleOffset) {
        try {
            recyclerView.setAdapter(adapter);
            refreshLayout.setOnRefreshListener(refreshListener);
            if (firstVisiblePosition != RecyclerView.NO_POSITION) {
                LinearLayoutManager lm = ((LinearLayoutManager) recyclerView.getLayoutManager());
                lm.scrollToPositionWithOffset(firstVisiblePosition, firstVisibleOffset);
            }
        }catch (Exception e) {
            
        }
        return refreshLayout;
    }

    public int getCurrentPosition(){
        try {
            LinearLayoutManager lm = ((LinearLayoutManager) recyclerView.getLayoutManager());
            return lm.findFirstVisibleItemPosition();
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Measures the first laid-out child's top edge from the padded start, the form
     * scrollToPositionWithOffset expects. For example, padding 16 and child top -24 give -40, so
     * restoring puts that row 40 pixels above the padded start. With no children the result is 0.
     */
    public int getCurrentOffset() {
        try {
            View firstView = recyclerView.getChildAt(0);
            int topOffset;
            if (firstView == null) {
                topOffset = 0;
            } else {
                topOffset = firstView.getTop() - recyclerView.getPaddingTop();
            }
            DebugHelper.log("TestScroll", "~>" + topOffset);
            return topOffset;
        } catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

}
