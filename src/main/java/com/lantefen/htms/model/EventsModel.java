package com.lantefen.htms.model;

/**
 * This class is used to set & get Evnet information
 */
public class EventsModel {
	/**
	 * private String and int variables 
	 *eventId For unique Event id
	 *latitude latitude value of event
	 *longitude longitude value of event
	 *event name of the event
	 *event_subtype sub type of Event
	 *description of event
	 *distance distance of event
	 *imageIcon index of the marker icon
	 */
	private String eventId = "",latitude = "",longitude = "",event = "",event_subtype="",
			description="",distance="";
	/**
	 * MapPloter reads this index: 0 to 3 pick one of four marker bitmaps, and any other value
	 * picks no bitmap.
	 */
	private int imageIcon = 0;
	/*
	 * To set eventId
	 */
	public void setEventId(String eventid){
		this.eventId = eventid;
	}
	public String getEventId(){
		return eventId;
	}

	
	/*
	 * To set latitude
	 */
	public void setLatitude(String lat){
		this.latitude = lat;
	}
	/**
	 * Parsed on every call, so this throws NumberFormatException when the stored text is not a
	 * number, including before any latitude is set.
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
	 * To set event
	 */
	public void setEvent(String events){
		this.event = events;
	}
	public String getEvent(){
		return event;
	}
	
	
	/*
	 * To set event subtype
	 */
	public void setEventSubtype(String subtype){
		this.event_subtype = subtype;
	}
	public String getEventSubtype(){
		return event_subtype;
	}
	
	
	
	/*
	 * To set description
	 */
	public void setDescription(String description){
		this.description = description;
	}
	public String getDescription(){
		return description;
	}

	/*
	 * To set distance
	 */
	public void setDistance(String distance){
		// Kept as text exactly as given; nothing here parses it or adds units.
		this.distance = distance;
	}
	public String getDistance(){
		return distance;
	}


	/*
	 * To set image icons
	 */
	public void setImageIcon(int iImage){
		this.imageIcon = iImage;
	}
	public int getImageIcon(){
		return imageIcon;
	}
}
