/*
 * Checks the User model: a Firestore document read into User with toObject must keep every field
 * through a Parcel round trip via the generated User$$Parcelable, and two Users must count as
 * equal when only their userId matches.
 */
package com.syretra.tflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Parcel;

import com.syretra.tflex.model.User;
import com.syretra.tflex.model.User$$Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class UserTest extends AppHost {

    /**
     * One string covers every field checked, in a fixed order; spinCount is left out.
     */
    private static String describe(User user) {
        return user.getUserId() + "," + user.getUserName() + "," + user.getUserPhoneNumber() + "," + user.getUserImage()
                + "," + user.getUserMail() + "," + user.getUserPoints() + "," + user.getScratchCount()
                + "," + user.getCaptchaCount() + "," + user.getTimestamp().getTime();
    }

    @Test
    public void readsFromAFirestoreDocumentAndSurvivesAParcel() {
        // Numbers go in as int; they must still arrive in User's number fields.
        put("Users", "doc1", "userId", "u1", "userName", "Asha", "userPhoneNumber", "+15550100",
                "userImage", "https://img.example/a.png", "userMail", "asha@mail.example", "userPoints", 120,
                "scratchCount", 7, "captchaCount", 9, "spinCount", 3, "timestamp", new Date(86400000L));
        User user = stored("u1").toObject(User.class);
        String expected = "u1,Asha,+15550100,https://img.example/a.png,asha@mail.example,120,7,9,86400000";
        assertEquals(expected, describe(user));

        Parcel parcel = Parcel.obtain();
        new User$$Parcelable(user).writeToParcel(parcel, 0);
        // Rewinds so the read starts where the write began.
        parcel.setDataPosition(0);
        User copy = User$$Parcelable.CREATOR.createFromParcel(parcel).getParcel();
        assertEquals(expected, describe(copy));
    }

    @Test
    public void equalsByUserIdAlone() {
        User asha = new User();
        asha.setUserId("u1");
        asha.setUserName("Asha");
        User renamed = new User();
        renamed.setUserId("u1");
        renamed.setUserName("Ravi");
        User other = new User();
        other.setUserId("u2");

        assertEquals(asha, renamed);
        // Both land in one set entry, so their hash codes must agree too.
        assertEquals(1, new HashSet<>(Arrays.asList(asha, renamed)).size());
        assertNotEquals(asha, other);
    }
}
