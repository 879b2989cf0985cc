/*
 * Wraps a subclass's screen in a SlidingMenu. onCreate builds the menu and makes it the real
 * content view, and both setContentView overrides put the subclass layout into the menu's content
 * area instead. Subclasses must call super.onCreate before setContentView, because slidingMenu
 * stays null until then.
 */
package com.quavotec.dekundo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Menülü her ekranın tabanı: ekranın içeriği SlidingMenu'nün içinde durur, menü görünümü
 * SampleListFragment'ın konduğu content_frame'dir.
 */
public class MenuActivity extends FragmentActivity {

    public Activity globalAct;
    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globalAct = this;
        slidingMenu = new SlidingMenu(this);
        FrameLayout menuFrame = new FrameLayout(this);
        menuFrame.setId(R.id.content_frame);
        slidingMenu.setMenu(menuFrame);
        super.setContentView(slidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The menu is passed as parent with attachToRoot false, so the layout's root gets its
        // layout params without being added twice.
        slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}
