package de.zenbeno.auto.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of dialogs whose subclass fills the frame content in setupContentView().
 */
public abstract class AbstractContentDialog extends Dialog {

	/**
	 * Holds the subclass's content; nothing in this class assigns it.
	 */
	protected FrameLayout content;

	public AbstractContentDialog(Context context) {
		super(context);
	}

	protected abstract void setupContentView();
}
