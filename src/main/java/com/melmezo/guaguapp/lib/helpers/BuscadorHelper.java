/*
 * Runs a transit directions search between two coordinates and opens the results screen. The
 * caller sets the public context field, then calls execute with four strings: origin latitude,
 * origin longitude, destination latitude and destination longitude. onPreExecute shows a progress
 * dialog on the UI thread, doInBackground posts the request and returns the raw JSON body or null,
 * and onPostExecute parses that body into a GoogleTransit of routes, legs, steps and sub-steps. A
 * non-OK status or any exception during parsing shows a toast; on success the Resultado activity
 * starts with the parsed result.
 */
package com.melmezo.guaguapp.lib.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.classes.google.GoogleBound;
import com.melmezo.guaguapp.lib.classes.google.GoogleLeg;
import com.melmezo.guaguapp.lib.classes.google.GoogleLine;
import com.melmezo.guaguapp.lib.classes.google.GoogleRoute;
import com.melmezo.guaguapp.lib.classes.google.GoogleStep;
import com.melmezo.guaguapp.lib.classes.google.GoogleTransit;
import com.melmezo.guaguapp.lib.classes.google.GoogleTransitDetails;
import com.melmezo.guaguapp.lib.commons.Globals;
import com.melmezo.guaguapp.lib.enums.google.StatusCodeEnum;
import com.melmezo.guaguapp.lib.enums.google.TravelModeEnum;
import com.melmezo.guaguapp.lib.ui.buscador.Resultado;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes the four coordinate strings as params and delivers the response body as its String result.
 */
public class BuscadorHelper extends AsyncTask<String, Integer, String> {

    /**
     * Created and shown in onPreExecute and dismissed in onPostExecute, both of which run on the
     * UI thread.
     */
    private ProgressDialog dialog;
    /**
     * Must be set before execute(): onPreExecute builds the dialog and reads the loading text from
     * it, doInBackground reads the base URL through it, and onPostExecute uses it for toasts and
     * to start the activity.
     */
    public Context context;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        //Event that fires just before trying to do the query
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getResources().getString(R.string.loading));
        // Not cancelable. Every path through onPostExecute dismisses it, including the catch,
        // which also tells the user the search failed.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Runs off the UI thread and does no parsing; any response body, even an error page, is
     * returned as is for onPostExecute to judge.
     */
    @Override
    protected String doInBackground(String... params) {
        HttpParams httpParams = new BasicHttpParams();
        httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        HttpClient httpclient = new DefaultHttpClient();
        String s = null;
        // Fewer than four params throws ArrayIndexOutOfBoundsException, which neither catch below
        // handles.
        try {
            //cargando url
            String latitudOrigen = params[0];
            String longitudOrigen = params[1];
            String latitudDestino = params[2];
            String longitudDestino = params[3];

            //Calcular el tiempo de salida dentro de 30 minutos
            Calendar cal = Calendar.getInstance();
            // Moves the departure 30 minutes past the current time, which is 1800 seconds added to
            // the departure_time value.
            cal.add(Calendar.MINUTE, 30);

            Date departureTime = cal.getTime();

            // getTime() is in milliseconds since the epoch, so dividing by 1000 gives whole
            // seconds, for example 1700000001999 ms becomes 1700000001. The coordinates go into
            // the URL as given, without encoding. mode=transit with alternatives=true can return
            // several routes, and each one is parsed in onPostExecute.
            String url = GuaguAppHelper.getValuesFromXmlFile(Globals.configFileName, context, "urlGoogle") + "/directions/json?origin=" + latitudOrigen+ "," + longitudOrigen + "&destination=" + latitudDestino+ "," + longitudDestino + "&sensor=false&units=metric&mode=transit&alternatives=true&region=es&departure_time=" + departureTime.getTime()/1000;

            HttpPost httppost = new HttpPost(url);
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();

            // Reads the whole body as a string; a ClientProtocolException or IOException thrown
            // above skips this line and leaves s null.
            s = EntityUtils.toString(entity);
        } catch (ClientProtocolException e) {
            Log.e("Mapa", "Problemon en el protocolo de conexion");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Mapa", "Problema IO");
            e.printStackTrace();
        }
        // The client is used once, so its connections are released here.
        httpclient.getConnectionManager().shutdown();
        // Null on failure; onPostExecute deals with it through its catch, because parsing null
        // throws.
        return s;
    }

    /**
     * Turns the body into model objects on the UI thread. Each branch dismisses the dialog before
     * it shows a toast or starts the next screen.
     */
    @Override
    protected void onPostExecute(String result) {
        // Filled only when the status is OK, then passed whole to the next activity.
        GoogleTransit transit = new GoogleTransit();
        // Marks the start of parsing for the timing log written after the routes loop.
        Calendar cal = Calendar.getInstance();
        try {
            // A null or non-JSON result throws here and ends in the catch, which dismisses the
            // dialog and shows the error toast.
            JSONObject transitJSON = new JSONObject(result);
            transit.setStatus(StatusCodeEnum.getFromDescription(transitJSON.getString("status")));

            // A status missing from StatusCodeEnum maps to null, which is not OK, so it shows the
            // same no-routes message as ZERO_RESULTS, NOT_FOUND or REQUEST_DENIED.
            if(transit.getStatus() != StatusCodeEnum.OK)
            {
                dialog.dismiss();
                Toast.makeText(this.context, "No se han encontrado rutas para ir desde ese origen a ese destino", Toast.LENGTH_LONG).show();
            }
            else {
                List<GoogleRoute> routes = new ArrayList<GoogleRoute>();
                // Every field read with a getX call below is required: a missing key throws
                // JSONException, which aborts the whole search rather than skipping one route.
                JSONArray jsonRoutes = transitJSON.getJSONArray("routes");
                for (int i = 0; i < jsonRoutes.length(); i++) {
                    JSONObject jsonRoute = (JSONObject) jsonRoutes.get(i);

                    GoogleRoute route = new GoogleRoute();
                    route.setSummary(jsonRoute.getString("summary"));

                    //Create the bounds
                    GoogleBound bounds = new GoogleBound();
                    // The route's bounding box, kept as its south-west and north-east corners,
                    // each turned into a LatLng.
                    JSONObject southWest = jsonRoute.getJSONObject("bounds").getJSONObject("southwest");
                    JSONObject northEast = jsonRoute.getJSONObject("bounds").getJSONObject("northeast");

                    bounds.setSouthwest(new LatLng(southWest.getDouble("lat"), southWest.getDouble("lng")));
                    bounds.setNortheast(new LatLng(northEast.getDouble("lat"), northEast.getDouble("lng")));
                    route.setBounds(bounds);

                    // The overview polyline is stored as its encoded points string, undecoded;
                    // step and sub-step polylines below are kept the same way.
                    route.setOverviewPolyline(jsonRoute.getJSONObject("overview_polyline").getString("points"));
                    route.setSummary(jsonRoute.getString("summary"));
                    route.setCopyrights(jsonRoute.getString("copyrights"));

                    // An empty warnings array gives an empty list, not null.
                    JSONArray jsonWarnings = jsonRoute.getJSONArray("warnings");
                    List<String> warnings = new ArrayList<String>();
                    for (int j = 0; j < jsonWarnings.length(); j++) {
                        warnings.add(jsonWarnings.getString(j));
                    }
                    route.setWarnings(warnings);

                    List<GoogleLeg> legs = new ArrayList<GoogleLeg>();
                    JSONArray jsonLegs = jsonRoute.getJSONArray("legs");
                    for (int j = 0; j < jsonLegs.length(); j++) {
                        JSONObject jsonLeg = (JSONObject) jsonLegs.get(j);

                        GoogleLeg leg = new GoogleLeg();
                        Calendar cal1 = Calendar.getInstance();
                        // setTimeInMillis(0) sets the 1970 origin in UTC. Adding the JSON seconds
                        // value then gives that instant in any time zone. The same applies to
                        // cal2, cal3 and cal4.
                        cal1.setTimeInMillis(0);

                        // Leg times are optional: isNull is true both for a missing key and for
                        // JSON null, and either case leaves that leg time unset.
                        if (!jsonLeg.isNull("arrival_time"))
                        {
                            cal1.add(Calendar.SECOND, jsonLeg.getJSONObject("arrival_time").getInt("value"));
                            leg.setArrivalTime(cal1);
                            leg.setArrivalTimeString(jsonLeg.getJSONObject("arrival_time").getString("text"));
                        }

                        Calendar cal2 = Calendar.getInstance();
                        cal2.setTimeInMillis(0);
                        if (!jsonLeg.isNull("departure_time"))
                        {
                            cal2.add(Calendar.SECOND, jsonLeg.getJSONObject("departure_time").getInt("value"));
                            leg.setDepartureTime(cal2);
                            leg.setDepartureTimeString(jsonLeg.getJSONObject("departure_time").getString("text"));
                        }

                        // Distance and duration come from the numeric value fields, in metres and
                        // seconds, not from the display text.
                        leg.setDistance(jsonLeg.getJSONObject("distance").getInt("value"));
                        leg.setDuration(jsonLeg.getJSONObject("duration").getInt("value"));
                        leg.setEndAddress(jsonLeg.getString("end_address"));
                        leg.setStartAddress(jsonLeg.getString("start_address"));

                        JSONObject endLocation = jsonLeg.getJSONObject("end_location");
                        JSONObject startLocation = jsonLeg.getJSONObject("start_location");

                        leg.setEndLocation(new LatLng(endLocation.getDouble("lat"), endLocation.getDouble("lng")));
                        leg.setStartLocation(new LatLng(startLocation.getDouble("lat"), startLocation.getDouble("lng")));

                        List<GoogleStep> steps = new ArrayList<GoogleStep>();
                        JSONArray jsonSteps = jsonLeg.getJSONArray("steps");
                        // Each step keeps its own distance, duration, polyline, endpoints and
                        // instructions, plus either transit details or a list of sub-steps,
                        // depending on its mode.
                        for (int k = 0; k < jsonSteps.length(); k++) {
                            JSONObject jsonStep = (JSONObject) jsonSteps.get(k);

                            GoogleStep step = new GoogleStep();
                            step.setDistance(jsonStep.getJSONObject("distance").getInt("value"));
                            step.setDuration(jsonStep.getJSONObject("duration").getInt("value"));
                            step.setPolylines(jsonStep.getJSONObject("polyline").getString("points"));

                            JSONObject endLocationStep = jsonStep.getJSONObject("end_location");
                            JSONObject startLocationStep = jsonStep.getJSONObject("start_location");
                            step.setEndLocation(new LatLng(endLocationStep.getDouble("lat"), endLocationStep.getDouble("lng")));
                            step.setStartLocation(new LatLng(startLocationStep.getDouble("lat"), startLocationStep.getDouble("lng")));
                            // Required at step level, unlike in sub-steps, where missing
                            // instructions are tolerated.
                            step.setHtmlInstructions(jsonStep.getString("html_instructions"));

                            // The response's travel_mode is uppercased here, while the enum
                            // descriptions are lowercase, so it is lowered first, in a locale
                            // that keeps "I" an "i". An unrecognised
                            // mode becomes null and takes the non-transit branch.
                            step.setTravelMode(TravelModeEnum.getFromDescription(jsonStep.getString("travel_mode").toLowerCase(Locale.ENGLISH)));
                            // Only transit steps read transit_details; every other mode, a null
                            // one included, is read for nested sub-steps instead, so a non-transit
                            // step with no steps array throws and fails the whole parse.
                            if (step.getTravelMode() == TravelModeEnum.TRANSIT) {
                                GoogleTransitDetails transitDetails = new GoogleTransitDetails();
                                JSONObject jsonTransitDetails = jsonStep.getJSONObject("transit_details");
                                JSONObject jsonDeparture = jsonTransitDetails.getJSONObject("departure_stop");
                                transitDetails.setDepartureStopName(jsonDeparture.getString("name"));
                                transitDetails.setDepartureStopLocation(new LatLng(jsonDeparture.getJSONObject("location").getDouble("lat"), jsonDeparture.getJSONObject("location").getDouble("lng")));

                                JSONObject jsonArrival = jsonTransitDetails.getJSONObject("arrival_stop");
                                transitDetails.setArrivalStopName(jsonArrival.getString("name"));
                                transitDetails.setArrivalStopLocation(new LatLng(jsonArrival.getJSONObject("location").getDouble("lat"), jsonArrival.getJSONObject("location").getDouble("lng")));

                                // num_stops and headsign are required for every transit step.
                                transitDetails.setNumStops(jsonTransitDetails.getInt("num_stops"));
                                transitDetails.setHeadSign(jsonTransitDetails.getString("headsign"));

                                Calendar cal3 = Calendar.getInstance();
                                cal3.setTimeInMillis(0);
                                // Unlike the leg times, the transit arrival and departure times
                                // are read without isNull checks, so a transit step that lacks
                                // either one fails the whole parse.
                                cal3.add(Calendar.SECOND, jsonTransitDetails.getJSONObject("arrival_time").getInt("value"));
                                transitDetails.setArrivalTime(cal3);

                                Calendar cal4 = Calendar.getInstance();
                                cal4.setTimeInMillis(0);
                                cal4.add(Calendar.SECOND, jsonTransitDetails.getJSONObject("departure_time").getInt("value"));
                                transitDetails.setDepartureTime(cal4);

                                GoogleLine line = new GoogleLine();
                                JSONObject jsonLine = jsonTransitDetails.getJSONObject("line");

                                // short_name becomes the line code, name the line name and
                                // vehicle.type the line type; if any of them is missing, the parse
                                // throws.
                                line.setCode(jsonLine.getString("short_name"));
                                line.setName(jsonLine.getString("name"));
                                line.setType(jsonLine.getJSONObject("vehicle").getString("type"));

                                transitDetails.setLine(line);
                                step.setTransitDetails(transitDetails);
                            } else {
                                List<GoogleStep> subSteps = new ArrayList<GoogleStep>();
                                JSONArray jsonSubSteps = jsonStep.getJSONArray("steps");
                                for (int l = 0; l < jsonSubSteps.length(); l++) {
                                    JSONObject jsonSubStep = (JSONObject) jsonSubSteps.get(l);
                                    GoogleStep subStep = new GoogleStep();

                                    subStep.setDistance(jsonSubStep.getJSONObject("distance").getInt("value"));
                                    subStep.setDuration(jsonSubStep.getJSONObject("duration").getInt("value"));
                                    subStep.setPolylines(jsonSubStep.getJSONObject("polyline").getString("points"));

                                    JSONObject endLocationSubStep = jsonSubStep.getJSONObject("end_location");
                                    JSONObject startLocationSubStep = jsonSubStep.getJSONObject("start_location");
                                    subStep.setEndLocation(new LatLng(endLocationSubStep.getDouble("lat"), endLocationSubStep.getDouble("lng")));
                                    subStep.setStartLocation(new LatLng(startLocationSubStep.getDouble("lat"), startLocationSubStep.getDouble("lng")));

                                    // Guarded because sub-steps may lack instructions; such a
                                    // sub-step keeps no instruction text.
                                    if (!jsonSubStep.isNull("html_instructions"))
                                        subStep.setHtmlInstructions(jsonSubStep.getString("html_instructions"));
                                    subStep.setTravelMode(TravelModeEnum.getFromDescription(jsonSubStep.getString("travel_mode").toLowerCase(Locale.ENGLISH)));

                                    subSteps.add(subStep);
                                }

                                step.setSubSteps(subSteps);
                            }

                            steps.add(step);
                        }

                        leg.setSteps(steps);
                        legs.add(leg);
                    }

                    route.setLegs(legs);
                    routes.add(route);
                }

                transit.setRoute(routes);
                // cal was taken before parsing began, so this logs how long the parse took.
                Log.i("BuscadorHelper", "Se ha tardado en parsear el json " + CommonHelper.howManyTimeItCosts(cal) + " segundos.");

                // The dialog is dismissed before the new activity starts.
                dialog.dismiss();
                Intent intent = new Intent(context, Resultado.class);
                // The whole GoogleTransit travels in one extra under the "routes" key, and the
                // receiving activity must read it back by that name.
                intent.putExtra("routes", transit);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Catches every exception from parsing, including a null body, a missing key or a
            // mistyped value, so one bad field drops all routes and shows a single error toast.
            e.printStackTrace();
            dialog.dismiss();
            Log.e("AsyncTaskHelper", "Ha ocurrido un problema al solicitar los datos.");
            Toast.makeText(this.context, "Ha ocurrido un problema al solicitar los datos", Toast.LENGTH_LONG).show();
        }
    }
}
