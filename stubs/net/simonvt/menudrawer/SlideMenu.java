// Stand-in for net.simonvt.menudrawer.SlideMenu, a class the app uses that the published menudrawer
// 3.0.6 does not contain. It hands every call on to menudrawer's MenuDrawer.
package net.simonvt.menudrawer;

import android.app.Activity;
import android.view.View;

/**
 * A menu that slides in from the start edge behind the activity's content.
 */
public class SlideMenu {

    private final MenuDrawer drawer;

    private SlideMenu(MenuDrawer drawer) {
        this.drawer = drawer;
    }

    /**
     * Attaches a sliding drawer to the activity; the activity's content becomes the drawer.
     */
    public static SlideMenu attach(Activity activity) {
        return new SlideMenu(MenuDrawer.attach(activity, MenuDrawer.Type.BEHIND, Position.START));
    }

    public void setMenuView(View view) {
        drawer.setMenuView(view);
    }

    public void setContentView(View view) {
        drawer.setContentView(view);
    }

    public void setDrawerIndicatorEnabled(boolean enabled) {
        drawer.setDrawerIndicatorEnabled(enabled);
    }

    public void toggleMenu() {
        drawer.toggleMenu();
    }

    public void closeMenu(boolean animate) {
        drawer.closeMenu(animate);
    }
}
