package com.quarelia.app.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarelia.app.R;

/**
 * Icon and text button: attribute index 0 holds the icon resource and index 1 holds the label.
 */
public class NvButton extends LinearLayout {

    /**
     * Both attributes are read before recycle(), because a TypedArray must not be used after it is
     * recycled.
     */
    public NvButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get button options
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.nv_button_options, 0, 0);

        // Get button text
        String buttonText = a.getString(1);

        // Get button icon
        int buttonIcon = a.getResourceId(0, -1);

        // Recycle cached styled attributes
        a.recycle();

        // Make button clickable and focusable
        setClickable(true);
        // -1 is the fallback when the icon attribute is absent, so it marks "no icon" below.
        setFocusable(true);

        // Get layout inflater
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate layout
        inflater.inflate(R.layout.navin_button, this, true);

        // Get icon image view
        ImageView imageView = (ImageView) findViewById(R.id.navin_button_icon);

        // Set icon if resource
        if(buttonIcon != -1)
        {
            imageView.setImageResource(buttonIcon);
        }

        // Else remove image view
        else
        {
            // GONE rather than INVISIBLE, so a missing icon takes no space and the text is not
            // offset.
            imageView.setVisibility(View.GONE);
        }

        // Get text view
        TextView textView = (TextView) findViewById(R.id.navin_button_text);

        // Set button text
        textView.setText(buttonText);
    }
}
