/*
 * Shows a fixed list of countries as rows with a name and a dial code and no letter header. The
 * list passed in is kept rather than copied, and getCountry gives typed access to an entry.
 */
package com.evmevex.ready.countryselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmevex.ready.R;

import java.util.List;

public class HotCountryAdapter extends BaseAdapter {
    private List<CountrySortModel> countries;
    LayoutInflater inflater;

    /**
     * The list must be non-null, since getCount reads its size without a check.
     */
    public HotCountryAdapter(Context context, List<CountrySortModel> list) {
        this.countries = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position) {
        return getCountry(position);
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    public CountrySortModel getCountry(int position) {
        return countries.get(position);
    }

    /**
     * Row view cache stored in each row's tag, so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        public TextView catalogView;
        public TextView nameView;
        public TextView numberView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( int index,  View convertView,  ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.country_select_item, null);
            holder.catalogView = (TextView) convertView.findViewById(R.id.country_catalog);
            // The catalog header is hidden once, when the row is inflated; recycled rows stay
            // hidden because nothing here shows the header again.
            holder.catalogView.setVisibility(View.GONE);
            holder.nameView = (TextView) convertView.findViewById(R.id.country_name);
            holder.numberView = (TextView) convertView.findViewById(R.id.country_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CountrySortModel country = countries.get(index);
        holder.nameView.setText(country.name);
        holder.numberView.setText(country.dialCode);
        return convertView;
    }
}
