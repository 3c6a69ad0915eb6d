/*
 * Lets the user pick a country and dial code from a searchable, letter-indexed list and returns
 * the choice to the calling screen. onCreate loads the hot list, builds the views around an empty
 * shared list, wires the listeners and only then fills allCountries from a raw JSON resource,
 * sorts it and pushes it to the adapter. The search box, the clear icon, the side bar and row
 * clicks all read allCountries. Filtered results come from GetCountryNameSort and are computed
 * again on click to map the tapped row back to a country. The selection goes back to the caller as
 * result extras.
 */
package com.evmevex.ready.countryselect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evmevex.ready.R;
import com.evmevex.ready.base.BaseActivity;
import com.evmevex.ready.base.utils.FileUtil;
import com.evmevex.ready.base.widget.SideBar;
import com.evmevex.ready.wallet.ui.WithdrawActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryActivity extends BaseActivity {

    String logTag = "CountryActivity";

    private CountrySortAdapter adapter;
    private EditText searchEditText;
    private ImageView clearTextIcon;
    private ListView countryListView;
    private SideBar sideBar;
    private TextView dialogText;

    private CountryComparator comparator;
    private GetCountryNameSort nameSorter;

    /**
     * Master list, shared by reference with the adapter; every filter and the click lookup start
     * from it.
     */
    private List<CountrySortModel> allCountries;
    /**
     * Filled from the hot dialling-code resource before the views exist; its entries get no
     * sortLetter.
     */
    List<CountrySortModel> hotCountries;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.country_select_layout);

        // The order matters: the adapter must exist before loadAllCountries calls
        // adapter.setCountries, or that call would hit a null adapter.
        loadHotCountries();
        initViews();
        setListeners();
        loadAllCountries();
    }

    private void initViews() {
        Toolbar toolbar= findViewById(R.id.tb_main);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back));
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));

        searchEditText = (EditText) this.findViewById(R.id.country_et_search);
        countryListView = (ListView) this.findViewById(R.id.country_lv_list);
        clearTextIcon = (ImageView) this.findViewById(R.id.country_iv_cleartext);
        dialogText = (TextView) this.findViewById(R.id.country_dialog);
        sideBar = (SideBar) this.findViewById(R.id.country_sidebar);
        // The side bar shows the touched letter in this overlay text view.
        sideBar.setTextView(dialogText);

        allCountries = new ArrayList<>();
        comparator = new CountryComparator();
        nameSorter = new GetCountryNameSort();
        Collections.sort(allCountries, comparator);
        // The adapter holds this same list object, so countries added later by loadAllCountries
        // reach it once setCountries triggers a refresh.
        adapter = new CountrySortAdapter(this, allCountries);
        countryListView.setAdapter(adapter);
    }

    private void onNavigationClick(View view){
        finish();
    }

    private void setListeners(){
        clearTextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick( View arg0) {
                VdsAgent.onClick(this, arg0);
                searchEditText.setText("");
                // Clearing the text also fires afterTextChanged, which resets the list; this sort
                // and set then show the full sorted list again.
                Collections.sort(allCountries, comparator);
                adapter.setCountries(allCountries);
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged( CharSequence s,  int start,  int before,  int count) {
            }

            @Override
            public void beforeTextChanged( CharSequence s,  int start,  int count,  int after) {
            }

            @Override
            public void afterTextChanged( Editable s) {
                // Trimmed, so a query of only spaces counts as empty and restores the full list.
                String countryName = searchEditText.getText().toString().trim();

                // The icon shows a search glyph while the box is empty and a close glyph once text
                // is present.
                if (countryName.equals("")) {
                    clearTextIcon.setBackgroundResource(R.drawable.icon_search_search);
                }else {
                    clearTextIcon.setBackgroundResource(R.drawable.icon_search_close);
                }

                if (countryName.length() > 0) {
                    ArrayList<CountrySortModel> filteredCountries = (ArrayList<CountrySortModel>) nameSorter.filterCountries(countryName, allCountries);
                    adapter.setCountries(filteredCountries);
                } else {
                    adapter.setCountries(allCountries);
                }

                // ListView positions count header views, so with a header present position 1 is
                // the first country row; the list scrolls back to the top of the results.
                int firstPos = countryListView.getHeaderViewsCount() > 0 ? 1 : 0;
                countryListView.setSelection(firstPos);
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged( String s) {
                // The section key is the letter's char code; -1 means no country starts with that
                // letter, so the list does not move.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    if (countryListView.getHeaderViewsCount() != 0) {
                        // With a header at position 0, '*' scrolls to the header itself and any
                        // other letter needs position + 1 to skip it; for example, the first 'B'
                        // at adapter index 12 is list row 13.
                        if ("*".equals(s)) {
                            countryListView.setSelection(0);
                        } else {
                            countryListView.setSelection(position + 1);
                        }
                    } else {
                        countryListView.setSelection(position);
                    }
                }
            }
        });

        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick( AdapterView<?> adapterView,  View view, int index, long arg3) {
                VdsAgent.onItemClick(this, adapterView, view, index, arg3);
                String countryName;
                String countryNumber;

                // The adapter does not expose its current list, so the same filter runs again on
                // the same text to rebuild what is on screen. The index includes header views,
                // hence the minus one when a header exists.
                String searchText = searchEditText.getText().toString().trim();
                if (searchText.length() > 0) {
                    ArrayList<CountrySortModel> searchList = (ArrayList<CountrySortModel>) nameSorter.filterCountries(searchText, allCountries);
                    if(countryListView.getHeaderViewsCount() != 0 ) {
                        countryName = searchList.get(index - 1).name;
                        countryNumber = searchList.get(index - 1).dialCode;
                    }else {
                        countryName = searchList.get(index).name;
                        countryNumber = searchList.get(index).dialCode;
                    }
                } else {
                    if(countryListView.getHeaderViewsCount() != 0 ) {
                        countryName = allCountries.get(index - 1).name;
                        countryNumber = allCountries.get(index - 1).dialCode;
                    }else {
                        countryName = allCountries.get(index).name;
                        countryNumber = allCountries.get(index).dialCode;
                    }
                }

                // setResult hands this intent back to the activity that started this one for a
                // result, carrying the name and the raw dialCode as countryName and countryNumber.
                Intent data = new Intent();
                data.setClass(CountryActivity.this,WithdrawActivity.class);
                data.putExtra("countryName",countryName);
                data.putExtra("countryNumber",countryNumber);
                setResult(RESULT_OK,data);
                finish();
            }
        });
    }

    /**
     * Each JSON entry needs name, dial_code and code; any exception stops the loop and keeps the
     * entries read so far.
     */
    private void loadHotCountries() {
        hotCountries = new ArrayList<CountrySortModel>();
        try {

             JSONArray jsonArray = JSON.parseArray(FileUtil.readStreamToString((getResources().openRawResource(R.raw.hot_diallingcode))));
             for (int i = 0; i < jsonArray.size(); i++) {
                 JSONObject jsonObj = jsonArray.getJSONObject(i);
                 String name = jsonObj.getString("name");
                 String number = jsonObj.getString("dial_code");
                 String code = jsonObj.getString("code");
                  CountrySortModel country=new CountrySortModel(name,number,code);

                 hotCountries.add(country);
            }
        } catch ( Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Same format as the hot list, but each country also gets its sortLetter from the first
     * character of its name. If reading or parsing throws, the exception is dropped and the
     * entries added before it are still sorted and shown.
     */
    private void loadAllCountries() {
        try {
             JSONArray jsonArray = JSON.parseArray(FileUtil.readStreamToString((getResources().openRawResource(R.raw.diallingcode))));
            for (int i = 0; i < jsonArray.size(); i++) {
                 JSONObject jsonObj = jsonArray.getJSONObject(i);
                 String name = jsonObj.getString("name");
                 String number = jsonObj.getString("dial_code");
                 String code = jsonObj.getString("code");

                 CountrySortModel country=new CountrySortModel(name,number,code);
                country.sortLetter=nameSorter.getSortLetter(name);
                allCountries.add(country);
            }
        } catch ( Exception e) {
        }

        // Sorting keeps each sortLetter group contiguous, which the adapter's getView relies on to
        // show a letter header only on a group's first row.
        Collections.sort(allCountries, comparator);
        adapter.setCountries(allCountries);
   }

}
