/*
 * Helpers for server timestamps: parsing their text and rendering elapsed time as a short English
 * phrase.
 */
package com.soldelin.pokemap.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {



    /**
     * Returns the current time for null input, for the text "null" in any letter case, or for text
     * that fails to parse, so the result is never null.
     */
    public static Date parseStringToDate(String date) {
        Date d =  new Date();
        try {
            if (date != null && !date.equalsIgnoreCase("null")) {
                try {
                    // Locale.US keeps the parsing of digits independent of the device's locale.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    d = format.parse(date);
                } catch (Exception e) {
                    d = new Date();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }return d;
    }

    /**
     * Measures against the device clock. A null date, a future time or a non-positive epoch value
     * gives "Just now". The checks run in rising order and the first limit the gap falls under
     * wins: 45 minutes gives "45 minutes", 5.5 hours gives "5 hours" by integer division, and 100
     * days gives "14 weeks".
     */
    public static String toTimeSincePretty(Date timeSince) {

        if(timeSince== null) return "Just now";
        long cur = System.currentTimeMillis();
        long time = timeSince.getTime();

        if(time> cur || time<=0) return  "Just now";

        long diff = cur - time;


        if( diff < 1*60*1000){ // < 1 minuto
            return "Just now";
        }
        if( diff < 2*60*1000){ // < 2 minutos
            return "A minute ago";
        }
        if( diff < 60*60*1000){ // < 1 hora, muestra en minutos
            return String.valueOf(diff/(60*1000)) + " minutes";
        }
        if( diff < 120*60*1000){ // < 2 horas
            return "An hour ago";
        }
        if( diff < 24*60*60*1000){ // < 1 dia, muestra en horas
            return String.valueOf(diff/(60*60*1000)) + " hours";
        }
        if( diff < 7*24*60*60*1000){ // < 1 semana, muestra en dias
            return String.valueOf(diff/(24*60*60*1000)) + "days";
        }

        if( diff < 14*24*60*60*1000){ // < 2 semanas, muestra 1 semana
            return "1  week";
        }
        // From this limit on, the products exceed the int range, hence the long literals; the
        // earlier products still fit in an int.
        if( diff < 210*24*60*60*1000L){ // < 30 semanas, muestra en semanas
            return String.valueOf(diff/(7*24*60*60*1000)) + " weeks";
        }
        if( diff < 420*24*60*60*1000L){ // < 60 semanas, muestra 1 mes
            return "1 month";
        }

        // Months of 30 days, so 420 days gives "14 months".
        return String.valueOf(diff/(30*24*60*60*1000L)) + " months";






    }
}
