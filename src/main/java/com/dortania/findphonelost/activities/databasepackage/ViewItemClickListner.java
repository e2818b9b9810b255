/*
 * Receives view-area clicks on a contact row, with the row position.
 */
package com.dortania.findphonelost.activities.databasepackage;

import android.view.View;

public interface ViewItemClickListner {
    void onViewClick(View v, int pos);
}
