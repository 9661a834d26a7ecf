package com.soldafen.weathersentry.listener;

import com.soldafen.library.ServiceResponse;

/**
 * Callback for several finished service calls, together with their service names.
 */
public interface ServiceAsyncTaskCompleteListener<T> {
	/**
	 * This will return the <code>ServiceResponse[]</code> and Service Name
	 * Array 
	 * 
	 * @param serviceResponses
	 * @param serviceNames
	 */
	public void onTaskComplete(ServiceResponse[] serviceResponses,String[] serviceNames);
}
