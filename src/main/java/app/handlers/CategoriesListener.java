/*
 * Handles picks in the live categories list. A selection change asks categoryLoader to show an
 * interstitial for that position, and a click opens the EPG screen for the chosen category.
 */
package app.handlers;

import android.content.Intent;

import app.ui.OnPositionSelectedListener;
import lantevik.streambox.activity.CategoriesActivity;
import lantevik.streambox.activity.EPGOneActivity;
import lantevik.streambox.activity.EPGTwoActivity;
import listener.EpisodeSelectListener;
import model.Category;

public final class CategoriesListener implements EpisodeSelectListener, OnPositionSelectedListener {
    public final CategoriesActivity activity;

    public CategoriesListener(CategoriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositionSelected(int position) {
        activity.categoryLoader.showInterstitial(position);
    }

    @Override
    public void onItemClick(int position) {
        CategoriesActivity activity = this.activity;
        Intent intent;
        // The is_theme_epg preference picks the screen. A value of 1 opens EPGOneActivity; 2 (the
        // default when unset) or any other value opens EPGTwoActivity.
        if (activity.prefs.prefs.getInt("is_theme_epg", 2) == 1) {
            intent = new Intent(activity, EPGOneActivity.class);
        } else if (activity.prefs.prefs.getInt("is_theme_epg", 2) == 2) {
            intent = new Intent(activity, EPGTwoActivity.class);
        } else {
            intent = new Intent(activity, EPGTwoActivity.class);
        }
        // The category's id and name go along as cat_id and cat_name, so position must be a valid
        // index into activity.categories.
        intent.putExtra("cat_id", ((Category) activity.categories.get(position)).id);
        intent.putExtra("cat_name", ((Category) activity.categories.get(position)).name);
        activity.startActivity(intent);
    }
}
