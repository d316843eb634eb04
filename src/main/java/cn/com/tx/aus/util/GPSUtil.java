/*
 * Computes the distance in meters between two latitude/longitude points given in degrees, on the
 * WGS-84 ellipsoid. It also formats meter distances as kilometre text: under 100 m returns
 * "0.1km", and otherwise one decimal is shown, so 2240 m gives "2.2km". String.format uses the
 * default locale, so the decimal mark may be a comma.
 */
package cn.com.tx.aus.util;

/**
 * 根据GPS计算出距离
 */
public class GPSUtil {
	
	/**
	 * Prints the distance for one fixed coordinate pair as a manual check.
	 */
	public static void main(String[] args) {
		double distiance = computeDistance(31.81, 115.42, 34.76, 113.65);
		System.out.println(distiance);
	}
	
    /**
     * 用Vincenty反算公式在椭球面上求两坐标之间距离
     * @param lat1 纬度A
     * @param lon1 经度A
     * @param lat2 纬度B
     * @param lon2 经度B
     * @return 两坐标之间距离（单位：米）
     */
    public static double computeDistance(double lat1, double lon1, double lat2, double lon2) {
        // If lambda has not converged after 20 passes, the values from the last pass are used.
        int MAXITERS = 20;
        // 椭球长半轴、短半轴（单位：米）
        double a = 6378137.0;
        double b = 6356752.3142;
        // f is the flattening, about 1/298.257, and the next value is the second eccentricity
        // squared, which scales cos²α into u².
        double f = (a - b) / a;
        double aSqMinusBSqOverBSq = (a * a - b * b) / (b * b);

        // 角度转弧度
        double L = lon2 * 0.017453292519943295 - lon1 * 0.017453292519943295;
        double A = 0.0;
        // Degrees become radians via π/180, and tan U = (1 − f)·tan φ gives the reduced latitudes.
        double U1 = Math.atan((1.0 - f) * Math.tan(lat1 * 0.017453292519943295));
        double U2 = Math.atan((1.0 - f) * Math.tan(lat2 * 0.017453292519943295));

        double cosU1 = Math.cos(U1);
        double cosU2 = Math.cos(U2);
        double sinU1 = Math.sin(U1);
        double sinU2 = Math.sin(U2);
        double cosU1cosU2 = cosU1 * cosU2;
        double sinU1sinU2 = sinU1 * sinU2;

        double sigma = 0.0;
        double deltaSigma = 0.0;
        double lambda = L;

        // 迭代直到lambda收敛
        for (int iter = 0; iter < MAXITERS; iter++) {
            double lambdaOrig = lambda;
            double cosLambda = Math.cos(lambda);
            double sinLambda = Math.sin(lambda);
            double t1 = cosU2 * sinLambda;
            double t2 = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
            double sinSqSigma = t1 * t1 + t2 * t2;
            double sinSigma = Math.sqrt(sinSqSigma);
            double cosSigma = sinU1sinU2 + cosU1cosU2 * cosLambda;
            sigma = Math.atan2(sinSigma, cosSigma);
            // Coincident points give sinSigma 0, which is mapped to sinAlpha 0 to avoid dividing
            // by zero.
            double sinAlpha = (sinSigma == 0.0) ? 0.0 : cosU1cosU2 * sinLambda / sinSigma;
            double cosSqAlpha = 1.0 - sinAlpha * sinAlpha;
            // A line along the equator gives cosSqAlpha 0, so cos2SM is set to 0 instead of
            // dividing.
            double cos2SM = (cosSqAlpha == 0.0) ? 0.0 : cosSigma - 2.0 * sinU1sinU2 / cosSqAlpha;

            double uSquared = cosSqAlpha * aSqMinusBSqOverBSq;
            A = 1.0 + uSquared / 16384.0 * (4096.0 + (-768.0 + (320.0 - 175.0 * uSquared) * uSquared) * uSquared);
            double B = uSquared / 1024.0 * (256.0 + (-128.0 + (74.0 - 47.0 * uSquared) * uSquared) * uSquared);
            double C = f / 16.0 * cosSqAlpha * (4.0 + (4.0 - 3.0 * cosSqAlpha) * f);
            double cos2SMSq = cos2SM * cos2SM;
            deltaSigma = B * sinSigma * (cos2SM + B / 4.0 * (cosSigma * (-1.0 + 2.0 * cos2SMSq)
                    - B / 6.0 * cos2SM * (-3.0 + 4.0 * sinSigma * sinSigma) * (-3.0 + 4.0 * cos2SMSq)));

            lambda = L + (1.0 - C) * f * sinAlpha
                    * (sigma + C * sinSigma * (cos2SM + C * cosSigma * (-1.0 + 2.0 * cos2SM * cos2SM)));

            // Convergence uses the relative change. When lambda stays exactly 0, as for two points
            // on one meridian, this is 0/0 = NaN, the test never passes and all 20 passes run.
            double delta = (lambda - lambdaOrig) / lambda;
            if (Math.abs(delta) < 1.0e-12) {
                break;
            }
        }

        // The distance is s = b·A·(σ − Δσ) from the final pass.
        return b * A * (sigma - deltaSigma);
    }
    
    /**
	 * 输入距离（单位：米），返回String距离值 如2.2km 或则0.1km
	 * @param distance
	 * @return
	 */
	public static String getDistanceStr(double distance){
		// 小于100米的距离都显示为0.1km
		return distance / 1000 < 0.1 ? "0.1km" : String.format("%.1f", distance / 1000) + "km";
	}
   
}
