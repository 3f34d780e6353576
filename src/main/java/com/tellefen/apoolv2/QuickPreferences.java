/*
 * Reduced settings screen built from its own layout resource, exposing the help, sound, invert and
 * music checkboxes plus the camera behaviour list. It copies changes into the same
 * "myCustomSharedPrefs" file under the same keys as the full settings screen, so a value set in
 * either screen is read the same way. A checkbox click stores the new checked state, and a list
 * change stores the chosen entry label rather than the raw value.
 */
package com.tellefen.apoolv2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

public class QuickPreferences extends PreferenceActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    addPreferencesFromResource(R.layout.quickpreferences);

	    // The key must exist in R.layout.quickpreferences, since the listener is attached without
	    // a null check.
	    Preference helpPref = findPreference("checkboxHelp");
	    helpPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// stores checkbox's value in a separate SP
				SharedPreferences customSharedPreference = getSharedPreferences("myCustomSharedPrefs", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = customSharedPreference.edit();
				editor.putBoolean("checkboxHelp", ((CheckBoxPreference) preference).isChecked());
				// commit blocks until the write completes, so the flag is stored before the click
				// returns.
				editor.commit(); 
				
				return true;
			}
		});
	    
	    // Android has already toggled the checkbox when this listener runs, so isChecked holds the
	    // state the user just chose.
	    Preference soundPref = findPreference("checkboxSound");
	    soundPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// stores checkbox's value in a separate SP
				SharedPreferences customSharedPreference = getSharedPreferences("myCustomSharedPrefs", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = customSharedPreference.edit();
				editor.putBoolean("checkboxSound", ((CheckBoxPreference) preference).isChecked());
				editor.commit(); 
				
				return true;
			}
		});
	    
	    
	    Preference invertPref = findPreference("checkboxInvert");
	    invertPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// stores checkbox's value in a separate SP
				SharedPreferences customSharedPreference = getSharedPreferences("myCustomSharedPrefs", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = customSharedPreference.edit();
				editor.putBoolean("checkboxInvert", ((CheckBoxPreference) preference).isChecked());
				editor.commit(); 
				
				return true;
			}
		});
	    
	    Preference musicPref = findPreference("checkboxMusic");
	    musicPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// stores checkbox's value in a separate SP
				SharedPreferences customSharedPreference = getSharedPreferences("myCustomSharedPrefs", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = customSharedPreference.edit();
				editor.putBoolean("checkboxMusic", ((CheckBoxPreference) preference).isChecked());
				editor.commit(); 

				return true;
			}
		});

	    // The local is final so the listener can map newValue to its index through this same list.
	    final ListPreference camera_behavior = (ListPreference) findPreference("camera_config_list_preference");
	    camera_behavior.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// -1 means newValue is not among the list's values, and then nothing is copied but
				// true is still returned.
				int index = camera_behavior.findIndexOfValue(newValue.toString());

				if (index != -1) {
					SharedPreferences customSharedPreference = getSharedPreferences("myCustomSharedPrefs", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = customSharedPreference.edit();
					// Stores the display label of the chosen entry, matching what the full
					// settings screen writes for this key.
					editor.putString("camera_config_list_preference", camera_behavior.getEntries()[index].toString());
					editor.commit(); 
				}
				
				// Returning true also lets the framework save the raw value in its default
				// preferences.
				return true;
			}
	    });

	}
	
}
