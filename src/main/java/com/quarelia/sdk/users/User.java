/*
 * Holds a user's identity (id, optional email, login flag, Cognito handle) and an Info profile
 * that is never left null. refresh reloads Info from an API manager, either the shared SdkInstance
 * one or one passed in. If the call throws, the previous Info is kept; if it returns null, a
 * default Info takes its place.
 */
package com.quarelia.sdk.users;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.quarelia.sdk.NavinApiManager;
import com.quarelia.sdk.SdkInstance;

public class User {


    private static final String TAG = "USER";

    public Info info;

    public boolean isLoggedIn;

    public String userId;

    public String email;

    public CognitoUser cognito;

    public User(String id, boolean isLoggedIn) {
        // The email is left null.
        this(id, null, isLoggedIn);
    }

    public User(String userId, String email, boolean isLoggedIn) {
        this.userId = userId;
        this.email = email;
        this.isLoggedIn = isLoggedIn;
        // Info starts with defaults so callers can read it before the first refresh.
        this.info = new Info();
    }

    public String getUserId() {
        return this.userId;
    }

    public boolean isLoggedIn() {
        return this.isLoggedIn;
    }

    public void refresh() {
        try {
            // An exception leaves the earlier Info in place.
            this.info = SdkInstance.getApiManager().getUser();
        } catch (Exception e) {
        }
        // Guards against getUser returning null, so info fields can be read without a null check.
        if (this.info == null) {
            this.info = new Info();
        }
    }

    /**
     * Same as refresh() but uses the given manager; a null manager throws inside the try and is
     * swallowed, so the old Info stays.
     */
    public void refresh(NavinApiManager navinApiManager) {
        try {
            this.info = navinApiManager.getUser();
        } catch (Exception e) {
        }
        if (this.info == null) {
            this.info = new Info();
        }
    }

    /**
     * Non-static inner class, so each Info belongs to an enclosing User instance.
     */
    public class Info {
        public String nickName;

        public int team;

        public int coins;

        public int exp;

        public int rank;

        public float totalDistance;

        public int totalSteps;

        public int totalActiveTime;

        public int expToNextRank;

        public Metadata metadata;

        /**
         * Defaults for a user with no server profile: a placeholder nickname and every counter at
         * zero.
         */
        public Info() {
            this.nickName = "Naviner";
            this.team = 0;
            this.coins = 0;
            this.exp = 0;
            this.rank = 0;
            this.totalDistance = 0.0f;
            this.totalSteps = 0;
            this.totalActiveTime = 0;
            this.expToNextRank = 0;
        }
    }

    public class Metadata {
    }
}
