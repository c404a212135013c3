/*
 * Shows a bus timetable for one of three periods, picked with radio buttons, as one row per hour
 * that lists the minutes of that hour. newInstance stores the period-to-timetables map in the
 * fragment arguments, and onCreate copies it into the times field. onCreateView hides the button
 * of each period the map lacks and attaches a listener. Each selection rebuilds the rows from that
 * period's Timetable entries and pushes them into the single TimetableItemAdapter made for the
 * view. No button starts checked, so the list stays empty until the user picks a period.
 */
package com.melmezo.guaguapp.lib.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.adapters.TimetableItemAdapter;
import com.melmezo.guaguapp.lib.classes.Time;
import com.melmezo.guaguapp.lib.commons.GuaguAppTypeface;
import com.melmezo.guaguapp.lib.enums.PeriodEnum;
import com.melmezo.guaguapp.lib.model.Timetable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fragmento que muestra los horarios agrupados por periodo
 */
public class TabTimetable extends Fragment {
    /**
     * Keys are the periods that have data; a key whose list is empty keeps its button visible but
     * produces an empty table.
     */
    private LinkedHashMap<PeriodEnum, List<Timetable>> times;

    /**
     * Passes the map as a Serializable argument, so it is restored along with the fragment;
     * creating the fragment any other way leaves onCreate with an empty map.
     */
    public static TabTimetable newInstance(LinkedHashMap<PeriodEnum, List<Timetable>> times) {
        TabTimetable fragment = new TabTimetable();
        Bundle bundle = new Bundle(1);
        bundle.putSerializable("times", times);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied into a LinkedHashMap, because arguments read back from a parcel hold a plain
        // HashMap. Without arguments an empty map is used, and all three buttons end up hidden.
        times = new LinkedHashMap<>((Map<PeriodEnum, List<Timetable>>) (getArguments() != null ? getArguments().getSerializable("times") : new LinkedHashMap<PeriodEnum, List<Timetable>>()));
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.horario, container, false);
        final RadioGroup rg = view.findViewById(R.id.radioGroupTime);
        final RadioButton rb1 = view.findViewById(R.id.radioLaboral);
        rb1.setTypeface(GuaguAppTypeface.RegularSancsation(view.getContext()));
        // A period missing from the map hides its button, so only periods with timetables can be
        // picked; the next two buttons follow the same rule.
        if (!times.containsKey(PeriodEnum.WORKING)) rb1.setVisibility(View.GONE);
        final RadioButton rb2 = view.findViewById(R.id.radioSaturday);
        rb2.setTypeface(GuaguAppTypeface.RegularSancsation(view.getContext()));
        if (!times.containsKey(PeriodEnum.SATURDAY)) rb2.setVisibility(View.GONE);
        final RadioButton rb3 = view.findViewById(R.id.radioSunday);
        rb3.setTypeface(GuaguAppTypeface.RegularSancsation(view.getContext()));
        if (!times.containsKey(PeriodEnum.FESTIVE)) rb3.setVisibility(View.GONE);
        // Runs before the listener is attached, so no rebuild happens here; the first pick is also
        // when the header is made visible.
        rg.clearCheck();

        final LinearLayout th = view.findViewById(R.id.tableHeader);

        TextView hourTitle = view.findViewById(R.id.columnHour);
        hourTitle.setTypeface(GuaguAppTypeface.RegularSancsation(view.getContext()));
        TextView minuteTitle = view.findViewById(R.id.columnMinutes);
        minuteTitle.setTypeface(GuaguAppTypeface.RegularSancsation(view.getContext()));

        final ListView list = view.findViewById(R.id.horarios_list);
        // One adapter serves the whole view; each selection replaces its items instead of building
        // a new adapter.
        final TimetableItemAdapter adapter = new TimetableItemAdapter(inflater.getContext(), new ArrayList<Time>());
        list.setAdapter(adapter);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                th.setVisibility(View.VISIBLE);
                // Starts as an empty list, so a change with no button checked, or with a period
                // absent from the map, clears the table.
                List<Timetable> timetables = new ArrayList<Timetable>();
                if (rb1.isChecked()) {
                    if (times.containsKey(PeriodEnum.WORKING))
                        timetables = times.get(PeriodEnum.WORKING);
                } else if (rb2.isChecked()) {
                    if (times.containsKey(PeriodEnum.SATURDAY))
                        timetables = times.get(PeriodEnum.SATURDAY);
                } else if (rb3.isChecked()) {
                    if (times.containsKey(PeriodEnum.FESTIVE))
                        timetables = times.get(PeriodEnum.FESTIVE);
                }

                // This local shadows the times field: the containsKey lookups above still read the
                // field because they come before this declaration, while from here on times means
                // the rows for the adapter.
                List<Time> times = new ArrayList<Time>();
                //ir metiendo las horas con sus minutos correspondientes al arraylist de times
                Map<Integer, List<Integer>> horasMinutos = new TreeMap<Integer, List<Integer>>();
                // The TreeMap sorts hours in ascending order, while the minutes keep the order of
                // the timetables list; entries at 07:35, 07:05 and 08:10 give {7: [35, 5], 8:
                // [10]}.
                for (Timetable timetable : timetables) {
                    // The hour uses the 24-hour HOUR_OF_DAY and is read in the device's default
                    // time zone, as is the minute.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(timetable.getTime());
                    if (!horasMinutos.containsKey(cal.get(Calendar.HOUR_OF_DAY)))
                        horasMinutos.put(cal.get(Calendar.HOUR_OF_DAY), new ArrayList<Integer>());

                    horasMinutos.get(cal.get(Calendar.HOUR_OF_DAY)).add(cal.get(Calendar.MINUTE));
                }
                // Builds one Time per hour; the example above becomes the rows ("7", "35, 5") and
                // ("8", "10"), with neither field zero-padded.
                for (Integer hora : horasMinutos.keySet()) {
                    Time time = new Time();
                    time.setHora(hora.toString());
                    String minute = "";
                    for (Integer minuto : horasMinutos.get(hora)) {
                        // The first minute goes in bare and each later one follows a comma and a
                        // space, so a single minute shows with no separator.
                        if (!minute.equals(""))
                            minute += ", " + minuto.toString();
                        else
                            minute += minuto.toString();
                    }
                    time.setMinutos(minute);
                    times.add(time);
                }

                adapter.deleteAndAddNewsItems(times);
                list.setAdapter(adapter);
            }
        });

        return view;
    }

}
