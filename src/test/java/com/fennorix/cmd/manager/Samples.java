/*
 * Builds the fixed payloads shared by BDCmdManagerTest and BDCmdManagerExample: a location report
 * whose CCWAA sentence the tests compare exactly, and a one-item friend list for card 123456 at a
 * chosen position.
 */
package com.fennorix.cmd.manager;

import android.location.BDLocationReport;

import com.fennorix.cmd.manager.entity.BDFriendItem;
import com.fennorix.cmd.manager.entity.BDFriendLocation;

import java.util.Arrays;

/** The location report and friend positions that the tests and the example send. */
public final class Samples {

    /** Sent as "$CCWAA,1,0,0123456,102030.00,3954.1234,N,11623.5678,E,50.0,M*26". */
    public static BDLocationReport report() {
        BDLocationReport report = new BDLocationReport();
        report.setMsgType(1);
        report.setUserAddress("0123456");
        report.setReportTime("102030.00");
        // Kept in the ddmm.mmmm form, which appears unchanged in the sentence.
        report.setLatitude(3954.1234);
        report.setLatitudeDir("N");
        report.setLongitude(11623.5678);
        report.setLongitudeDir("E");
        // Height 50.0 with unit "M" ends the sentence as "50.0,M".
        report.setHeight(50.0);
        report.setHeightUnit("M");
        return report;
    }

    /** Card 123456 at the given longitude and latitude. */
    public static BDFriendLocation friends(String lon, String lat) {
        BDFriendItem item = new BDFriendItem();
        item.setCardNo("123456");
        item.setLon(lon);
        item.setLat(lat);
        BDFriendLocation friends = new BDFriendLocation();
        // Arrays.asList gives a fixed-size list: callers may change the item, as a test does when
        // it clears the card number, but cannot add or remove items.
        friends.setList(Arrays.asList(item));
        return friends;
    }
}
