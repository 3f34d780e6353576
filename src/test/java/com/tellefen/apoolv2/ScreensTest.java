/*
 * Robolectric tests of two screens reached without the menu. The award screen is built directly
 * from an intent carrying an award id, and its unlock button changes the progress text and
 * disables itself. The versus chart intent is built only once the stored result count is non-zero,
 * and it then carries ten slices and a title.
 */
package com.tellefen.apoolv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import org.achartengine.model.CategorySeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens that the menu does not reach: the award screen and the statistics chart. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void awardScreenShowsTheAwardAndItsButtonUnlocksIt() {
        Intent intent = new Intent().putExtra("awardId", "ACHIEVEMENT_ID_03");
        // setup() runs the activity through create, start and resume, so its views are filled from
        // the intent extra before the checks.
        AchievementActivity screen = Robolectric.buildActivity(AchievementActivity.class, intent).setup().get();
        assertEquals("ACHIEVEMENT_ID_03", ((TextView) screen.findViewById(R.id.a_title)).getText().toString());
        TextView progress = screen.findViewById(R.id.a_progress);
        assertEquals(screen.getString(R.string.notyetyunlock), progress.getText().toString());
        Button unlock = screen.findViewById(R.id.a_make_progress);
        assertTrue(unlock.isEnabled());
        unlock.performClick();
        assertEquals(screen.getString(R.string.alreadyunlock), progress.getText().toString());
        assertFalse(unlock.isEnabled());
    }

    @Test
    public void versusChartNeedsAResultAndThenHasTenSlices() {
        APool menu = AppStartTest.start();
        // With no stored result the method returns null instead of an intent.
        assertNull(menu.createVersusChartIntent(menu));
        PreferenceManager.getDefaultSharedPreferences(menu).edit().putInt("multiwondroid", 3).commit();
        Intent chart = menu.createVersusChartIntent(menu);
        CategorySeries series = (CategorySeries) chart.getSerializableExtra("series");
        assertEquals(10, series.getItemCount());
        // The stored value 3 appears in slice 1 of the ten slices.
        assertEquals(3.0, series.getValue(1), 0);
        assertEquals(menu.getString(R.string.chartstats), chart.getStringExtra("title"));
    }
}
