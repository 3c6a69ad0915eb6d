/*
 * Binds the sorted country list to list rows and lets the side bar jump to a letter. Each section
 * key is the char code of the first character of a country's sortLetter. getView asks for the
 * first position of its row's section and shows the letter header only when the row is that
 * position, so each contiguous group gets one header. setCountries swaps in a new list and
 * refreshes the view.
 */
package com.evmevex.ready.countryselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evmevex.ready.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountrySortAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<CountrySortModel> countries;

    /**
     * A null list becomes an empty one; otherwise the caller's list object is kept rather than
     * copied, so later changes to it show after notifyDataSetChanged.
     */
    public CountrySortAdapter( Context context,  List<CountrySortModel> list) {
        this.context = context;

        if (list == null) {
            countries = new ArrayList<CountrySortModel>();
        } else {
            this.countries = list;
        }
    }

    @Override
    public int getCount() {
        return this.countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( int position,  View convertView,  ViewGroup arg2) {
        ViewHolder viewHolder = null;
        final CountrySortModel country = countries.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.country_select_item, null);
            viewHolder.catalogView = (TextView) convertView.findViewById(R.id.country_catalog);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.country_name);
            viewHolder.numberView = (TextView) convertView.findViewById(R.id.country_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        int section = getSectionForPosition(position);

        // For example, with rows A, A, B, the B at position 2 is the first of section 'B', so its
        // header shows; position 1 shares section 'A' with position 0, so its header is hidden.
        if (position == getPositionForSection(section)) {
            viewHolder.catalogView.setVisibility(View.VISIBLE);
            viewHolder.catalogView.setText(country.sortLetter);
        } else {
            viewHolder.catalogView.setVisibility(View.GONE);
        }

        viewHolder.nameView.setText(countries.get(position).name);
        viewHolder.numberView.setText(countries.get(position).dialCode);
        return convertView;
    }

    public static class ViewHolder {
        public TextView catalogView;
        public  TextView nameView;
        public TextView numberView;
    }

    @Override
    public Object[] getSections() {
        return  null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // '*' maps to the top. Other sections are found by a linear scan for the first row whose
        // upper-cased sortLetter starts with that char, or -1 if there is none.
        if (sectionIndex == '*')
            return 0;
        else {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = countries.get(i).sortLetter;
                char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
            return -1;
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        return countries.get(position).sortLetter.charAt(0);
    }

    public void setCountries( List<CountrySortModel> list) {
        if (list == null) {
            this.countries = new ArrayList<CountrySortModel>();
        } else {
            this.countries = list;
        }

        notifyDataSetChanged();
    }
}
