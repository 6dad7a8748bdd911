// Replacement for the com.countrypicker library's CountryPicker dialog (not served): lists the
// JDK's ISO countries with their flags in the app's country_picker/row layouts, filters them by
// the text typed in the search field and reports the picked one to the listener.
package com.countrypicker;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.DialogFragment;

import com.solrodor.helpers.CountryHelper;
import com.solrodor.walkingchallenge.app.databinding.CountryPickerBinding;
import com.solrodor.walkingchallenge.app.databinding.RowBinding;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryPicker extends DialogFragment {
  private static final String TITLE = "dialogTitle";

  private final List<String[]> allCountries = new ArrayList<>();
  private final List<String[]> countries = new ArrayList<>();
  private CountryPickerListener listener;
  private String initialCode;

  public static CountryPicker newInstance(String dialogTitle) {
    CountryPicker picker = new CountryPicker();
    Bundle bundle = new Bundle();
    bundle.putString(TITLE, dialogTitle);
    picker.setArguments(bundle);
    return picker;
  }

  public CountryPicker() {
    for (String code : Locale.getISOCountries()) {
      allCountries.add(new String[] {new Locale("", code).getDisplayCountry(), code});
    }
    Collator collator = Collator.getInstance();
    allCountries.sort((a, b) -> collator.compare(a[0], b[0]));
    countries.addAll(allCountries);
  }

  public void setListener(CountryPickerListener listener) {
    this.listener = listener;
  }

  public void setInitialSelection(String code) {
    initialCode = code;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    CountryPickerBinding binding = CountryPickerBinding.inflate(inflater, container, false);
    Bundle args = getArguments();
    if (args != null && getDialog() != null) getDialog().setTitle(args.getString(TITLE));
    BaseAdapter adapter = new BaseAdapter() {
      @Override
      public int getCount() {
        return countries.size();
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
      public View getView(int position, View convertView, ViewGroup parent) {
        RowBinding row = convertView == null
            ? RowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
            : RowBinding.bind(convertView);
        String[] country = countries.get(position);
        row.rowTitle.setText(country[0]);
        row.rowIcon.setImageResource(CountryHelper.getFlagImageId(parent.getContext(), country[1]));
        return row.getRoot();
      }
    };
    binding.countryPickerListview.setAdapter(adapter);
    binding.countryPickerListview.setOnItemClickListener((parent, view, position, id) -> {
      String[] country = countries.get(position);
      if (listener != null) listener.onSelectCountry(country[0], country[1]);
    });
    binding.countryPickerSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        String text = s.toString().toLowerCase(Locale.getDefault());
        countries.clear();
        for (String[] country : allCountries) {
          if (country[0].toLowerCase(Locale.getDefault()).contains(text)) countries.add(country);
        }
        adapter.notifyDataSetChanged();
      }
    });
    for (int i = 0; i < countries.size(); i++) {
      if (countries.get(i)[1].equalsIgnoreCase(initialCode)) binding.countryPickerListview.setSelection(i);
    }
    return binding.getRoot();
  }
}
