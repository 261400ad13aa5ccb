package com.lantefen.htms.model;

/**
 * This class is used to set & get Weather {@link WeatherModel}
 * After the Fetching content from the server  and stores here
 */
public class WeatherModel {

	/**
	 * private String variables 
	 *weather For fetching value form the server
	 *roadWeather For fetching value form the server
	 *relativeHumidity For fetching value form the server
	 *visiblity For fetching value form the server
	 *windSpeed For fetching value form the server
	 *windDirection For fetching value form the server
	 */
	
	private String weather = "",
	roadWeather = "",
	relativeHumidity = "",
	visiblity = "",
	windSpeed = "",
	windDirection = "";
	
	/**
	 * Every value is kept as text without units; MapPloter adds the degree, percent and km symbols
	 * when it shows them.
	 */
	public void setWeather(String weather){
		this.weather = weather;
	}
	public String getWeather(){
		return weather;
	}
	

	/**
	 * MapPloter treats an empty road weather as no data and hides the weather panel, so an empty
	 * value here hides all the fields.
	 */
	public void setRoadWeather(String road){
		this.roadWeather = road;
	}
	public String getRoadWeather(){
		return roadWeather;
	}
	
	
	
	public void setRelativeHumidity(String relativeHumidity){
		this.relativeHumidity = relativeHumidity;
	}
	public String getRelativeHumidity(){
		return relativeHumidity;
	}
	
	
	public void setVisiblity(String visiblity){
		this.visiblity = visiblity;
	}
	public String getVisiblity(){
		return visiblity;
	}
	
	
	public void setWindSpeed(String windSpeed){
		this.windSpeed = windSpeed;
	}
	public String getWindSpeed(){
		return windSpeed;
	}
	
	
	public void setWindDirection(String windDirection){
		this.windDirection = windDirection;
	}
	public String getWindDirection(){
		return windDirection;
	}
}
