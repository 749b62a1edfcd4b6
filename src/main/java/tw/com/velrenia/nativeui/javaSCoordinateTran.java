/*
 * Converts angles between three forms: degree-minute-second fields, degree plus decimal-minute
 * fields (the Lo2/La2 fields), and millionths of a degree held in m_fTm2X and m_fTm2Y. Callers set
 * one form and call GetXY or GetXY2 to produce X/Y, or set X/Y and call GetLoLa or GetLoLa2 to go
 * back. Each of these returns true, and initValues zeros every field.
 */
package tw.com.velrenia.nativeui;

public class javaSCoordinateTran {

	//-----+-----+-----+-----+-----+-----+-----		
	// we store Longitude and Latitude as "degree", "min", and "second".
	// for example, if result is 121.2345 degree
	// m_fLoDeg = 121
	// m_fLoMin = 14
	// m_fLoSec = 4.2
	double m_fLoDeg;
	double m_fLoMin;
	double m_fLoSec;

	double m_fLaDeg;
	double m_fLaMin;
	double m_fLaSec;
	 
	double m_fLo2Deg;
	double m_fLo2Min;

	double m_fLa2Deg;
	double m_fLa2Min;

	double m_fTm2X;
	double m_fTm2Y;
	
	public void initValues() {
		m_fLoSec = 0;
		m_fLoMin = 0;
		m_fLoDeg = 0;

		m_fLaSec = 0;
		m_fLaMin = 0;
		m_fLaDeg = 0;
	 
		m_fLo2Min	= 0;
		m_fLo2Deg	= 0;
		m_fLa2Min	= 0;
		m_fLa2Deg	= 0;

		m_fTm2Y = 0;
		m_fTm2X = 0;
	}

	public boolean GetXY() {
		// transform degree/min/sec lo/la to X/Y in millionths of a degree
		double fLoTemp = m_fLoDeg < 0 ? 0 - m_fLoDeg : m_fLoDeg;
		// For example, 121°14'4.2" gives (121 + 844.2/3600) * 1000000 = 121234500; the sign is
		// taken from the degree field alone.
		m_fTm2X = (fLoTemp + (m_fLoMin * 60 + m_fLoSec) / 3600) * 1000000;
		if(m_fLoDeg < 0)  m_fTm2X = 0 - m_fTm2X;

		double fLaTemp = m_fLaDeg < 0 ? 0 - m_fLaDeg : m_fLaDeg;
		m_fTm2Y = (fLaTemp + (m_fLaMin * 60 + m_fLaSec) / 3600) * 1000000;
		if(m_fLaDeg<0)   m_fTm2Y = 0 - m_fTm2Y;
		return true;
	}
	
	public boolean GetXY2() {
		double fLoDegTemp = m_fLo2Deg < 0 ? 0 - m_fLo2Deg : m_fLo2Deg;
		// Minutes here are decimal: 121°14.07' gives (121 + 14.07/60) * 1000000 = 121234500.
		m_fTm2X = (fLoDegTemp + m_fLo2Min * 60 / 3600) * 1000000;
		if(m_fLo2Deg < 0)  m_fTm2X = 0 - m_fTm2X;

		double fLaDegTemp = m_fLa2Deg < 0 ? 0 - m_fLa2Deg : m_fLa2Deg;
		m_fTm2Y = (fLaDegTemp + m_fLa2Min * 60 / 3600) * 1000000;
		if(m_fLa2Deg<0)   m_fTm2Y = 0 - m_fTm2Y;

		return true;
	}
	
	public boolean GetLoLa() {
		// myModf truncates toward zero, so -121.2345 splits into -121 and -0.2345; the degrees
		// keep the sign, and the minutes and seconds are built from the absolute fraction.
		double fDegLo[] = myModf(m_fTm2X / 1000000);
		m_fLoDeg = fDegLo[0];
		double fMinLo = fDegLo[1] < 0 ? 0 - fDegLo[1] : fDegLo[1];
		m_fLoMin = (double) Math.floor(fMinLo * 60);
		m_fLoSec = fMinLo * 3600 - m_fLoMin * 60;

		/* for  roundup 0.00005 */
		if(m_fLoSec>59.95) {
			// Adding 1.38e-05 degree, about 0.05 second, carries seconds just under 60 into the
			// next minute; for example, 59.97 becomes roughly 0.02.
			double fMinLoTemp = fMinLo + 1.38e-05; 
			m_fLoMin = (double) Math.floor(fMinLoTemp * 60);
			m_fLoSec = fMinLoTemp * 3600 - m_fLoMin * 60;
		} else if(m_fLoSec<=59.95 && m_fLoSec>59.9) {
			// Between 59.9 and 59.95 the same amount is subtracted, keeping the minute; for
			// example, 59.93 becomes about 59.88.
			double fMinLoTemp = fMinLo - 1.38e-05;
			m_fLoMin = (double) Math.floor(fMinLoTemp * 60);
			m_fLoSec = fMinLoTemp * 3600 - m_fLoMin * 60;
		}	
		
		double fDegLa[] = myModf(m_fTm2Y / 1000000);
		m_fLaDeg = fDegLa[0];
		double fMinLa = fDegLa[1] < 0 ? 0 - fDegLa[1] : fDegLa[1];
		m_fLaMin = (double) Math.floor(fMinLa * 60);
		m_fLaSec = fMinLa * 3600 - m_fLaMin * 60;

		/* for roundup 0.00005 */
		if(m_fLaSec>59.95) {
			double fMinLaTemp = fMinLa + 1.38e-05;
			m_fLaMin = (double) Math.floor(fMinLaTemp * 60);
			m_fLaSec = fMinLaTemp * 3600 - m_fLaMin * 60;
		} else if(m_fLaSec<=59.95 && m_fLaSec>59.9) {
			double fMinLaTemp = fMinLa - 1.38e-05;
			m_fLaMin = (double) Math.floor(fMinLaTemp * 60);
			m_fLaSec = fMinLaTemp * 3600 - m_fLaMin * 60;
		}	

		return true;
	}
	
	public boolean GetLoLa2() {
		double fDegLo[] = myModf(m_fTm2X / 1000000);
		m_fLo2Deg = fDegLo[0];
		double fMinLo = fDegLo[1] < 0 ? 0 - fDegLo[1] : fDegLo[1];
		// Minutes stay decimal with no seconds part: a fraction of 0.2345 degree gives 14.07.
		m_fLo2Min = fMinLo * 60;

		double fDegLa[] = myModf(m_fTm2Y / 1000000);
		m_fLa2Deg = fDegLa[0];
		double fMinLa = fDegLa[1] < 0 ? 0 - fDegLa[1] : fDegLa[1];
		m_fLa2Min = fMinLa * 60;
	
		return true;
	}

	// fraction & integer modulate
	public double[] myModf(double fModfDistance) {
		int nInte;
		double fFrac;
		
		nInte = (int) fModfDistance;
		fFrac = fModfDistance - nInte;
		
		double [] fModfValue = new double[2];
		fModfValue[0] = nInte;
		fModfValue[1] = fFrac;
		
		return fModfValue;
	}	
}
