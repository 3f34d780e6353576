/*
 * Settings screen that loads preference definitions from a layout resource and copies each change
 * into a separate private SharedPreferences file named "myCustomSharedPrefs". Each checkbox gets a
 * click listener that writes its checked state under the same key as the preference. Each list
 * preference gets a change listener that writes the displayed entry text of the chosen value
 * rather than the value itself. All listeners return true, so for the lists the framework also
 * keeps the new value in its own default preferences.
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

public class Preferences extends PreferenceActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // Every key looked up below must exist in this layout, because each listener is attached
	    // without a null check.
	    addPreferencesFromResource(R.layout.preferences);

	    // findPreference returns null when no preference has this key, and the next line would
	    // then throw a NullPointerException.
	    Preference lightPref = findPreference("checkboxLight");
	    // Android toggles a CheckBoxPreference before calling its click listener, so isChecked
	    // gives the new state.
	    lightPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// stores checkbox's value in a separate SP
				SharedPreferences customSharedPreference = getSharedPreferences("myCustomSharedPrefs", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = customSharedPreference.edit();
				editor.putBoolean("checkboxLight", ((CheckBoxPreference) preference).isChecked());
				// commit writes synchronously on the UI thread, so the value is stored before the
				// click handler returns.
				editor.commit(); 
				
				return true;
			}
		});
	    
	    
	    // Follows the same pattern as the light checkbox, copying the fast pad flag under key
	    // checkboxFastPad.
	    Preference fastPadPref = findPreference("checkboxFastPad");
	    fastPadPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// getSharedPreferences returns the same file for the same name, so all listeners
				// here and in the quick settings screen share one store.
				SharedPreferences customSharedPreference = getSharedPreferences("myCustomSharedPrefs", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = customSharedPreference.edit();
				editor.putBoolean("checkboxFastPad", ((CheckBoxPreference) preference).isChecked());
				editor.commit(); 
				
				return true;				
			}
		});
	    
	    // Copies the frame-rate checkbox state under key checkboxFPS, using the same click
	    // pattern.
	    Preference fpsPref = findPreference("checkboxFPS");
	    fpsPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				SharedPreferences customSharedPreference = getSharedPreferences("myCustomSharedPrefs", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = customSharedPreference.edit();
				editor.putBoolean("checkboxFPS", ((CheckBoxPreference) preference).isChecked());
				editor.commit(); 
				
				return true;				
			}
		});
	    
	    // Copies the dynamic light checkbox state under key checkboxDynaLight.
	    Preference dynaLightPref = findPreference("checkboxDynaLight");
	    dynaLightPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				SharedPreferences customSharedPreference = getSharedPreferences("myCustomSharedPrefs", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = customSharedPreference.edit();
				editor.putBoolean("checkboxDynaLight", ((CheckBoxPreference) preference).isChecked());
				editor.commit(); 
				
				return true;				
			}
		});
	    
	    
	    Preference helpPref = findPreference("checkboxHelp");
	    helpPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// stores checkbox's value in a separate SP
				SharedPreferences customSharedPreference = getSharedPreferences("myCustomSharedPrefs", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = customSharedPreference.edit();
				editor.putBoolean("checkboxHelp", ((CheckBoxPreference) preference).isChecked());
				editor.commit(); 
				
				return true;
			}
		});
	    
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
	    
	    
	    // The help, sound, invert and music keys here are the same ones the quick settings screen
	    // writes, so either screen updates the same entries.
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
	    
	    // Copies the rack checkbox state under key checkboxRack.
	    Preference rackPref = findPreference("checkboxRack");
	    rackPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// stores checkbox's value in a separate SP
				SharedPreferences customSharedPreference = getSharedPreferences("myCustomSharedPrefs", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = customSharedPreference.edit();
				editor.putBoolean("checkboxRack", ((CheckBoxPreference) preference).isChecked());
				editor.commit(); 
				
				return true;
			}
		});
	    
	    // Copies the collision debug checkbox state under key checkboxDebugCollision.
	    Preference debugCollisionPref = findPreference("checkboxDebugCollision");
	    debugCollisionPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// stores checkbox's value in a separate SP
				SharedPreferences customSharedPreference = getSharedPreferences("myCustomSharedPrefs", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = customSharedPreference.edit();
				editor.putBoolean("checkboxDebugCollision", ((CheckBoxPreference) preference).isChecked());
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
	    
	    
	    // The local is final so the anonymous listener can use it to map the raw value to its
	    // index.
	    final ListPreference carpet_color = (ListPreference) findPreference("carpet_color_list_preference");
	    carpet_color.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// newValue is the selected entry value, and findIndexOfValue gives its position in
				// the value array or -1 if the value is absent.
				int index = carpet_color.findIndexOfValue(newValue.toString());

				// With index -1 nothing is copied to the separate file, but the change is still
				// accepted.
				if (index != -1) {
					SharedPreferences customSharedPreference = getSharedPreferences("myCustomSharedPrefs", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = customSharedPreference.edit();
					// The stored string is the label at that index, not the value: choosing the
					// second value stores the second entry label, so readers of this file must
					// compare against labels.
					editor.putString("carpet_color_list_preference", carpet_color.getEntries()[index].toString());
					editor.commit(); 
				}
				
				// Returning true lets the framework also save newValue in the default preferences
				// and update the list's shown selection.
				return true;
			}
	    });
	    
	    // The camera behaviour list is handled like the carpet colour list, under key
	    // camera_config_list_preference.
	    final ListPreference camera_behavior = (ListPreference) findPreference("camera_config_list_preference");
	    camera_behavior.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int index = camera_behavior.findIndexOfValue(newValue.toString());

				if (index != -1) {
					SharedPreferences customSharedPreference = getSharedPreferences("myCustomSharedPrefs", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = customSharedPreference.edit();
					// The camera label lands under the same key the quick settings screen uses, so
					// both screens write one shared value.
					editor.putString("camera_config_list_preference", camera_behavior.getEntries()[index].toString());
					editor.commit(); 
				}
				
				return true;
			}
	    });
	    
	    // The scene list is handled like the other lists, storing the chosen label under
	    // scene_list_preference.
	    final ListPreference scene = (ListPreference) findPreference("scene_list_preference");
	    scene.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int index = scene.findIndexOfValue(newValue.toString());

				if (index != -1) {
					SharedPreferences customSharedPreference = getSharedPreferences("myCustomSharedPrefs", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = customSharedPreference.edit();
					editor.putString("scene_list_preference", scene.getEntries()[index].toString());
					editor.commit(); 
				}
				
				return true;
			}
	    });
	    
	}

	
	
}
