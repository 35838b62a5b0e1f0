/*
 * Mutable Content holding a profile's name, first name, customer flag, street address, postal
 * code, city, phone, mobile and e-mail. Every string starts null, the flag false and the postal
 * code 0, so a fresh User reads as empty until the profile fragments fill it. ProfileNameFragment
 * writes the first name, name and customer flag.
 */
package de.zenbeno.auto.db;

import de.zenbeno.auto.beans.Content;


public class User extends Content
{
	private String name = null;

	private String prename = null;

	private boolean customer = false;

	private String street = null;

	private String streetNumber = null;

	/**
	 * Kept as an int; 0 is both the default and the value read back when none was set.
	 */
	private int plz = 0;

	private String city = null;

	private String phone = null;

	private String mobile = null;

	private String email = null;

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getPrename()
	{
		return prename;
	}

	public void setPrename( String prename )
	{
		this.prename = prename;
	}

	public boolean isCustomer()
	{
		return customer;
	}

	public void setCustomer( boolean customer )
	{
		this.customer = customer;
	}

	public String getStreet()
	{
		return street;
	}

	public void setStreet( String street )
	{
		this.street = street;
	}

	public String getStreetNumber()
	{
		return streetNumber;
	}

	public void setStreetNumber( String streetNumber )
	{
		this.streetNumber = streetNumber;
	}

	public int getPlz()
	{
		return plz;
	}

	public void setPlz( int plz )
	{
		this.plz = plz;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity( String city )
	{
		this.city = city;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone( String phone )
	{
		this.phone = phone;
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setMobile( String mobile )
	{
		this.mobile = mobile;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail( String email )
	{
		this.email = email;
	}
}
