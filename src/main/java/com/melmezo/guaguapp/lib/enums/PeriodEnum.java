/*
 * Lists the three timetable periods, each with a numeric id and a display text, and maps an id
 * back to its constant.
 */
package com.melmezo.guaguapp.lib.enums;

public enum PeriodEnum {

    WORKING(0, "Working days"),
    SATURDAY( 1, "Saturday"),
    FESTIVE(2, "Sunday and festive days");

    private Integer id;
    private String description;

    private PeriodEnum(Integer id, String description){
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
     * Linear search over values(): ids 0, 1 and 2 give WORKING, SATURDAY and FESTIVE, while any
     * other id, or null, returns null.
     */
    public static PeriodEnum getFromId(Integer id){

        PeriodEnum periodEnum = null;
        for(PeriodEnum pe: PeriodEnum.values()){
            if(pe.getId().equals(id)){
                periodEnum = pe;
                break;
            }
        }
        return periodEnum;
    }
}
