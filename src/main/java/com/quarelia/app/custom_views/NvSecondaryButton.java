/*
 * A clickable, focusable compound view that inflates the secondary button layout into itself and
 * shows the text read from index 1 of the nv_button_options attributes. The attribute array is
 * recycled before inflation, so every value it supplies must be read beforehand.
 */
package com.quarelia.app.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarelia.app.R;

public class NvSecondaryButton extends LinearLayout {

    public NvSecondaryButton(Context context, AttributeSet attrs) {
        // Passing attrs to the LinearLayout constructor lets it apply its standard layout
        // attributes before the custom ones are read below.
        super(context, attrs);

        // Get button options
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.nv_button_options, 0, 0);

        // Get button text
        String buttonText = a.getString(1);

        int buttonIcon = a.getResourceId(0, -1);

        // Recycle cached style attributes
        a.recycle();

        // Get layout inflater
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate layout
        inflater.inflate(R.layout.navin_secondary_button, this, true);

        setClickable(true);
        setFocusable(true);

        // Get text view
        TextView textView = (TextView) findViewById(R.id.navin_button_text);

        // Set button text
        textView.setText(buttonText);
    }
}
