/*
 * Enumerates travel modes with numeric ids and lowercase mode names, looked up by either, and
 * parcelled by ordinal. BuscadorHelper lowercases each step's travel_mode before calling
 * getFromDescription, because the name match is exact.
 */
package com.melmezo.guaguapp.lib.enums.google;

import android.os.Parcel;
import android.os.Parcelable;

public enum TravelModeEnum implements Parcelable{

    DRIVING(0, "driving"),
    WALKING(1,"walking"),
    BICYCLING(2, "bicycling"),
    TRANSIT(3, "transit");

    private Integer id;
    private String description;

    private TravelModeEnum(Integer id, String description){
        this.id = id;
        this.description = description;
    }

    public Integer getId(){
        return this.id;
    }

    public String getDescription(){
        return this.description;
    }

    /**
     * Ids equal the ordinals, 0 to 3; an unmatched id or null returns null.
     */
    public final static TravelModeEnum getFromId(Integer id){
        TravelModeEnum resultado = null;
        for(TravelModeEnum tme: TravelModeEnum.values()){
            if(tme.getId().equals(id)){
                resultado = tme;
                break;
            }
        }
        return resultado;
    }

    /**
     * Case-sensitive: "transit" gives TRANSIT, while "TRANSIT", null or an unknown name gives
     * null.
     */
    public final static TravelModeEnum getFromDescription(String desc){
        TravelModeEnum resultado = null;
        for(TravelModeEnum tme: TravelModeEnum.values()){
            if(tme.getDescription().equals(desc)){
                resultado = tme;
                break;
            }
        }
        return resultado;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Stored as the ordinal and restored by indexing values(), so the constant order must
        // match on both sides of the parcel.
        out.writeInt(ordinal());
    }

    public static final Parcelable.Creator<TravelModeEnum> CREATOR = new Parcelable.Creator<TravelModeEnum>() {
        public TravelModeEnum createFromParcel(Parcel in) {
            // An int outside 0..3 throws ArrayIndexOutOfBoundsException here.
            return TravelModeEnum.values()[in.readInt()];
        }

        public TravelModeEnum[] newArray(int size) {
            return new TravelModeEnum[size];
        }
    };
}
