/*
 * Abstract base for the app's dialog fragments: showing adds the dialog through its own fragment
 * transaction, and once the host activity exists the dialog window gets the DialogAnimation style.
 * Both steps are final, while view creation and dismissal stay open to subclasses.
 */
package com.quarelia.app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quarelia.app.R;

public abstract class BaseDialog extends DialogFragment
{
    // Dialog listener
    public DialogListener listener;

    @Override
    public final void show(FragmentManager fragmentManager, String tag)
    {
        // commitAllowingStateLoss lets the dialog be added even after the host saved its state; an
        // IllegalStateException is swallowed, so that show request is silently dropped.
        try
        {
            // Begin fragment transaction
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // Show dialog
            fragmentTransaction.add(this, tag);

            // Commit fragment transaction
            fragmentTransaction.commitAllowingStateLoss();
        }
        catch (IllegalStateException ignored)
        {
            // Ignore the illegal state exception
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // getDialog() returns null when the fragment is not shown as a dialog, so this requires
        // dialog mode.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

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
