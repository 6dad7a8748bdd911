// Replacement for the com.countrypicker library's CountryPickerListener (not served): told the
// name and ISO code of the country picked.
package com.countrypicker;

public interface CountryPickerListener {
  void onSelectCountry(String name, String code);
}
