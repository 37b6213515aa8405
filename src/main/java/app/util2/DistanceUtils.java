package app.util2;

import app.log.AppLogger;
import app.util.BooleanParser;

public class DistanceUtils {
    public static double distanceMeters(double lat1,double lng1, double lat2, double lng2) {
        double earthRadius = 6.366E06;
        // Dividing by this degrees-per-radian constant turns each coordinate into radians.
        double radian = 57.294002532958984;
        lat1 = lat1/radian;
        lng1 = lng1/radian;
        lat2 = lat2/radian;
        lng2 = lng2/radian;
        // Spherical law of cosines written as the dot product of two unit vectors; for two equator
        // points one degree of longitude apart it gives acos(cos(1/57.294)) * 6.366e6, about
        // 111,111 m, and identical points give acos(1) = 0.
        double distance = Math.acos((Math.cos(lat1)*Math.cos(lng1)*Math.cos(lat2)*Math.cos(lng2))+(Math.cos(lat1)*Math.sin(lng1)*Math.cos(lat2)*Math.sin(lng2))+(Math.sin(lat1)*Math.sin(lat2)))*earthRadius;
        return distance; // Distance in meters
    }


    public static double distanceMetersFromStrings(String lat1 , String lng1
            , String lat2 , String lng2){
        return distanceMeters(BooleanParser.toDouble(lat1) , BooleanParser.toDouble(lng1) , BooleanParser.toDouble(lat2) , BooleanParser.toDouble(lng2));
    }

    public static boolean isWithinDistance(double lat1, double lng1, double lat2, double lng2 , double distanceInMeters){
        double actualDistance = distanceMeters(lat1 , lng1 , lat2 , lng2);
        AppLogger.getInstance().write("MATH" , "Distance between : " + actualDistance + " & " + distanceInMeters);
        // Strict comparison, so a point exactly at the radius counts as outside.
        return actualDistance < distanceInMeters;
    }

    public static boolean isWithinDistanceStrings(String lat1, String lng1, String lat2, String lng2 , String distanceInMetersWhole , String distanceInMetersFraction){
        // The radius arrives split into two strings that are added, so "100" and "0.5" give 100.5
        // m.
        return isWithinDistance(BooleanParser.toDouble(lat1) , BooleanParser.toDouble(lng1) ,BooleanParser.toDouble(lat2) ,BooleanParser.toDouble(lng2) , (BooleanParser.toDouble(distanceInMetersWhole) + BooleanParser.toDouble(distanceInMetersFraction)));
    }
}
