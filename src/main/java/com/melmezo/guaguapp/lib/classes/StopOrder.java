/*
 * Pairs a Stop with an Integer position and flattens both into a Parcel. writeToParcel writes the
 * stop first and then the order. The private Parcel constructor, which CREATOR calls, reads them
 * back in that same sequence.
 */
package com.melmezo.guaguapp.lib.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.melmezo.guaguapp.lib.model.Stop;

/**
 * A stop and its position (1, 2, ...) along one destination of a line, carried between screens as
 * a Parcelable.
 */
public class StopOrder implements Parcelable {

    private Stop stop;
    private Integer order;

    public StopOrder(Stop stop, Integer order) {
        this.stop = stop;
        this.order = order;
    }

    public Stop getStop() {
        return stop;
    }

    public Integer getOrder() {
        return order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(stop, flags);
        // writeValue tags the Integer with its type, so a null order also survives the trip;
        // readValue below needs a class loader to rebuild it.
        dest.writeValue(order);
    }

    public static final Parcelable.Creator<StopOrder> CREATOR = new Parcelable.Creator<StopOrder>() {
        public StopOrder createFromParcel(Parcel in) {
            return new StopOrder(in);
        }

        public StopOrder[] newArray(int size) {
            return new StopOrder[size];
        }
    };

    private StopOrder(Parcel in) {
        this.stop = in.readParcelable(Stop.class.getClassLoader());
        this.order = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
