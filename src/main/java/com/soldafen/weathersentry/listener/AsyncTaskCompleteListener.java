package com.soldafen.weathersentry.listener;

import com.soldafen.library.ServiceResponse;

/**
 * Callback for one finished service call, together with its service name.
 */
public interface AsyncTaskCompleteListener<T> {
	/**
	 * This will return the <code>ServiceResponse</code> and Service Name
	 * 
	 * @param serviceResponse
	 * @param serviceName
	 */
	public void onTaskComplete(ServiceResponse serviceResponse,String serviceName);
}
