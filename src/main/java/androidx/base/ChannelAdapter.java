package androidx.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Rows of the channel panel's channel list: each shows the channel's number and name. */
public class ChannelAdapter extends BaseAdapter {
    private int layoutRes;
    private int numId;
    private int nameId;
    private List<Channel> data = new ArrayList<>();

    public void setLayout(int layoutRes, int numId, int nameId) {
        this.layoutRes = layoutRes;
        this.numId = numId;
        this.nameId = nameId;
    }

    public void setData(List<Channel> data) {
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
        Channel channel = data.get(position);
        ((TextView) convertView.findViewById(numId)).setText(channel.getNumber());
        ((TextView) convertView.findViewById(nameId)).setText(channel.getName());
        return convertView;
    }
}
