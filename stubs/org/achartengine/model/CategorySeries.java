/*
 * Stand-in for AChartEngine (not served here): named slices and their values.
 */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the title, names and values; AChartEngine's class also has getTitle and getCategory.
 */
public class CategorySeries implements Serializable {
    private final String title;
    private final List<String> categories = new ArrayList<>();
    private final List<Double> values = new ArrayList<>();

    public CategorySeries(String title) {
        this.title = title;
    }

    public void add(String category, double value) {
        categories.add(category);
        values.add(value);
    }

    public int getItemCount() {
        return categories.size();
    }

    public double getValue(int i) {
        return values.get(i);
    }
}
