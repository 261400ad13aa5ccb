package com.lantefen.htms.model;

/**
 * MyTrip Model to store the MyTrip related content
 */
public class MyTripModel {

	/**
	 * Direction, origin and destination are plain int codes; this class gives them no meaning and
	 * checks no range.
	 */
	private int 	tripId		= 0,
					direction	= 0,
					origin		= 0,
					destination = 0;
	/**
	 * Distance and time are stored as text exactly as set; nothing here parses or formats them.
	 */
	private String 	tripName	= "",
					distance	= "",
					time		= "";
	
	/**
	 * To set TripId
	 * @param tripId
	 */
	public void setTripId(int tripId){
		this.tripId  = tripId;
	}
	public int getTripId(){
		return tripId;
	}

	/**
	 * To set name for Trip
	 * @param tripName
	 */
	public void setTripName(String tripName){
		this.tripName  = tripName;
	}
	public String getTripName(){
		return tripName;
	}

	/**
	 * To set Direction for Trip
	 * @param direction
	 */
	public void setDirection(int direction){
		this.direction  = direction;
	}
	public int getDirection(){
		return direction;
	}

	/**
	 * To set Origin for Trip
	 * @param origin
	 */
	public void setOrigin(int origin){
		this.origin  = origin;
	}
	public int getOrigin(){
		return origin;
	}

	/**
	 * To set Destination for Trip
	 * @param destination
	 */
	public void setDestination(int destination){
		this.destination  = destination;
	}
	public int getDestination(){
		return destination;
	}

	/**
	 * To set Distance for Trip
	 * @param distance
	 */
	public void setDistance(String distance){
		this.distance  = distance;
	}
	public String getDistance(){
		return distance;
	}

	/**
	 * To set Time for Trip
	 * @param time
	 */
	public void setTime(String time){
		this.time  = time;
	}
	public String getTime(){
		return time;
	}

}
