package com.quarelia.app.dialogs;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * Holds a fragment manager and a list of dialogs; the list starts empty.
 */
public final class DialogManager
{
    // Fragment manager
    private FragmentManager fragmentManager;

    // List of dialogs
    private ArrayList<BaseDialog> dialogs;

    public DialogManager(FragmentManager fragmentManager)
    {
        // Assign fragment manager
        this.fragmentManager = fragmentManager;

        // Create dialog list
        dialogs = new ArrayList<>();
    }
}
