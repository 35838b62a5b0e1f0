/*
 * Holds an insurance's name and number; AxaDBAdapter uses the name as the key when updating,
 * inserting or deleting rows and stores the number alongside it, and Serializable allows an
 * instance to be serialized.
 */
package de.zenbeno.auto.db;

import java.io.Serializable;

public class Insurance implements Serializable
{
	private String insuranceName = null;

	private String insuranceNr = null;

	public Insurance( String insuranceName, String insuranceNr )
	{
		this.insuranceName = insuranceName;
		this.insuranceNr = insuranceNr;
	}

	public String getInsuranceName()
	{
		return insuranceName;
	}

	public void setInsuranceName( String insuranceName )
	{
		this.insuranceName = insuranceName;
	}

	public String getInsuranceNr()
	{
		return insuranceNr;
	}

	public void setInsuranceNr( String insuranceNr )
	{
		this.insuranceNr = insuranceNr;
	}
}
