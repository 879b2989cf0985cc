/*
 * Stand-in for the SlidingMenu library (not served by the package registries here): a small
 * slide-out menu written from its callers. It holds the screen's content and, beside it on the
 * chosen side, the menu view, which toggle() shows and hides.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private View content;
    private View menu;
    private int mode = LEFT;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        menu.setVisibility(GONE);
        menu.setClickable(true);
        addView(menu, new LayoutParams((int) (getResources().getDisplayMetrics().widthPixels * 0.8f),
                LayoutParams.MATCH_PARENT, gravity()));
    }

    /** LEFT or RIGHT: the side the menu opens on. */
    public void setMode(int mode) {
        this.mode = mode;
        if (menu != null) {
            ((LayoutParams) menu.getLayoutParams()).gravity = gravity();
            menu.requestLayout();
        }
    }

    /** The menu opens from the button in every mode; swiping is not part of this stand-in. */
    public void setTouchModeAbove(int touchMode) {
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == VISIBLE;
    }

    /**
     * The animate flag is ignored; the menu appears or goes at once.
     */
    public void toggle(boolean animate) {
        if (menu != null) {
            menu.setVisibility(isMenuShowing() ? GONE : VISIBLE);
            menu.bringToFront();
        }
    }

    private int gravity() {
        return (mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
    }
}
