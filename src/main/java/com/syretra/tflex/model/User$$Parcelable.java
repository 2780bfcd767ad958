/*
 * Lets a User travel inside an Android Parcel by mapping each instance to an integer key in an
 * IdentityCollection. The write method emits that key and, the first time an instance appears, its
 * nine fields in a fixed order. The read method consumes the same sequence, either building a new
 * User or returning the one already stored under the key. Both CREATOR and writeToParcel start a
 * fresh IdentityCollection, so shared instances are tracked only within a single parcel operation.
 */
package com.syretra.tflex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class User$$Parcelable
        implements Parcelable, ParcelWrapper<User>
{

    private User user$$0;
    /**
     * Android looks up this static field by name to recreate the wrapper, reading the User before
     * wrapping it.
     */
    public final static Parcelable.Creator<User$$Parcelable> CREATOR = new Creator<User$$Parcelable>() {


        @Override
        public User$$Parcelable createFromParcel(Parcel parcel) {
            return new User$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public User$$Parcelable[] newArray(int size) {
            return new User$$Parcelable[size] ;
        }

    }
            ;

    public User$$Parcelable(User user) {
        user$$0 = user;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(user$$0, parcel, flags, new IdentityCollection() );
    }

    // An instance already written is stored only as its identity key
    public static void write(User user, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A result other than -1 means this user was already written in this pass, so only its key
        // goes out.
        int identity = identityMap .getKey(user);
        if (identity != (-1)) {
            parcel .writeInt(identity);
        }
        else {
            identity = identityMap .put(user);
            parcel .writeInt(identity);
            // The order of these writes must match the reads in read exactly, because adding or
            // moving a field on one side only shifts every later value.
            parcel .writeInt(user.getCaptchaCount());
            parcel .writeInt(user.getUserPoints());
            parcel .writeString(user.getUserImage());
            parcel .writeString(user.getUserMail());
            parcel .writeString(user.getUserPhoneNumber());
            parcel .writeInt(user.getScratchCount());
            parcel .writeString(user.getUserName());
            parcel .writeString(user.getUserId());
            parcel .writeSerializable(user.getTimestamp());
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public User getParcel() {
        return user$$0;
    }

    public static User read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        // A key seen before is resolved from the map. For example, a second occurrence of key 0
        // returns the same User object built for the first.
        if (identityMap .containsKey(identity)) {
            // A reserved key marks a User still being filled in, so returning it would hand out a
            // half-built object.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((User) identityMap .get(identity));
        }
        // The slot is reserved before any field is read, so a reference back to this instance
        // during reading is caught as a loop.
        int key = identityMap .reserve();
        User user;
        user = new User();
        identityMap .put(key, user);
        user.setCaptchaCount(parcel .readInt());
        user.setUserPoints(parcel .readInt());
        user.setUserImage(parcel .readString());
        user.setUserMail(parcel .readString());
        user.setUserPhoneNumber(parcel .readString());
        user.setScratchCount(parcel .readInt());
        user.setUserName(parcel .readString());
        user.setUserId(parcel .readString());
        user.setTimestamp(((Date) parcel .readSerializable()));
        // The user is also stored under the key read from the parcel, which is the one later
        // back-references will carry.
        identityMap .put(identity, user);
        return user;
    }

}
