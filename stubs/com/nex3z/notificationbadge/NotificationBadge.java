// Stand-in for nex3z's NotificationBadge view (not served): a small round count, hidden at 0.
package com.nex3z.notificationbadge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class NotificationBadge extends TextView {
    public NotificationBadge(Context context) {
        this(context, null);
    }

    public NotificationBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.RED);
        setBackground(circle);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setVisibility(INVISIBLE);
    }

    /** Shows n; at 0 the badge is hidden. */
    public void setNumber(int n) {
        // Changes at once, where the library's badge animates the change by default.
        setText(String.valueOf(n));
        setVisibility(n == 0 ? INVISIBLE : VISIBLE);
    }
}
