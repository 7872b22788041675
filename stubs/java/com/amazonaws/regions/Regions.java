// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws.regions;

/**
 * Stand-in for the AWS SDK's region list: only the region the code names. Its name picks the
 * Cognito hosts (https://cognito-idp.us-west-2.amazonaws.com/, https://cognito-identity.us-west-2.amazonaws.com/).
 */
public enum Regions {
    US_WEST_2("us-west-2");

    private final String name;

    Regions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
