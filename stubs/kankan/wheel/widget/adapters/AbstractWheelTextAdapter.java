// Stand-in written for this project for the kankan wheel widget library, which no package registry serves.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Supplies one text row per wheel item, inflated from a layout resource. */
public abstract class AbstractWheelTextAdapter {
    /** No resource: the item is a plain TextView, or the item layout's root is the TextView. */
    public static final int NO_RESOURCE = 0;

    protected Context context;
    private final LayoutInflater inflater;
    private int itemResource;
    private int itemTextResource;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /** Returns the row view for {@code index}, reusing {@code convertView} when given. */
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A throwaway parent keeps the layout's own layout_width/layout_height.
            ViewGroup root = parent != null ? parent : new FrameLayout(context);
            view = itemResource != NO_RESOURCE
                    ? inflater.inflate(itemResource, root, false) : new TextView(context);
        }
        if (view.getLayoutParams() == null) { // TextView.setText needs them once laid out
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView text = null;
        if (itemTextResource != NO_RESOURCE) {
            View found = view.findViewById(itemTextResource); // also matches the root itself
            if (found instanceof TextView) text = (TextView) found;
        }
        if (text == null && view instanceof TextView) text = (TextView) view;
        if (text != null) text.setText(getItemText(index));
        return view;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);
}
