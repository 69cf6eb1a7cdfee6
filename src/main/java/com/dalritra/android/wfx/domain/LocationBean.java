/*
 * Holds the located place as a nested bean whose only field is the address text; both classes are
 * Serializable so the bean can travel in an Intent or Bundle.
 */
package com.dalritra.android.wfx.domain;

import java.io.Serializable;

/** Where the user is: the located place with its address. */
public class LocationBean implements Serializable {
	private CountryCodeBean currentCountryCodeBean;

	public CountryCodeBean getCurrentCountryCodeBean() {
		return currentCountryCodeBean;
	}

	public void setCurrentCountryCodeBean(CountryCodeBean currentCountryCodeBean) {
		this.currentCountryCodeBean = currentCountryCodeBean;
	}

	public static class CountryCodeBean implements Serializable {
		private String address;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}
}
