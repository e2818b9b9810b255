// Stand-in for the Google Places SDK's PlacesClient: the calls to the Places stand-in server (see Places.createClient).
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

/**
 * Lacks the findCurrentPlace and fetchPhoto calls.
 */
public interface PlacesClient {
    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
