/*
 * Empty marker type for objects held in BaseDialog's listener field.
 */
package com.quarelia.app.dialogs;

public interface DialogListener
{
}
