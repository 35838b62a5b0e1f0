/*
 * Callback reporting whether a SOAP request succeeded or failed, without result data.
 */
package de.zenbeno.auto.listener;

public interface SoapRequestListener {
	
	public void onRequestSuccess();
	
	public void onRequestFailure();
	
}
