/*
 * Receives delete-area clicks on a contact row, with the row position.
 */
package com.dortania.findphonelost.activities.databasepackage;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position);
}
