/*
 * Dialog fragment that displays whatever view was assigned to contentView before showing, falling
 * back to the default dialog content when none was set.
 */
package com.quarelia.app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class CustomViewDialog extends BaseDialog
{
    // Content view
    public View contentView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (contentView != null)
        {
            return contentView;
        }
        else
        {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }
}
