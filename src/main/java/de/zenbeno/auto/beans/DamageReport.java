/*
 * Holds one damage report as a plain data bean: the reporter's contact details, the other party's
 * details, where and when the accident happened, free-text descriptions, photo and signature
 * values as strings, and yes/no answers as booleans. It is filled either all at once through the
 * long constructor or field by field through the setters. Nothing is validated or converted on the
 * way in. getUser and setUser move the five reporter contact fields to and from a User object, and
 * the report keeps its route type as an AppConfig.Route.
 */
package de.zenbeno.auto.beans;

import de.zenbeno.auto.AppConfig;
import de.zenbeno.auto.db.User;

public class DamageReport extends Content {

    /**
     * Accident location and time are kept as raw strings, so date and time formats are whatever
     * the caller supplies; the report never parses them.
     */
    private String accidentAddress = null;
    private String accidentAddressNumber = null;
    private String accidentCity = null;
    private String accidentDate = null;
    /**
     * Two general accident photos, separate from the own-car and other-car photos further down;
     * each is just a string value and stays null when never set.
     */
    private String accidentPhoto1 = null;
    private String accidentPhoto2 = null;

    private String accidentTime = null;
    private String accidentZip = null;
    /**
     * description and descriptionOfDamage are separate fields filled from separate constructor
     * arguments, so a caller must keep the argument order straight.
     */
    private String description = null;
    private String descriptionOfDamage = null;
    /**
     * email, firstName, lastName, mobile and phone form the reporter contact set that getUser
     * copies out and setUser overwrites.
     */
    private String email = null;
    private String firstName = null;
    /**
     * Neither constructor assigns id, so it stays 0 until setId is called.
     */
    private int id = 0;
    /**
     * insurance has no constructor argument either and is only written through setInsurance; it
     * stays null otherwise.
     */
    private String insurance = null;
    /**
     * Mileage is held as a string, not a number, so no range or format is checked here.
     */
    private String kilometers = null;
    private String lastName = null;
    private String mobile = null;
    /**
     * name is the only string field that starts as an empty string rather than null, and the long
     * constructor does not touch it, so getName returns an empty string until setName is called.
     */
    private String name = "";
    /**
     * The other* fields describe the other party, their vehicle and insurer; getUser and setUser
     * never read or write them.
     */
    private String otherCarDamage = null;
    private String otherCarPhoto = null;
    private String otherCity = null;
    private String otherEmail = null;
    private String otherFirstName = null;

    private String otherInsurer = null;
    private String otherLastName = null;
    private String otherLicensePlate = null;
    private String otherMobile = null;
    private String otherPhone = null;
    private String otherStreet = null;
    private String otherStreetNumber = null;
    private String otherZip = null;
    /**
     * Own-car damage text and photo, the counterparts of otherCarDamage and otherCarPhoto.
     */
    private String ownCarDamage = null;
    private String ownCarPhoto = null;

    private String phone = null;
    private String reasonOfDamage = null;
    /**
     * reportDate is stored apart from accidentDate and, like it, as an unparsed string.
     */
    private String reportDate = null;
    /**
     * Route the report belongs to; the long constructor stores it through setReportType, and it
     * stays null after the no-argument constructor.
     */
    private AppConfig.Route reportType = null;
    /**
     * The signature is stored as a string value like the photos; the bean does not check its
     * content.
     */
    private String signature = null;
    /**
     * These yes/no answers default to false after the no-argument constructor, so an unanswered
     * question reads the same as a no.
     */
    private boolean wereYouDriving;
    private boolean ownCarRoadWorthy;
    private boolean otherCarRoadWorthy;
    private boolean witness;
    private boolean policeInformed;
    private boolean injured;

    /**
     * Leaves every field at its default so the setters can fill the report step by step.
     */
    public DamageReport() {

    }

    /**
     * Takes every field except id, insurance and name, in a fixed positional order that differs
     * from the field declaration order; because most parameters are Strings, swapped arguments
     * still compile and end up in the wrong fields.
     */
    public DamageReport(boolean wereYouDriving, String firstName,
            String lastName, String phone, String mobile, String email,
            String description, String ownCarDamage, String otherCarDamage,
            boolean ownCarRoadWorthy, boolean otherCarRoadWorthy,
            boolean witness, boolean policeInformed, boolean injured,
            String kilometers, String reasonOfDamage,
            String descriptionOfDamage, String otherFirstName,
            String otherLastName, String otherStreet,
            String otherStreetnumber, String otherCity, String otherZip,
            String otherLicensePlate, String otherPhone, String otherMobile,
            String otherEmail, String otherInsurer, String accidentPhoto1,
            String accidentPhoto2, String ownCarPhoto, String otherCarPhoto,
            String accidentDate, String accidentTime, String accidentAddress,
            String accidentAddressNumber, String accidentCity,
            String accidentZip, String signature, String reportDate,
            AppConfig.Route reportType) {
        this.wereYouDriving = wereYouDriving;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.mobile = mobile;
        this.email = email;
        this.description = description;
        this.ownCarDamage = ownCarDamage;
        this.otherCarDamage = otherCarDamage;
        this.ownCarRoadWorthy = ownCarRoadWorthy;
        this.otherCarRoadWorthy = otherCarRoadWorthy;
        this.witness = witness;
        this.policeInformed = policeInformed;
        this.injured = injured;
        this.kilometers = kilometers;
        this.reasonOfDamage = reasonOfDamage;
        this.descriptionOfDamage = descriptionOfDamage;
        this.otherFirstName = otherFirstName;
        this.otherLastName = otherLastName;
        this.otherStreet = otherStreet;
        // The parameter is spelled otherStreetnumber, so the unqualified name on the left refers
        // to the field otherStreetNumber, not to the parameter.
        otherStreetNumber = otherStreetnumber;
        this.otherCity = otherCity;
        this.otherZip = otherZip;
        this.otherLicensePlate = otherLicensePlate;
        this.otherPhone = otherPhone;
        this.otherMobile = otherMobile;
        this.otherEmail = otherEmail;
        this.otherInsurer = otherInsurer;
        this.accidentPhoto1 = accidentPhoto1;
        this.accidentPhoto2 = accidentPhoto2;
        this.ownCarPhoto = ownCarPhoto;
        this.otherCarPhoto = otherCarPhoto;
        this.accidentDate = accidentDate;
        this.accidentTime = accidentTime;
        this.accidentAddress = accidentAddress;
        this.accidentAddressNumber = accidentAddressNumber;
        this.accidentCity = accidentCity;
        this.accidentZip = accidentZip;
        this.signature = signature;
        this.reportDate = reportDate;
        // The last argument goes through setReportType, which only assigns the field, so the
        // constructor and the setter write reportType the same way.
        setReportType(reportType);
    }

    public String getAccidentAddress() {
        return accidentAddress;
    }

    public String getAccidentAddressNumber() {
        return accidentAddressNumber;
    }

    public String getAccidentCity() {
        return accidentCity;
    }

    public String getAccidentDate() {
        return accidentDate;
    }

    public String getAccidentPhoto1() {
        return accidentPhoto1;
    }

    public String getAccidentPhoto2() {
        return accidentPhoto2;
    }

    public String getAccidentTime() {
        return accidentTime;
    }

    public String getAccidentZip() {
        return accidentZip;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionOfDamage() {
        return descriptionOfDamage;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getId() {
        return id;
    }

    public String getInsurance() {
        return insurance;
    }

    public String getKilometers() {
        return kilometers;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOtherCarDamage() {
        return otherCarDamage;
    }

    public String getOtherCarPhoto() {
        return otherCarPhoto;
    }

    public String getOtherCity() {
        return otherCity;
    }

    public String getOtherEmail() {
        return otherEmail;
    }

    public String getOtherFirstName() {
        return otherFirstName;
    }

    public String getOtherInsurer() {
        return otherInsurer;
    }

    public String getOtherLastName() {
        return otherLastName;
    }

    public String getOtherLicensePlate() {
        return otherLicensePlate;
    }

    public String getOtherMobile() {
        return otherMobile;
    }

    public String getOtherPhone() {
        return otherPhone;
    }

    public String getOtherStreet() {
        return otherStreet;
    }

    public String getOtherStreetNumber() {
        return otherStreetNumber;
    }

    public String getOtherZip() {
        return otherZip;
    }

    public String getOwnCarDamage() {
        return ownCarDamage;
    }

    public String getOwnCarPhoto() {
        return ownCarPhoto;
    }

    public String getPhone() {
        return phone;
    }

    public String getReasonOfDamage() {
        return reasonOfDamage;
    }

    public String getReportDate() {
        return reportDate;
    }

    public AppConfig.Route getReportType() {
        return reportType;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Builds a new User on every call from the five reporter contact fields, mapping firstName to
     * prename and lastName to name; changing fields of the returned User does not change this
     * report.
     */
    public User getUser() {
        final User user = new User();
        user.setPrename(getFirstName());
        user.setName(getLastName());
        user.setPhone(getPhone());
        user.setMobile(getMobile());
        user.setEmail(getEmail());
        return user;
    }

    /**
     * hasInjured and hasWitness read the injured and witness flags; the driving flag is read
     * through wereYouDriving at the end of the class instead of a getter with a prefix.
     */
    public boolean hasInjured() {
        return injured;
    }

    public boolean hasWitness() {
        return witness;
    }

    public boolean isOtherCarRoadWorthy() {
        return otherCarRoadWorthy;
    }

    public boolean isOwnCarRoadWorthy() {
        return ownCarRoadWorthy;
    }

    public boolean isPoliceInformed() {
        return policeInformed;
    }

    public void setAccidentAddress(String accidentAddress) {
        this.accidentAddress = accidentAddress;
    }

    public void setAccidentAddressNumber(String accidentAddressNumber) {
        this.accidentAddressNumber = accidentAddressNumber;
    }

    public void setAccidentCity(String accidentCity) {
        this.accidentCity = accidentCity;
    }

    public void setAccidentDate(String accidentDate) {
        this.accidentDate = accidentDate;
    }

    public void setAccidentPhoto1(String accidentPhoto1) {
        this.accidentPhoto1 = accidentPhoto1;
    }

    public void setAccidentPhoto2(String accidentPhoto2) {
        this.accidentPhoto2 = accidentPhoto2;
    }

    public void setAccidentTime(String accidentTime) {
        this.accidentTime = accidentTime;
    }

    public void setAccidentZip(String accidentZip) {
        this.accidentZip = accidentZip;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionOfDamage(String descriptionOfDamage) {
        this.descriptionOfDamage = descriptionOfDamage;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInjured(boolean injured) {
        this.injured = injured;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    public void setKilometers(String kilometers) {
        this.kilometers = kilometers;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOtherCarDamage(String otherCarDamage) {
        this.otherCarDamage = otherCarDamage;
    }

    public void setOtherCarPhoto(String otherCarPhoto) {
        this.otherCarPhoto = otherCarPhoto;
    }

    public void setOtherCarRoadWorthy(boolean otherCarRoadWorthy) {
        this.otherCarRoadWorthy = otherCarRoadWorthy;
    }

    public void setOtherCity(String otherCity) {
        this.otherCity = otherCity;
    }

    public void setOtherEmail(String otherEmail) {
        this.otherEmail = otherEmail;
    }

    public void setOtherFirstName(String otherFirstName) {
        this.otherFirstName = otherFirstName;
    }

    public void setOtherInsurer(String otherInsurer) {
        this.otherInsurer = otherInsurer;
    }

    public void setOtherLastName(String otherLastName) {
        this.otherLastName = otherLastName;
    }

    public void setOtherLicensePlate(String otherLicensePlate) {
        this.otherLicensePlate = otherLicensePlate;
    }

    public void setOtherMobile(String otherMobile) {
        this.otherMobile = otherMobile;
    }

    public void setOtherPhone(String otherPhone) {
        this.otherPhone = otherPhone;
    }

    public void setOtherStreet(String otherStreet) {
        this.otherStreet = otherStreet;
    }

    public void setOtherStreetNumber(String otherStreetNumber) {
        this.otherStreetNumber = otherStreetNumber;
    }

    public void setOtherZip(String otherZip) {
        this.otherZip = otherZip;
    }

    public void setOwnCarDamage(String ownCarDamage) {
        this.ownCarDamage = ownCarDamage;
    }

    public void setOwnCarPhoto(String ownCarPhoto) {
        this.ownCarPhoto = ownCarPhoto;
    }

    public void setOwnCarRoadWorthy(boolean ownCarRoadWorthy) {
        this.ownCarRoadWorthy = ownCarRoadWorthy;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPoliceInformed(boolean policeInformed) {
        this.policeInformed = policeInformed;
    }

    public void setReasonOfDamage(String reasonOfDamage) {
        this.reasonOfDamage = reasonOfDamage;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public void setReportType(AppConfig.Route reportType) {
        this.reportType = reportType;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Overwrites the five reporter contact fields from the given user, taking prename as firstName
     * and name as lastName, which mirrors getUser; a null user throws a NullPointerException on
     * the first read, and all other fields stay as they were.
     */
    public void setUser(User user) {
        this.firstName = user.getPrename();
        this.lastName = user.getName();
        this.phone = user.getPhone();
        this.mobile = user.getMobile();
        this.email = user.getEmail();
    }

    public void setWereYouDriving(boolean wereYouDriving) {
        this.wereYouDriving = wereYouDriving;
    }

    public void setWitness(boolean witness) {
        this.witness = witness;
    }

    /**
     * Reads the flag set by setWereYouDriving or the first constructor argument; it is false after
     * the no-argument constructor.
     */
    public boolean wereYouDriving() {
        return wereYouDriving;
    }
}
