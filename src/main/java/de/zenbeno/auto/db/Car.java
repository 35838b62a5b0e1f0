/*
 * Plain Serializable car record with licence plate, brand and type; the no-argument constructor
 * leaves all three null for filling through the setters.
 */
package de.zenbeno.auto.db;

import java.io.Serializable;

public class Car implements Serializable
{
	private String licencePlate = null;

	private String brand = null;

	private String type = null;

	public Car()
	{
	}

	/**
	 * Takes the fields in the order plate, brand, type, without checks, so nulls are stored as
	 * given.
	 */
	public Car( String licencePlate, String brand, String type )
	{
		this.licencePlate = licencePlate;
		this.brand = brand;
		this.type = type;
	}

	public String getLicencePlate()
	{
		return licencePlate;
	}

	public void setLicencePlate( String licencePlate )
	{
		this.licencePlate = licencePlate;
	}

	public String getBrand()
	{
		return brand;
	}

	public void setBrand( String brand )
	{
		this.brand = brand;
	}

	public String getType()
	{
		return type;
	}

	public void setType( String type )
	{
		this.type = type;
	}
}
