/*
 * Holds one list item, which takes one of three roles set by the constructor used. The no-argument
 * form makes an "add" button placeholder. The three-argument form makes a filter entry with a
 * type, an index and a label. The longer forms make an exhibitor record with contact and display
 * strings, optionally with three filter ids. Apart from isAddBtn, no field can be changed after
 * construction. Any int a constructor leaves out stays -1, and any string it leaves out stays
 * null.
 */
package com.melritix.android.hr.enus;

public class ExhibitorObject {

	/**
	 * -1 means "not a filter entry". Only the three-argument constructor replaces filterType and
	 * filterIndex.
	 */
	private int filterType = -1;
	private int filterIndex = -1;
	private String exhibitorId;
	/**
	 * These three ids stay -1 unless the sixteen-argument constructor supplies them.
	 */
	private int nameFilterId = -1;
	private int countryFilterId = -1;
	private int areaFilterId = -1;
	private String name;
	private String boothNo;
	private String showVenues;
	private String website;
	private String tel;
	private String fax;
	private String address;
	private String conEmail;
	private String brandName;
	private String mainProduct;
	private String logo;
	private String showArea;

	/**
	 * This field is package-private, so code in this package can read or change it directly as
	 * well as through isAddBtn(). Only the no-argument constructor sets it to true.
	 */
	boolean isAddBtn = false;

	/**
	 * Every other field keeps its default: strings stay null and ints stay -1.
	 */
	ExhibitorObject() {
		// add button
		isAddBtn = true;
	}

	// filter type
	ExhibitorObject(int filterType, int filterIndex, String name) {
		// In a filter entry, exhibitorId and all contact strings remain null, and the three filter
		// ids remain -1.
		this.filterType = filterType;
		this.filterIndex = filterIndex;
		this.name = name;
	}
	
	// contact info used
	ExhibitorObject(String exhibitorId, String name, String boothNo,
			String showVenues, String website, String tel, String fax,
			String address, String conEmail, String brandName,
			String mainProduct, String logo, String showArea) {

		// The thirteen strings are stored as given, nulls included. filterType, filterIndex and
		// the filter ids stay -1.
		this.exhibitorId = exhibitorId;
		this.name = name;
		this.boothNo = boothNo;
		this.showVenues = showVenues;
		this.website = website;
		this.tel = tel;
		this.fax = fax;
		this.address = address;
		this.conEmail = conEmail;
		this.brandName = brandName;
		this.mainProduct = mainProduct;
		this.logo = logo;
		this.showArea = showArea;
	}

	/**
	 * This takes the same thirteen strings as the contact constructor, plus the name, country and
	 * area filter ids.
	 */
	ExhibitorObject(String exhibitorId, String name, String boothNo,
			String showVenues, String website, String tel, String fax,
			String address, String conEmail, String brandName,
			String mainProduct, String logo, String showArea,
			int nameFilterId, int countryFilterId, int areaFilterId) {

		this.exhibitorId = exhibitorId;
		this.name = name;
		this.boothNo = boothNo;
		this.showVenues = showVenues;
		this.website = website;
		this.tel = tel;
		this.fax = fax;
		this.address = address;
		this.conEmail = conEmail;
		this.brandName = brandName;
		this.mainProduct = mainProduct;
		this.logo = logo;
		this.showArea = showArea;
		this.nameFilterId = nameFilterId;
		this.countryFilterId = countryFilterId;
		this.areaFilterId = areaFilterId;
	}

	public int getFilterType() {
		return filterType;
	}

	public int getFilterIndex() {
		return filterIndex;
	}

	public String getExhibitorId() {
		return exhibitorId;
	}

	public int getNameFilterId() {
		return nameFilterId;
	}

	public int getCountryFilterId() {
		return countryFilterId;
	}

	public int getAreaFilterId() {
		return areaFilterId;
	}

	public String getName() {
		return name;
	}

	public String getBoothNo() {
		return boothNo;
	}

	public String getWebsite() {
		return website;
	}

	public String getTel() {
		return tel;
	}

	public String getFax() {
		return fax;
	}

	public String getAddress() {
		return address;
	}

	public String getConEmail() {
		return conEmail;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getMainProduct() {
		return mainProduct;
	}

	public String getLogo() {
		return logo;
	}
	
	public String getShowVenues() {
		return showVenues;
	}

	public String getShowArea() {
		return showArea;
	}
	
	public boolean isAddBtn() {
		return isAddBtn;
	}
}
