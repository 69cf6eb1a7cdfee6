package com.dalritra.android.wfx.domain;

/**
 * A located position: the country-code part holds the street address.
 */
public class LocationBean {

	private CountryCodeBean currentCountryCodeBean = new CountryCodeBean();

	public CountryCodeBean getCurrentCountryCodeBean() {
		return currentCountryCodeBean;
	}

	public void setCurrentCountryCodeBean(CountryCodeBean bean) {
		currentCountryCodeBean = bean;
	}

	public static class CountryCodeBean {
		private String address;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}
}
