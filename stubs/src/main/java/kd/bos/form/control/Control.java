/* Stand-in of the host platform: a control of a form, with the listeners registered on it. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickListener;

public class Control {
    private String key;
    private IFormView view;
    private final List<ClickListener> clickListeners = new ArrayList<>();
    private final List<ItemClickListener> itemClickListeners = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public void addClickListener(ClickListener listener) {
        if (!clickListeners.contains(listener)) {
            clickListeners.add(listener);
        }
    }

    public List<ClickListener> getClickListeners() {
        return clickListeners;
    }

    public void addItemClickListener(ItemClickListener listener) {
        if (!itemClickListeners.contains(listener)) {
            itemClickListeners.add(listener);
        }
    }

    public List<ItemClickListener> getItemClickListeners() {
        return itemClickListeners;
    }
}
