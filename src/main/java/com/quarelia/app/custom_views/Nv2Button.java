package com.quarelia.app.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarelia.app.R;

/**
 * Text-only button; it reads the label from attribute index 1 of nv_button_options.
 */
public class Nv2Button extends LinearLayout {

    public Nv2Button(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get button options
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.nv_button_options, 0, 0);

        // Make button clickable and focusable
        setClickable(true);
        // The inflate call passes this as root and attaches, so findViewById below searches this
        // layout's own children.
        setFocusable(true);

        // Get layout inflater
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate layout
        inflater.inflate(R.layout.navin_2_button, this, true);

        // Get button text
        String buttonText = a.getString(1);

        // Get text view
        TextView textView = (TextView) findViewById(R.id.navin_button_text);

        // Set button text
        textView.setText(buttonText);

        // Recycle cached style attributes
        a.recycle();
    }
}
