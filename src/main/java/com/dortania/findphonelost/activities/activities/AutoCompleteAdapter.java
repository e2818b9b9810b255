/*
 * Backs an autocomplete text field with place predictions. The filter's performFiltering runs on a
 * worker thread and calls getAutocomplete, which blocks until the Places task finishes.
 * publishResults then swaps in the new list on the UI thread and notifies the view. getCount,
 * getItem and getView all read mResultList rather than the ArrayAdapter's own storage, so the list
 * given to super stays empty and the field shows only the last published results.
 * convertResultToString puts a chosen row's full text into the field.
 */
package com.dortania.findphonelost.activities.activities;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Suggestions for the place search field. Filtering asks the Places client for predictions of the
 * typed text and waits for them on the filter's worker thread. Each row shows a prediction's full
 * text.
 */
public class AutoCompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {

    private static final String TAG = "AutoCompleteAdapter";

    private final PlacesClient placesClient;
    /**
     * Replaced whole by publishResults and never changed in place, so getView sees one list per
     * filter pass. It starts empty, so the count is 0 before the first filter runs.
     */
    private List<AutocompletePrediction> mResultList = new ArrayList<AutocompletePrediction>();

    public AutoCompleteAdapter(Context context, PlacesClient placesClient) {
        // simple_list_item_1 with text1 lets super.getView inflate or reuse a row holding a
        // TextView, which getView then fills.
        super(context, android.R.layout.simple_list_item_1, android.R.id.text1);
        this.placesClient = placesClient;
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView first sets the text from the item's toString, and that text is then
        // overwritten with the prediction's full text. A null style means the text gets no span
        // styling.
        View row = super.getView(position, convertView, parent);
        TextView textView = row.findViewById(android.R.id.text1);
        textView.setText(getItem(position).getFullText(null));
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<AutocompletePrediction> predictions = new ArrayList<AutocompletePrediction>();
                // A null constraint, for example after the field is cleared, skips the Places call
                // and publishes an empty list.
                if (constraint != null) {
                    predictions = getAutocomplete(constraint);
                }
                results.values = predictions;
                results.count = predictions.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mResultList = (List<AutocompletePrediction>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    // An empty result tells observers that the data is no longer valid, instead of
                    // saying only that it changed.
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue instanceof AutocompletePrediction) {
                    return ((AutocompletePrediction) resultValue).getFullText(null);
                }
                return super.convertResultToString(resultValue);
            }
        };
    }

    /**
     * Runs on the filter's thread. Any failure or a wait longer than 60 seconds gives no
     * suggestions.
     */
    private List<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setQuery(constraint.toString())
                .build();
        Task<FindAutocompletePredictionsResponse> task = placesClient.findAutocompletePredictions(request);
        try {
            // Only an answer still on its way is waited for; one already there is taken as it is.
            if (!task.isComplete()) {
                Tasks.await(task, 60, TimeUnit.SECONDS);
            }
            // The predictions are copied into a new list that the adapter owns. getResult throws
            // if the task failed, and the catch turns that into an empty list.
            return new ArrayList<AutocompletePrediction>(task.getResult().getAutocompletePredictions());
        } catch (Exception e) {
            Log.e(TAG, "No predictions for " + constraint, e);
            return new ArrayList<AutocompletePrediction>();
        }
    }
}
