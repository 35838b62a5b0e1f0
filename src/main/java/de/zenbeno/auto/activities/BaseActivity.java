package de.zenbeno.auto.activities;

import android.support.v4.app.FragmentActivity;

/**
 * Common base of the app's fragment activities.
 */
public abstract class BaseActivity extends FragmentActivity {
}
