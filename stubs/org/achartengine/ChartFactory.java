/*
 * Stand-in for AChartEngine (not served here): the intent of a pie chart screen, carrying its
 * series, renderer and title.
 */
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public final class ChartFactory {
    public static final String SERIES = "series";
    public static final String RENDERER = "renderer";
    public static final String TITLE = "title";

    private ChartFactory() {
    }

    public static Intent getPieChartIntent(Context context, CategorySeries series, DefaultRenderer renderer, String title) {
        Intent intent = new Intent("org.achartengine.PIE_CHART");
        intent.putExtra(SERIES, series);
        intent.putExtra(RENDERER, renderer);
        intent.putExtra(TITLE, title);
        return intent;
    }
}
