// Stand-in for the drop-down filter menu library's listener (listener.FilterListener):
// told when a choice was made in one of the menu's panels.
package listener;

/**
 * Called after a choice in a filter panel.
 */
public interface FilterListener {

    void onFilterDone(int position, String positionTitle, String urlValue);
}
