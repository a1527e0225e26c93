// Stand-in for the drop-down filter menu library's item listener (listener.ItemSelectListener):
// told which item of a grid panel was picked.
package listener;

/**
 * Called with the item picked in a grid panel.
 */
public interface ItemSelectListener<T> {

    void onItemSelected(T item);
}
