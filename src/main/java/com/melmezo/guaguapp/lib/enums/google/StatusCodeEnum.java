/*
 * Enumerates the status codes of a directions response, each with a numeric id and the exact
 * status string the JSON carries, with lookup by either value and Android Parcelable support.
 * BuscadorHelper uses getFromDescription to turn the response's status field into a constant, and
 * only OK lets its parse continue.
 */
package com.melmezo.guaguapp.lib.enums.google;

import android.os.Parcel;
import android.os.Parcelable;

public enum StatusCodeEnum implements Parcelable{

    OK(0, "OK"),
    NOTFOUND(1, "NOT_FOUND"),
    ZERORESULTS(2, "ZERO_RESULTS"),
    INVALIDREQUEST(3, "INVALID_REQUEST"),
    OVERQUERYLIMIT(4, "OVER_QUERY_LIMIT"),
    REQUESTDENIED(5, "REQUEST_DENIED"),
    UNKNOWNERROR(6, "UNKNOWN_ERROR");

    private Integer id;
    private String description;

    private StatusCodeEnum(Integer id, String description){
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
     * Ids here equal the ordinals, 0 to 6; an id with no match, or null, returns null.
     */
    public static StatusCodeEnum getFromId(Integer id){
        StatusCodeEnum resultado = null;
        for(StatusCodeEnum sce: StatusCodeEnum.values()){
            if(sce.getId().equals(id)){
                resultado = sce;
                break;
            }
        }
        return resultado;
    }

    /**
     * Matching is exact and case-sensitive: "ZERO_RESULTS" gives ZERORESULTS, but "zero_results",
     * an unlisted string or null returns null.
     */
    public static StatusCodeEnum getFromDescription(String desc){
        StatusCodeEnum resultado = null;
        for(StatusCodeEnum sce: StatusCodeEnum.values()){
            if(sce.getDescription().equals(desc)){
                resultado = sce;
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
        // Writes the ordinal rather than the id, and the creator reads it back by indexing
        // values(), so writer and reader must see the same constant order.
        out.writeInt(ordinal());
    }

    public static final Parcelable.Creator<StatusCodeEnum> CREATOR = new Parcelable.Creator<StatusCodeEnum>() {
        public StatusCodeEnum createFromParcel(Parcel in) {
            // An int outside 0..6 makes this index throw ArrayIndexOutOfBoundsException.
            return StatusCodeEnum.values()[in.readInt()];
        }

        public StatusCodeEnum[] newArray(int size) {
            return new StatusCodeEnum[size];
        }
    };
}
