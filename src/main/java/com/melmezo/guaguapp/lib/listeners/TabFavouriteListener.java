/*
 * Action bar tab listener that shows one fragment in the activity's content area. Selecting or
 * reselecting the tab replaces the content with that fragment, and unselecting removes it. The
 * stored object is cast to a support Fragment on every callback, so it must be one.
 */
package com.melmezo.guaguapp.lib.listeners;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

public class TabFavouriteListener implements ActionBar.TabListener{
    private Object mFragment;

    public TabFavouriteListener(Object fragment){
        this.mFragment = fragment;
    }
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        fragmentTransaction.replace(android.R.id.content, (Fragment)mFragment);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        fragmentTransaction.remove((Fragment) mFragment);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        fragmentTransaction.replace(android.R.id.content, (Fragment)mFragment);
    }
}
