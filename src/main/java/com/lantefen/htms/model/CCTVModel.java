package com.lantefen.htms.model;

/**
 * This class is used to set & get CCTV Camera {@link CCTVModel}
 */
public class CCTVModel {
	/**
	 * private String variables 
	 *id For CCTV camera
	 *latitude latitude of the camera
	 *longitude longitude of the camera
	 *description for CCTV camera
	 */
	private String id = "",longitude = "",description = "",latitude = "";
	
	/*
	 * To set camera id
	 */
	public void setId(String id){
		this.id = id;
	}
	public String getId(){
		return id;
	}

	
	/*
	 * To set latitude
	 */
	public void setLatitude(String lat){
		this.latitude = lat;
	}
	/**
	 * Coordinates are kept as text and parsed on every call, so a latitude that was never set or
	 * is not numeric throws NumberFormatException here.
	 */
	public double getLatitude(){
		return Double.valueOf(latitude);
	}

	
	/*
	 * To set longitude
	 */
	public void setLongitude(String lng){
		this.longitude = lng;
	}
	public double getLongitude(){
		return Double.valueOf(longitude);
	}

	
	/*
	 * To set desription
	 */
	public void setDescription(String description){
		this.description  = description;
	}
	public String getDescription(){
		return description;
	}

}
