/*
 * Holds a user's profile strings, three integer counters and a timestamp, exposed only through
 * getter and setter pairs. Parceler's BEAN mode moves state through those accessors, and Firestore
 * maps the timestamp field. Equality and hashing both depend on userId alone.
 */
package com.syretra.tflex.model;

import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;

import org.parceler.Parcel;

@Parcel(Parcel.Serialization.BEAN)
public class User {

    private String UserImage;
    private String UserMail;
    private String userId;
    private String UserName;
    private String UserPhoneNumber;
    private int captchaCount;
    private int scratchCount;

    private int userPoints;

    public int getUserPoints() {
        return userPoints;
    }

    public void setUserPoints(int userPoints) {
        this.userPoints = userPoints;
    }

    public int getScratchCount() {
        return scratchCount;
    }

    public void setScratchCount(int scratchCount) {
        this.scratchCount = scratchCount;
    }

    public int getCaptchaCount() {
        return captchaCount;
    }

    public void setCaptchaCount(int captchaCount) {
        this.captchaCount = captchaCount;
    }

    /**
     * When a User with a null timestamp is written to Firestore, the server fills in its own time.
     */
    @ServerTimestamp
    private Date timestamp;
    public String getUserImage() {
        return UserImage;
    }

    public void setUserImage(String userImage) {
        UserImage = userImage;
    }

    public String getUserMail() {
        return UserMail;
    }

    public void setUserMail(String userMail) {
        UserMail = userMail;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserPhoneNumber() {
        return UserPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        UserPhoneNumber = userPhoneNumber;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        // isAssignableFrom also accepts subclasses of User, not just User itself.
        if (!User.class.isAssignableFrom(obj.getClass())) {
            return false;
        }

        final User other = (User) obj;
        // Users are equal when their ids match
        return other.getUserId().equals(this.userId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0; hashing only userId keeps equal users, which share an id, in the
        // same bucket.
        return userId != null ? userId.hashCode() : 0;
    }

}
