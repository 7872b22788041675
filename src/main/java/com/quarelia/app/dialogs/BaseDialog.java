package com.quarelia.app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.an;
import androidx.fragment.app.q;

import com.quarelia.app.R;

/**
 * Base for the app's dialogs: it sets the window animation and swallows state errors when shown.
 */
public abstract class BaseDialog extends androidx.fragment.app.c_2
{
    // Dialog listener
    public DialogListener listener;

    /**
     * Final, so subclasses cannot change how the dialog is added with the given manager and tag.
     */
    @Override
    public final void a(q fragmentManager, String tag)
    {
        // An IllegalStateException from these calls is swallowed, so the dialog may silently not
        // appear and the caller is not told.
        try
        {
            // Begin fragment transaction
            an fragmentTransaction = fragmentManager.iU();

            // Show dialog
            fragmentTransaction.a(this, tag);

            // Commit fragment transaction
            fragmentTransaction.hS();
        }
        catch (IllegalStateException ignored)
        {
            // Ignore the illegal state exception
        }
    }

    /**
     * Final, so every subclass gets the same window enter and exit animation.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        dx.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Pass-through kept so subclasses such as CustomViewDialog can override it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState)
    {
        return super.onCreateView(inflater, container, saveInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
    }
}
