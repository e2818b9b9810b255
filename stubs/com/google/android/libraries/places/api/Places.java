// Stand-in for the Google Places SDK entry point: a small place server that searches the places shipped in places.tsv.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Places {
    /** Status code the Places service answers for a place id it does not know. */
    private static final int NOT_FOUND = 9011;

    private static String apiKey;
    private static List<Place> places;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        // Any non-null key is accepted and never checked; the Places SDK sends it with each
        // request and fails calls for a key the service rejects.
        apiKey = key;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (apiKey == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        if (places == null) {
            places = load();
        }
        final List<Place> all = places;
        return new PlacesClient() {
            @Override
            public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
                    FindAutocompletePredictionsRequest request) {
                String query = request.getQuery() == null ? "" : request.getQuery().trim();
                String q = query.toLowerCase(Locale.ROOT);
                List<AutocompletePrediction> found = new ArrayList<>();
                for (Place p : all) {
                    // A case-folded substring match on name or address with no cap on the count,
                    // unlike the Places SDK, which ranks matches on its server and returns at most
                    // five.
                    if (!q.isEmpty() && (p.getName().toLowerCase(Locale.ROOT).contains(q)
                            || p.getAddress().toLowerCase(Locale.ROOT).contains(q))) {
                        found.add(new AutocompletePrediction(p.getId(), p.getName(), p.getAddress()));
                    }
                }
                // The task is already complete when returned, whereas the Places SDK completes it
                // once the server answers.
                return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(found));
            }

            @Override
            public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
                for (Place p : all) {
                    if (p.getId().equals(request.getPlaceId())) {
                        return Tasks.forResult(FetchPlaceResponse.newInstance(p));
                    }
                }
                return Tasks.forException(new ApiException(
                        new Status(NOT_FOUND, "NOT_FOUND: no place with id " + request.getPlaceId())));
            }
        };
    }

    /** Reads places.tsv: a header line, then id, name, address, latitude, longitude separated by tabs. */
    private static List<Place> load() {
        List<Place> list = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Places.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
            in.readLine();
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\t");
                list.add(new Place(f[0], f[1], f[2],
                        new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]))));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return list;
    }
}
