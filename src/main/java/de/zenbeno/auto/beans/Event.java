/*
 * Stores a dated entry with a title and flags for appointment, automatic deletion and native
 * calendar, and lets entries be sorted by date and passed between Android components as a Parcel.
 * writeToParcel and the Parcel constructor must handle the same six values in the same order, and
 * CREATOR is what the platform uses to rebuild events from that stream.
 */
package de.zenbeno.auto.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Event extends Content implements Comparable<Event>, Parcelable {

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    private boolean appointment;
    private boolean autoDelete;
    private long date;
    private long id;
    private boolean nativeCalendar;
    private String title;

    public Event() {

    }

    public Event(Parcel in) {
        this.id = in.readLong();
        // Booleans travel as single bytes, 1 for true and 0 for false, matching writeToParcel; any
        // byte other than 1 reads back as false.
        this.appointment = in.readByte() == 1;
        this.title = in.readString();
        this.date = in.readLong();
        this.autoDelete = in.readByte() == 1;
        this.nativeCalendar = in.readByte() == 1;
    }

    /**
     * This constructor takes no id, so id stays 0 until setId is called.
     */
    public Event(boolean termin, String title, long date, boolean autoDelete,
            boolean nativeCalendar) {
        appointment = termin;
        this.title = title;
        this.date = date;
        this.autoDelete = autoDelete;
        this.nativeCalendar = nativeCalendar;
    }

    public Event(long id, boolean termin, String title, long date,
            boolean autoDelete, boolean nativeCalendar) {
        this.id = id;
        appointment = termin;
        this.title = title;
        this.date = date;
        this.autoDelete = autoDelete;
        this.nativeCalendar = nativeCalendar;
    }

    @Override
    public int compareTo(Event another) {

        // Orders by date ascending: if this date is 5000 and the other is 3000 the result is 1, so
        // the earlier event sorts first; equal dates give 0 and titles are never compared.
        return another.getDate() < getDate() ? 1 : another.getDate() == getDate() ? 0 : -1;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    public long getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAppointment() {
        return appointment;
    }

    public boolean isAutoDelete() {
        return autoDelete;
    }

    public boolean isNativeCalendar() {
        return nativeCalendar;
    }

    public void setAppointment(boolean isTermin) {
        appointment = isTermin;
    }

    public void setAutoDelete(boolean autoDelete) {
        this.autoDelete = autoDelete;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNativeCalendar(boolean nativeCalendar) {
        this.nativeCalendar = nativeCalendar;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, appointment, title, date, autoDelete, nativeCalendar must match the
        // Parcel constructor exactly, or values land in the wrong fields.
        dest.writeLong(this.id);
        dest.writeByte((byte) (this.appointment ? 1 : 0));
        dest.writeString(this.title);
        dest.writeLong(this.date);
        dest.writeByte((byte) (this.autoDelete ? 1 : 0));
        dest.writeByte((byte) (this.nativeCalendar ? 1 : 0));
    }

}
