// Stand-in for Google Mobile Ads (not served here): the interstitial's screen, a plain placeholder
// that a tap or back closes. Closing it reports onAdClosed to the interstitial's listener.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdActivity extends Activity {

    static AdListener closedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView placeholder = new TextView(this);
        placeholder.setText("Ad - tap to close");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.rgb(33, 150, 243));
        placeholder.setTextColor(Color.WHITE);
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setContentView(placeholder);
    }

    @Override
    public void finish() {
        super.finish();
        if (closedListener != null) {
            AdListener listener = closedListener;
            closedListener = null;
            listener.onAdClosed();
        }
    }
}
