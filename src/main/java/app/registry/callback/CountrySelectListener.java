/*
 * Single-method callback that receives a selected CountryInfo entry.
 */
package app.registry.callback;

import app.registry.model.CountryInfo;

public interface CountrySelectListener {
  void onCountrySelected(CountryInfo info);
}
