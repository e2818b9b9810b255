// Stand-in for the Google Places SDK's AutocompletePrediction: a place suggested for typed text (name, address).
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
    private final String placeId;
    private final String primaryText;
    private final String secondaryText;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** "name, address"; the app asks for it with no style. */
    public SpannableString getFullText(CharacterStyle matchStyle) {
        // matchStyle is ignored; the Places SDK applies it to the parts of the text matching the
        // query.
        return new SpannableString(primaryText + ", " + secondaryText);
    }
}
