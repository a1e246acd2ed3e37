/*
 * A LinearLayout that inflates the phone-book tab layout into itself and wraps its recycler view
 * and swipe-refresh. Callers pass an adapter, a refresh listener and a saved scroll position
 * through initData, and can later read the position and offset back to save for the next restore.
 */
package com.selraren.oni.fragment.phonebook;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selraren.oni.R;
import com.selraren.oni.databinding.FrmTabPhonebookBinding;
import com.selraren.oni.utils.DebugHelper;

public class ViewPhoneBook extends LinearLayout {

    private FrmTabPhonebookBinding mBinding;

    public ViewPhoneBook(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.frm_tab_phonebook, this);
        mBinding = FrmTabPhonebookBinding.bind(ViewPhoneBook.this);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * A position of -1 skips the scroll restore. Exceptions are swallowed, and the swipe-refresh
     * is still returned so the caller can control refreshing.
     */
    public SwipeRefreshLayout initData(AdapterPhoneBook adapter
            , SwipeRefreshLayout.OnRefreshListener onRefreshListener
            , int currentPos, int currentOffset) {
        try {

            mBinding.recyclerView.setAdapter(adapter);
            mBinding.swipeRefresh.setOnRefreshListener(onRefreshListener);
            if (currentPos != -1)
                ((LinearLayoutManager)mBinding.recyclerView.getLayoutManager()).scrollToPositionWithOffset(currentPos, currentOffset);
        }catch (Exception ignored){

        }
        return mBinding.swipeRefresh;
    }

    public int getCurrentPosition() {
        try {
            // Gives -1 when no row is visible, which initData treats as no saved position.
            return ((LinearLayoutManager)mBinding.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getCurrentOffset() {
        try {
            int topRowVerticalPosition =
                    (mBinding.recyclerView.getChildAt(0) == null) ? 0 : (mBinding.recyclerView.getChildAt(0).getTop() - mBinding.recyclerView.getPaddingTop());
            DebugHelper.log("TestScroll", "~>" +  topRowVerticalPosition);
            return topRowVerticalPosition;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
