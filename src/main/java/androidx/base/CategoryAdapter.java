package androidx.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Rows of the channel panel's category list: each shows the category's name. */
public class CategoryAdapter extends BaseAdapter {
    private int layoutRes;
    private int nameId;
    private List<AppSettings.Group> data = new ArrayList<>();

    public void setLayout(int layoutRes, int nameId) {
        this.layoutRes = layoutRes;
        this.nameId = nameId;
    }

    public void setData(List<AppSettings.Group> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        }
        ((TextView) convertView.findViewById(nameId)).setText(data.get(position).getName());
        return convertView;
    }
}
