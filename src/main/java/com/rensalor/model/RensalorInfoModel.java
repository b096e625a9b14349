/*
 * Holds contact and profile details (description, address, phone, fax, email, website, social
 * handles, coordinates and founding year) read from JSON with capitalized keys and passed between
 * Android components as a Parcelable. writeToParcel writes the eleven fields in a fixed order, and
 * the Parcel constructor reads them back in that same order, so the two lists must stay aligned.
 * Adding, removing or reordering a field in one without the other shifts every later value.
 * CREATOR is what Android calls to rebuild the object from a Parcel.
 */
package com.rensalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RensalorInfoModel implements Parcelable {

    /**
     * The JSON keys start with capitals, unlike most models in this package, so each
     * SerializedName must match them exactly.
     */
    @Expose
    @SerializedName("Telegram")
    private String telegram;

    @Expose
    @SerializedName("Description")
    private String description;

    @Expose
    @SerializedName("Email")
    private String email;

    @Expose
    @SerializedName("Address")
    private String address;

    @Expose
    @SerializedName("EstablishingYear")
    private Integer establishingYear;

    @Expose
    @SerializedName("WebSite")
    private String webSite;

    @Expose
    @SerializedName("Instagram")
    private String instagram;

    @Expose
    @SerializedName("Tel")
    private String tel;

    /**
     * Latitude and longitude arrive as strings and are kept unparsed, so they must be converted
     * before any numeric use.
     */
    @Expose
    @SerializedName("Latitude")
    private String latitude;

    @Expose
    @SerializedName("Fax")
    private String fax;

    @Expose
    @SerializedName("Longitude")
    private String longitude;


    /**
     * readValue returns null for the nulls that writeValue wrote, and each cast must match the
     * type written at the same position.
     */
    protected RensalorInfoModel(Parcel in) {
        telegram = (String) in.readValue(String.class.getClassLoader());
        description = (String) in.readValue(String.class.getClassLoader());
        email = (String) in.readValue(String.class.getClassLoader());
        address = (String) in.readValue(String.class.getClassLoader());
        // The only non-String field. Any other type at this slot would throw ClassCastException.
        establishingYear = (Integer) in.readValue(Integer.class.getClassLoader());
        webSite = (String) in.readValue(String.class.getClassLoader());
        instagram = (String) in.readValue(String.class.getClassLoader());
        tel = (String) in.readValue(String.class.getClassLoader());
        latitude = (String) in.readValue(String.class.getClassLoader());
        fax = (String) in.readValue(String.class.getClassLoader());
        longitude = (String) in.readValue(String.class.getClassLoader());
    }


    /**
     * Gson uses this no-argument constructor when it builds instances from JSON.
     */
    public RensalorInfoModel() {
    }


    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public Integer getEstablishingYear() {
        return establishingYear;
    }

    public String getFax() {
        return fax;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTel() {
        return tel;
    }

    public String getTelegram() {
        return telegram;
    }

    public String getWebSite() {
        return webSite;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEstablishingYear(Integer establishingYear) {
        this.establishingYear = establishingYear;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTelegram(String telegram) {
        this.telegram = telegram;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }


    /**
     * Returning 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is unused. The write order here sets the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(telegram);
        dest.writeValue(description);
        dest.writeValue(email);
        dest.writeValue(address);
        dest.writeValue(establishingYear);
        dest.writeValue(webSite);
        dest.writeValue(instagram);
        dest.writeValue(tel);
        dest.writeValue(latitude);
        dest.writeValue(fax);
        dest.writeValue(longitude);
    }

    /**
     * Android looks up this static field by name to recreate instances, and newArray supplies
     * correctly typed arrays.
     */
    public static final Creator<RensalorInfoModel> CREATOR = new Creator<RensalorInfoModel>() {
        @Override
        public RensalorInfoModel createFromParcel(Parcel source) {
            return new RensalorInfoModel(source);
        }

        @Override
        public RensalorInfoModel[] newArray(int size) {
            return new RensalorInfoModel[size];
        }
    };
}
