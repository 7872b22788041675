package com.quarelia.app.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarelia.app.R;

public class NvTextButton extends LinearLayout {

    /**
     * Same attributes as NvButton, but a missing icon only skips setImageResource; the image view
     * keeps its layout visibility.
     */
    public NvTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get button options
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.nv_button_options, 0, 0);

        // Get button text
        String buttonText = a.getString(1);

        // Get button icon
        int buttonIcon = a.getResourceId(0, -1);

        // Recycle cached styled attributes
        a.recycle();

        // Get layout inflater
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate layout
        inflater.inflate(R.layout.navin_text_button, this, true);

        // Get image view
        ImageView imageView = (ImageView) findViewById(R.id.navin_button_icon);

        // Make button clickable and focusable
        setClickable(true);
        setFocusable(true);

        // Set icon if resource
        if(buttonIcon != -1)
        {
            imageView.setImageResource(buttonIcon);
        }

        // Get text view
        TextView textView = (TextView) findViewById(R.id.navin_button_text);

        // Set button text
        textView.setText(buttonText);
    }
}
