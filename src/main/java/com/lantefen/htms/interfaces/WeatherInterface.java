/*
 * Callbacks before a weather request and after it, with the resulting WeatherModel.
 */
package com.lantefen.htms.interfaces;

import com.lantefen.htms.model.WeatherModel;

public interface WeatherInterface {

	void onPreExecute();

	void onProcessFinish(WeatherModel weatherModel);
}
