/*
 * Keeps an ordered list of SOSNumberItem entries, each made of a name, number, display text and
 * info text, and moves the whole list through a Parcel. writeToParcel writes the item count
 * followed by the four strings of each item, and the Parcel constructor reads them back in the
 * same order.
 */
package de.zenbeno.auto.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SOSNumbers extends Content implements Parcelable {

    private ArrayList<SOSNumberItem> items;

    public SOSNumbers() {
        items = new ArrayList<SOSNumberItem>();
    }

    /**
     * Starts the list with exactly one item built from the four given strings.
     */
    public SOSNumbers(String name, String number, String display, String info) {
        items = new ArrayList<SOSNumberItem>();
        items.add(new SOSNumberItem(name, number, display, info));
    }

    public SOSNumbers(Parcel in) {
        items = new ArrayList<SOSNumberItem>();
        // the item count is written once before the items
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            items.add(new SOSNumberItem(in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString()));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(items.size());
        // Each item's strings are written in the name, number, display, info order that the Parcel
        // constructor passes to the SOSNumberItem constructor.
        for (SOSNumberItem i : items) {
            dest.writeString(i.getName());
            dest.writeString(i.getNumber());
            dest.writeString(i.getDisplay());
            dest.writeString(i.getInfo());
        }
    }

    @Override
    public int describeContents() {

        return 0;
    }

    public SOSNumberItem getItem(int position) {
        // Returns null for any position at or past the end instead of throwing; a negative
        // position still reaches ArrayList.get and throws an IndexOutOfBoundsException.
        return items.size() > position ? items.get(position) : null;
    }

    public void addItem(SOSNumberItem i) {
        items.add(i);
    }

    public int getNumberOfItems() {
        return items.size();
    }

    /**
     * Hands out the internal list itself, so adding or removing through it changes this object and
     * what writeToParcel writes.
     */
    public ArrayList<SOSNumberItem> getItemList() {
        return items;
    }

    public static final Parcelable.Creator<SOSNumbers> CREATOR = new Creator<SOSNumbers>() {

        @Override
        public SOSNumbers createFromParcel(Parcel source) {
            return new SOSNumbers(source);
        }

        @Override
        public SOSNumbers[] newArray(int size) {
            return new SOSNumbers[size];
        }
    };
}
