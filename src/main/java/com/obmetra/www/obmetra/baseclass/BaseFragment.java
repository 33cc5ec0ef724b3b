/*
 * Gives fragments four initActionBar overloads that differ only in whether the title and side
 * icons come as strings or resource ids. Each one passes its arguments unchanged to the matching
 * ActionBarView.initActionBar overload, which decides how they are shown.
 */
package com.obmetra.www.obmetra.baseclass;

import android.support.v4.app.Fragment;
import android.view.View;

import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.customviews.ActionBarView;

/**
 * Base for the app's fragments. Each initActionBar overload finds the ActionBarView with id actionBar in the
 * fragment's root view and fills it like BaseActivity does.
 */
public class BaseFragment extends Fragment {

    /**
     * The root view must contain a view with id actionBar that is an ActionBarView. Otherwise
     * findViewById returns null or the cast throws.
     */
    protected void initActionBar(View root, String title, String leftResID, String rightResID,
                                 View.OnClickListener listener) {
        ((ActionBarView) root.findViewById(R.id.actionBar)).initActionBar(title, leftResID, rightResID, listener);
    }

    protected void initActionBar(View root, String title, int leftResID, int rightResID,
                                 View.OnClickListener listener) {
        ((ActionBarView) root.findViewById(R.id.actionBar)).initActionBar(title, leftResID, rightResID, listener);
    }

    /**
     * Mixed form: the left side is given as a resource id and the right side as a string.
     */
    protected void initActionBar(View root, String title, int leftResID, String rightResID,
                                 View.OnClickListener listener) {
        ((ActionBarView) root.findViewById(R.id.actionBar)).initActionBar(title, leftResID, rightResID, listener);
    }

    /**
     * The only overload whose title is a string resource id rather than text.
     */
    protected void initActionBar(View root, int title, int leftResID, int rightResID,
                                 View.OnClickListener listener) {
        ((ActionBarView) root.findViewById(R.id.actionBar)).initActionBar(title, leftResID, rightResID, listener);
    }
}
