package com.quaravo.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Profile of the signed-in user; also the user inside Login, hence Serializable.
 */
@SuppressWarnings("unused")
public class UserData extends StoreModel implements Serializable {

    /**
     * Empty when nobody is signed in.
     */
    @Expose
    private String username;
    /**
     * Every field added here must itself be Serializable, or serializing a Login with its user
     * fails.
     */
    @Expose
    private String avatar;
    @Expose
    private String name;
    @Expose
    private String surname;
    @Expose
    private String email;
    /**
     * The JSON key is birth_date, so SerializedName maps it onto the camel-case field.
     */
    @Expose
    @SerializedName("birth_date")
    private String birthDate;
    @Expose
    private String tlf;
    /**
     * Like the other strings, null when the key is missing or null.
     */
    @Expose
    private String gender;
    /**
     * JSON true/false; a missing key reads as false.
     */
    @Expose
    private boolean adult;

    /**
     *
     * @return
     *     The username
     */
    public String getUsername() {
        return username;
    }

    /**
     *
     * @return
     *     The avatar
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     *
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @return
     *     The surname
     */
    public String getSurname() {
        return surname;
    }

    /**
     *
     * @return
     *     The email
     */
    public String getEmail() {
        return email;
    }

    /**
     *
     * @return
     *     The birthDate
     */
    public String getBirthDate() {
        return birthDate;
    }

    /**
     *
     * @return
     *     The tlf
     */
    public String getTlf() {
        return tlf;
    }

    /**
     *
     * @return
     *     The gender
     */
    public String getGender() {
        return gender;
    }

    /**
     *
     * @return
     *     The adult
     */
    public boolean isAdult() {
        return adult;
    }

}
