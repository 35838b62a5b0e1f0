/*
 * Supplies the number of form pages and the Fragment to show at each position.
 */
package de.zenbeno.auto.beans;

import android.support.v4.app.Fragment;

public interface FormFactory {

    public int getCount();

    public Fragment getFragmentAt(int pos);

}
