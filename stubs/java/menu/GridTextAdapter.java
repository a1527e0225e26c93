// Stand-in for the drop-down filter menu library's grid adapter (menu.GridTextAdapter):
// one checkable text cell per item of a SingleGridView.
package menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baiiu.filter.view.FilterCheckedTextView;

import java.util.List;

/**
 * Shows each item as a FilterCheckedTextView. Subclasses give the item's text and style each new
 * cell once in initCheckedView.
 */
public abstract class GridTextAdapter<T> extends BaseAdapter {

    protected Context context;
    private List<T> list;

    public GridTextAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /** Replaces the items and redraws the grid. */
    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public abstract String getItemText(T item);

    protected abstract void initCheckedView(FilterCheckedTextView checkedTextView);

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterCheckedTextView checkedTextView;
        if (convertView instanceof FilterCheckedTextView) {
            checkedTextView = (FilterCheckedTextView) convertView;
        } else {
            checkedTextView = new FilterCheckedTextView(context);
            initCheckedView(checkedTextView);
        }
        checkedTextView.setText(getItemText(getItem(position)));
        return checkedTextView;
    }
}
