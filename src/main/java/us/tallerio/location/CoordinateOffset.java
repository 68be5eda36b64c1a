/*
 * Shifts a longitude/latitude pair by a nonlinear offset, but only for points that ChinaRegion
 * places inside China. Any other point comes back unchanged, so (2.35, 48.85) returns {2.35,
 * 48.85}. Both the argument order and the returned array put longitude first.
 */
package us.tallerio.location;

public class CoordinateOffset {
    public static double[] offsetCoordinates(double lng, double lat) {
        if (!ChinaRegion.isInChina(lat, lng)) {
            return new double[]{lng, lat};
        }

        double pi = 3.1415926535897932384626;
        double a = 6378245.0;
        double ee = 0.00669342162296594323;

        // Offsets are measured from 105 E, 35 N. At that point x and y are both 0, so
        // transformLatitude gives -100 and transformLongitude gives 300 before scaling.
        double x = lng - 105.0;
        double y = lat - 35.0;
        double dLat = transformLatitude(x, y);
        double dLng = transformLongitude(x, y);
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Turns the raw offsets into degrees by dividing by the arc length of one degree. Latitude
        // uses the meridian radius a(1-ee)/(1-ee·sin²φ)^1.5, and longitude uses the parallel
        // radius a·cosφ/√(1-ee·sin²φ).
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
        dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
        double mgLat = lat + dLat;
        double mgLng = lng + dLng;

        return new double[]{mgLng, mgLat};
    }

    private static double transformLatitude(double x, double y) {
        double pi = 3.1415926535897932384626;

        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 经度转换
     */
    private static double transformLongitude(double x, double y) {
        double pi = 3.1415926535897932384626;
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }
}
