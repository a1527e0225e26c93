// Stand-in for the drop-down filter menu library's adapter contract (menu.DropMenuAdapter):
// what a DropDownMenu asks of its adapter to build its tabs and panels.
package menu;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Supplies the tabs of a DropDownMenu: how many, their titles, and for each tab the panel view and
 * its height in pixels. The panel is built for the container it will be shown in.
 */
public interface DropMenuAdapter {

    int getCount();

    String getTitle(int position);

    int getItemHeight(int position);

    View getView(int position, FrameLayout parentContainer);
}
