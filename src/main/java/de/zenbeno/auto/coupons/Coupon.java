/*
 * Holds one coupon's texts, color strings, link targets and drawable resource names. Simple XML
 * fills it from elements named like its fields, or it is rebuilt from an Android Parcel. Elements
 * marked required=false may be missing from the XML and then stay null, while the six unmarked
 * ones must be present for the read to succeed. The Parcel constructor and writeToParcel form a
 * pair that must move all twenty-five fields in the same order. Getters and setters pass values
 * straight through, and the fragment turns the color strings into colors with Color.parseColor.
 */
package de.zenbeno.auto.coupons;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Coupon implements Parcelable {

    /**
     * The platform uses this to rebuild a Coupon from a Parcel: createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array of the requested size with every slot
     * null.
     */
    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
    @Element
    private String title;
    @Element
    private String description;
    @Element(required = false)
    private String subDescription;
    @Element(required = false)
    private String conditions;
    @Element(required = false)
    private String couponCode;
    @Element(required = false)
    private String expirationOfValidity;
    @Element(required = false)
    private String moreInfoText;
    /**
     * The fragment parses this as a Uri and opens it when the more-info text or the partner logo
     * is tapped, so it is a required element.
     */
    @Element
    private String moreInfoURL;
    /**
     * Used for the layout background only when hasBackgroundGradient is false, and it must then
     * hold a string Color.parseColor accepts.
     */
    @Element(required = false)
    private String backgroundColor;
    /**
     * Top stop of a top-to-bottom, three-stop gradient. Start, middle and stop are all parsed when
     * hasBackgroundGradient is true, so none of them may be missing in that case.
     */
    @Element(required = false)
    private String backgroundGradientStart;
    @Element(required = false)
    private String backgroundGradientMiddle;
    @Element(required = false)
    private String backgroundGradientStop;
    /**
     * Name of a drawable, not a file path; the fragment looks it up with getIdentifier in the
     * app's own package.
     */
    @Element
    private String couponImageResourceName;
    @Element
    private String couponPartnerResourceName;
    /**
     * Chooses between the three gradient fields and backgroundColor for the coupon background.
     */
    @Element
    private boolean hasBackgroundGradient;
    @Element(required = false)
    private String titleColor;
    @Element(required = false)
    private String descriptionColor;
    @Element(required = false)
    private String subDescriptionColor;
    @Element(required = false)
    private String conditionsColor;
    @Element(required = false)
    private String couponCodeTextColor;
    @Element(required = false)
    private String expirationTextColor;
    @Element(required = false)
    private String linkTextColor;
    /**
     * When present, the fragment shows it as a link that opens couponLink and also parses
     * couponLinkTextColor, so the text and its color must be given together. When absent, the link
     * view is hidden.
     */
    @Element(required = false)
    private String couponLinkText;
    @Element(required = false)
    private String couponLinkTextColor;
    @Element(required = false)
    private String couponLink;

    /**
     * No-argument constructor for the XML reader, which creates the object first and then assigns
     * the annotated fields.
     */
    public Coupon() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, which is not the declaration
     * order. The boolean comes twelfth as a single byte, and title comes twentieth. Adding,
     * removing or moving a field on only one side shifts every later value into the wrong field.
     */
    public Coupon(Parcel in) {
        description = in.readString();
        subDescription = in.readString();
        conditions = in.readString();
        couponCode = in.readString();
        expirationOfValidity = in.readString();
        moreInfoURL = in.readString();
        backgroundColor = in.readString();
        backgroundGradientStart = in.readString();
        backgroundGradientStop = in.readString();
        couponImageResourceName = in.readString();
        couponPartnerResourceName = in.readString();
        // Any byte other than 1 reads back as false.
        hasBackgroundGradient = in.readByte() == 1;
        conditionsColor = in.readString();
        descriptionColor = in.readString();
        subDescriptionColor = in.readString();
        titleColor = in.readString();
        couponLinkText = in.readString();
        couponLinkTextColor = in.readString();
        couponLink = in.readString();
        title = in.readString();
        moreInfoText = in.readString();
        backgroundGradientMiddle = in.readString();
        couponCodeTextColor = in.readString();
        expirationTextColor = in.readString();
        linkTextColor = in.readString();
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundGradientMiddle() {
        return backgroundGradientMiddle;
    }

    public void setBackgroundGradientMiddle(String backgroundGradientMiddle) {
        this.backgroundGradientMiddle = backgroundGradientMiddle;
    }

    public String getBackgroundGradientStart() {
        return backgroundGradientStart;
    }

    public void setBackgroundGradientStart(String backgroundGradientStart) {
        this.backgroundGradientStart = backgroundGradientStart;
    }

    public String getBackgroundGradientStop() {
        return backgroundGradientStop;
    }

    public void setBackgroundGradientStop(String backgroundGradientStop) {
        this.backgroundGradientStop = backgroundGradientStop;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public String getConditionsColor() {
        return conditionsColor;
    }

    public void setConditionsColor(String conditionsColor) {
        this.conditionsColor = conditionsColor;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCouponCodeTextColor() {
        return couponCodeTextColor;
    }

    public void setCouponCodeTextColor(String couponCodeTextColor) {
        this.couponCodeTextColor = couponCodeTextColor;
    }

    public String getCouponImageResourceName() {
        return couponImageResourceName;
    }

    public void setCouponImageResourceName(String couponImageResourceName) {
        this.couponImageResourceName = couponImageResourceName;
    }

    public String getCouponLink() {
        return couponLink;
    }

    public void setCouponLink(String couponLink) {
        this.couponLink = couponLink;
    }

    public String getCouponLinkText() {
        return couponLinkText;
    }

    public void setCouponLinkText(String couponLinkText) {
        this.couponLinkText = couponLinkText;
    }

    public String getCouponLinkTextColor() {
        return couponLinkTextColor;
    }

    public void setCouponLinkTextColor(String couponLinkTextColor) {
        this.couponLinkTextColor = couponLinkTextColor;
    }

    public String getCouponPartnerResourceName() {
        return couponPartnerResourceName;
    }

    public void setCouponPartnerResourceName(String couponPartnerResourceName) {
        this.couponPartnerResourceName = couponPartnerResourceName;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionColor() {
        return descriptionColor;
    }

    public void setDescriptionColor(String descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    public String getExpirationOfValidity() {
        return expirationOfValidity;
    }

    public void setExpirationOfValidity(String expirationOfValidity) {
        this.expirationOfValidity = expirationOfValidity;
    }

    public String getExpirationTextColor() {
        return expirationTextColor;
    }

    public void setExpirationTextColor(String expirationTextColor) {
        this.expirationTextColor = expirationTextColor;
    }

    public String getLinkTextColor() {
        return linkTextColor;
    }

    public void setLinkTextColor(String linkTextColor) {
        this.linkTextColor = linkTextColor;
    }

    public String getMoreInfoText() {
        return moreInfoText;
    }

    public void setMoreInfoText(String moreInfoText) {
        this.moreInfoText = moreInfoText;
    }

    public String getMoreInfoURL() {
        return moreInfoURL;
    }

    public void setMoreInfoURL(String moreInfoURL) {
        this.moreInfoURL = moreInfoURL;
    }

    public String getSubDescription() {
        return subDescription;
    }

    public void setSubDescription(String subDescription) {
        this.subDescription = subDescription;
    }

    public String getSubDescriptionColor() {
        return subDescriptionColor;
    }

    public void setSubDescriptionColor(String subDescriptionColor) {
        this.subDescriptionColor = subDescriptionColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * Returns the same value as isHasBackgroundGradient; the fragment calls this form.
     */
    public boolean hasBackgroundGradient() {
        return this.hasBackgroundGradient;
    }

    public boolean isHasBackgroundGradient() {
        return hasBackgroundGradient;
    }

    public void setHasBackgroundGradient(boolean hasBackgroundGradient) {
        this.hasBackgroundGradient = hasBackgroundGradient;
    }

    /**
     * The flags argument is not used. Example: a coupon with description "A" and title "B" writes
     * "A" as the first value. "B" is the twentieth value, written after the byte that holds
     * hasBackgroundGradient and the eight strings that follow it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(subDescription);
        dest.writeString(conditions);
        dest.writeString(couponCode);
        dest.writeString(expirationOfValidity);
        dest.writeString(moreInfoURL);
        dest.writeString(backgroundColor);
        dest.writeString(backgroundGradientStart);
        dest.writeString(backgroundGradientStop);
        dest.writeString(couponImageResourceName);
        dest.writeString(couponPartnerResourceName);
        // Encodes the flag as 1 or 0, matching the == 1 test in the Parcel constructor.
        dest.writeByte((byte) (hasBackgroundGradient ? 1 : 0));
        dest.writeString(conditionsColor);
        dest.writeString(descriptionColor);
        dest.writeString(subDescriptionColor);
        dest.writeString(titleColor);
        dest.writeString(couponLinkText);
        dest.writeString(couponLinkTextColor);
        dest.writeString(couponLink);
        dest.writeString(title);
        dest.writeString(moreInfoText);
        dest.writeString(backgroundGradientMiddle);
        dest.writeString(couponCodeTextColor);
        dest.writeString(expirationTextColor);
        dest.writeString(linkTextColor);
    }
}
