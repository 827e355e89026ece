package it.seneca.temp;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * International dialling prefix of a country.
 */
public class country2phone {

	/**
	 * @param isoCountry ISO 3166 code, as TelephonyManager gives it ("it")
	 * @return the prefix with its "+" ("+39"), or "" when the country is not known
	 */
	public static String getPhone(String isoCountry) {
		// Locale.ROOT keeps the upper-casing of "it" the same whatever the phone's language; a
		// null code throws here.
		int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(isoCountry.toUpperCase(Locale.ROOT));
		// libphonenumber answers 0 for an unknown or empty region, so "zz" and "" both give "".
		return code == 0 ? "" : "+" + code;
	}
}
