/*
 * Holds one route's directions: the overall distance, duration, start and end address and summary
 * as strings, plus three lists of per-step distance, instruction and duration. The set…Array
 * methods append rather than replace, so calling each once per step keeps index i of every list on
 * the same step. The get…Array methods return the live lists.
 */
package com.lantefen.htms.model;

import java.util.ArrayList;

/**
 * DirectionModel is used to store Direction related content
 */
public class DirectionModel {

	/**
	 * Capitalised fields are the route totals; the lower-case lists with similar names hold the
	 * steps.
	 */
	private String 	Distance	= "", 
					Duration	= "",
					EndAddress	= "",
					StartAddress= "",
					summary		= "";
	private ArrayList<String> 	distance		= new ArrayList<String>(),
								instructions	= new ArrayList<String>(),
								duration		= new ArrayList<String>();
	
	public String getDistance() {
		return Distance;
	}
	public void setDistance(String distance) {
		Distance = distance;
	}
	
	public String getDuration() {
		return Duration;
	}
	public void setDuration(String duration) {
		Duration = duration;
	}
	
	public String getEndAddress() {
		return EndAddress;
	}
	public void setEndAddress(String endaddress) {
		EndAddress = endaddress;
	}
	
	public String getStartAddress() {
		return StartAddress;
	}
	public void setStartAddress(String startaddress) {
		StartAddress = startaddress;
	}
	
	public String getSummary() {
		return summary;
	}
	public void setsummary(String summary) {
		this.summary = summary;
	}
	
	public ArrayList<String> getdistanceArray() {
		return distance;
	}
	public void setdistanceArray(String distance) {
		this.distance.add(distance);
	}
	
	public ArrayList<String> getinstructionsArray() {
		return instructions;
	}
	public void setinstructionsArray(String instructions) {
		this.instructions.add(instructions);
	}
	
	public ArrayList<String> getdurationArray() {
		return duration;
	}
	public void setdurationArray(String duration) {
		this.duration.add(duration);
	}

}
