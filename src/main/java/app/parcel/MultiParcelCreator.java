/*
 * Rebuilds one of thirty object types from an Android Parcel, or allocates an array of that type,
 * with the type chosen by the integer the creator was built with. Most kinds read a tagged record:
 * an end position is read first, then each field begins with an int header whose low 16 bits name
 * the field, and CursorUtil reads or skips that field until the parcel position reaches the end.
 * The collected values, or their defaults for any field that never appeared, then go to a
 * constructor or are assigned straight into the new object's fields. Kinds 0, 22, 26, 27, 28 and
 * every unmatched kind instead read untagged values in a fixed sequence. createFromParcel and
 * newArray must map each kind to the same type.
 */
package app.parcel;

import android.accounts.Account;
import android.app.PendingIntent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.internal.location.zzbe;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.SleepClassifyEvent;
import com.google.android.gms.location.SleepSegmentEvent;
import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.location.places.PlaceReport;
import com.google.android.gms.location.zzbj;
import com.google.android.gms.location.zzbo;
import com.google.android.gms.location.zzbq;
import com.google.android.gms.location.zzbx;
import com.google.android.gms.location.zzs;
import com.google.android.material.picker.DateRangeGridSelector;
import com.welrinix.wasavi.db.models.Chat;
import com.welrinix.wasavi.db.models.LinkData;
import com.welrinix.wasavi.db.models.Reminder;
import com.welrinix.wasavi.db.models.Rule;
import com.welrinix.wasavi.db.models.StickyItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import support.CursorUtil;
import lecho.lib.hellocharts.model.Viewport;

import common.Checks;

/**
 * Implements the raw Parcelable.Creator interface, so both methods return Object and Object[] and
 * the caller must cast to the type the kind selects. One instance serves exactly one type for its
 * whole life, because kind is final.
 */
public final class MultiParcelCreator implements Parcelable.Creator {
    /**
     * Selects the type to build: 0 takes the else branch of createFromParcel, 1 to 28 each match
     * one switch case, and any other value, negative ones included, falls to the Rule branch in
     * both methods.
     */
    public final int kind;

    /**
     * Stores the kind without any range check, so a value such as 40 is accepted and simply yields
     * Rule objects and Rule arrays.
     */
    public MultiParcelCreator(int i) {
        this.kind = i;
    }


    /**
     * Reads one object starting at the parcel's current position and advances the position past
     * what it reads. Tagged kinds stop their field loop once the position reaches the record's
     * end; untagged kinds stop wherever their last fixed read ends, so nothing else in the parcel
     * may sit between those reads.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The local shadows the field of the same name; since the field is final the two always
        // hold the same value.
        int kind = this.kind;
        // Kind 0 is handled by the else branch at the bottom of the method, so the switch below
        // covers only nonzero kinds.
        if (kind != 0) {
            switch (kind) {
                case 1: {
                    // The returned position bounds the field loop below and is handed again to
                    // checkEnd once the loop ends; every tagged case follows this same start,
                    // loop, check, build pattern.
                    int end = CursorUtil.readObjectEnd(parcel);
                    // Defaults for fields that never appear: the geofence list stays null, the
                    // trigger stays 0, the tag is an empty string, and the attribution tag stays
                    // null.
                    ArrayList geofences = null;
                    int initialTrigger = 0;
                    String tag = "";
                    String attributionTag = null;
                    while (parcel.dataPosition() < end) {
                        // Each field opens with one int header; the whole header, not just the id,
                        // is passed on to the CursorUtil reader for that field.
                        int header = parcel.readInt();
                        // The char cast keeps only the low 16 bits of the header, which is the
                        // field id; for example a header of 0x00080003 yields id 3.
                        char field = (char) header;
                        if (field == 1) {
                            // readTypedList rebuilds each element with zzbe.CREATOR, so the list
                            // holds zzbe objects.
                            geofences = CursorUtil.readTypedList(parcel, header, zzbe.CREATOR);
                        } else if (field == 2) {
                            initialTrigger = CursorUtil.readInt(parcel, header);
                        } else if (field == 3) {
                            tag = CursorUtil.readString(parcel, header);
                        } else if (field != 4) {
                            CursorUtil.skipField(parcel, header);
                        } else {
                            attributionTag = CursorUtil.readString(parcel, header);
                        }
                    }
                    // Called after the loop with the same end value read at the start of the
                    // record.
                    CursorUtil.checkEnd(parcel, end);
                    // Absent fields reach the constructor as the defaults set above, so the
                    // geofence list may be null here.
                    return new GeofencingRequest(geofences, initialTrigger, tag, attributionTag);
                }
                case 2: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    // Defaults used when a field is absent: both int statuses 1, elapsed time 0,
                    // the fourth int 1000, and no zzbo array.
                    int cellStatus = 1;
                    int wifiStatus = 1;
                    long elapsedTime = 0;
                    int locationStatus = 1000;
                    zzbo[] statuses = null;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char field = (char) header;
                        if (field == 1) {
                            cellStatus = CursorUtil.readInt(parcel, header);
                        } else if (field == 2) {
                            wifiStatus = CursorUtil.readInt(parcel, header);
                        } else if (field == 3) {
                            elapsedTime = CursorUtil.readLong(parcel, header);
                        } else if (field == 4) {
                            locationStatus = CursorUtil.readInt(parcel, header);
                        } else if (field != 5) {
                            CursorUtil.skipField(parcel, header);
                        } else {
                            // readTypedArray returns an untyped result, hence the cast to zzbo[];
                            // the elements are rebuilt through zzbo.CREATOR, which is kind 9 of
                            // this same class only if that is the instance zzbo exposes.
                            statuses = (zzbo[]) CursorUtil.readTypedArray(parcel, header, zzbo.CREATOR);
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    // Built with the no-argument constructor and then filled by direct field
                    // assignment, so any new field must be added both to the loop above and to the
                    // assignments below.
                    LocationAvailability locationAvailability = new LocationAvailability();
                    locationAvailability.h = locationStatus;
                    locationAvailability.e = cellStatus;
                    locationAvailability.f = wifiStatus;
                    locationAvailability.g = elapsedTime;
                    locationAvailability.i = statuses;
                    return locationAvailability;
                }
                case 3: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    // Defaults kept when the matching field is absent. For example a record
                    // holding only field 1 with value 100 returns priority 100 while interval
                    // stays 3600000, fastestInterval 600000, expiration Long.MAX_VALUE and
                    // numUpdates Integer.MAX_VALUE.
                    int priority = 102;
                    long interval = 3600000;
                    long fastestInterval = 600000;
                    boolean explicitFastestInterval = false;
                    long expiration = Long.MAX_VALUE;
                    int numUpdates = Integer.MAX_VALUE;
                    float smallestDisplacement = 0.0F;
                    long maxWaitTime = 0;
                    boolean waitForAccurateLocation = false;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        // Same dispatch as the if chains elsewhere, written as a switch on the low
                        // 16 bits of the header; ids 1 to 9 map to the nine locals in declaration
                        // order.
                        switch ((char) header) {
                            case 1:
                                priority = CursorUtil.readInt(parcel, header);
                                break;
                            case 2:
                                interval = CursorUtil.readLong(parcel, header);
                                break;
                            case 3:
                                fastestInterval = CursorUtil.readLong(parcel, header);
                                break;
                            case 4:
                                explicitFastestInterval = CursorUtil.readBoolean(parcel, header);
                                break;
                            case 5:
                                expiration = CursorUtil.readLong(parcel, header);
                                break;
                            case 6:
                                numUpdates = CursorUtil.readInt(parcel, header);
                                break;
                            case 7:
                                smallestDisplacement = CursorUtil.readFloat(parcel, header);
                                break;
                            case 8:
                                maxWaitTime = CursorUtil.readLong(parcel, header);
                                break;
                            case 9:
                                waitForAccurateLocation = CursorUtil.readBoolean(parcel, header);
                                break;
                            default:
                                // Unknown ids are skipped rather than rejected, which lets a
                                // record with extra fields still produce a LocationRequest.
                                CursorUtil.skipField(parcel, header);
                                break;
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    // Filled by direct assignment after the no-argument constructor, so the nine
                    // values are stored exactly as read with no validation or clamping here.
                    LocationRequest locationRequest = new LocationRequest();
                    locationRequest.e = priority;
                    locationRequest.f = interval;
                    locationRequest.g = fastestInterval;
                    locationRequest.h = explicitFastestInterval;
                    locationRequest.i = expiration;
                    locationRequest.j = numUpdates;
                    locationRequest.k = smallestDisplacement;
                    locationRequest.l = maxWaitTime;
                    locationRequest.m = waitForAccurateLocation;
                    return locationRequest;
                }
                case 4: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    // When field 1 never appears, the result is built with the static default
                    // taken from LocationResult rather than with null.
                    List locations = LocationResult.f;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        // Only id 1 is read; every other id in the record is skipped.
                        if (((char) header) != 1) {
                            CursorUtil.skipField(parcel, header);
                        } else {
                            // Each Location is rebuilt through the platform Location.CREATOR.
                            locations = CursorUtil.readTypedList(parcel, header, Location.CREATOR);
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    return new LocationResult(locations);
                }
                case 5: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    // All three strings default to empty, so a record missing one of them still
                    // supplies a non-null default for it.
                    String tag = "";
                    String value = "";
                    String name = "";
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char field = (char) header;
                        if (field == 1) {
                            name = CursorUtil.readString(parcel, header);
                        } else if (field == 2) {
                            value = CursorUtil.readString(parcel, header);
                        } else if (field != 5) {
                            CursorUtil.skipField(parcel, header);
                        } else {
                            tag = CursorUtil.readString(parcel, header);
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    // Constructor order is tag, name, value, which differs from the read order
                    // where id 1 is name, id 2 is value and id 5 is tag; e.g. ids 1 = "a" and 5 =
                    // "t" give (t, a, "").
                    return new zzbj(tag, name, value);
                }
                case 6: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    // Defaults when absent: the request list and the zzbj are null and both flags
                    // are false.
                    ArrayList requests = null;
                    zzbj settingsConfig = null;
                    boolean alwaysShow = false;
                    boolean needBle = false;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char field = (char) header;
                        if (field == 1) {
                            // The nested LocationRequest records are parsed by
                            // LocationRequest.CREATOR, which may be kind 3 of this class.
                            requests = CursorUtil.readTypedList(parcel, header, LocationRequest.CREATOR);
                        } else if (field == 2) {
                            alwaysShow = CursorUtil.readBoolean(parcel, header);
                        } else if (field == 3) {
                            needBle = CursorUtil.readBoolean(parcel, header);
                        } else if (field != 5) {
                            CursorUtil.skipField(parcel, header);
                        } else {
                            // Reads a nested record through zzbj.CREATOR and casts the untyped
                            // result back.
                            settingsConfig = (zzbj) CursorUtil.readParcelable(parcel, header, zzbj.CREATOR);
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    // Argument order is list, the two flags in id order, then the zzbj from id 5.
                    return new LocationSettingsRequest(requests, alwaysShow, needBle, settingsConfig);
                }
                case 7: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    // Both parts default to null, so a record with neither field gives a result
                    // holding two nulls.
                    Status status = null;
                    LocationSettingsStates locationSettingsStates = null;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char field = (char) header;
                        if (field == 1) {
                            // readParcelable returns an untyped result; the cast relies on
                            // Status.CREATOR having produced a Status.
                            status = (Status) CursorUtil.readParcelable(parcel, header, Status.CREATOR);
                        } else if (field != 2) {
                            CursorUtil.skipField(parcel, header);
                        } else {
                            locationSettingsStates = (LocationSettingsStates) CursorUtil.readParcelable(parcel, header, LocationSettingsStates.CREATOR);
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    // Passed as read, with no check that either part is present.
                    return new LocationSettingsResult(status, locationSettingsStates);
                }
                case 8: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    // All six flags default to false; ids 1 to 6 map to them in declaration order.
                    boolean gpsUsable = false;
                    boolean networkUsable = false;
                    boolean bleUsable = false;
                    boolean gpsPresent = false;
                    boolean networkPresent = false;
                    boolean blePresent = false;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        switch ((char) header) {
                            case 1:
                                gpsUsable = CursorUtil.readBoolean(parcel, header);
                                break;
                            case 2:
                                networkUsable = CursorUtil.readBoolean(parcel, header);
                                break;
                            case 3:
                                bleUsable = CursorUtil.readBoolean(parcel, header);
                                break;
                            case 4:
                                gpsPresent = CursorUtil.readBoolean(parcel, header);
                                break;
                            case 5:
                                networkPresent = CursorUtil.readBoolean(parcel, header);
                                break;
                            case 6:
                                blePresent = CursorUtil.readBoolean(parcel, header);
                                break;
                            default:
                                CursorUtil.skipField(parcel, header);
                                break;
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    // Argument order matches ids 1 to 6.
                    return new LocationSettingsStates(gpsUsable, networkUsable, bleUsable, gpsPresent, networkPresent, blePresent);
                }
                case 9: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    // Defaults: both ints 1 and both longs -1, kept for any field that never
                    // appears.
                    int status = 1;
                    long startTime = -1;
                    int type = 1;
                    long endTime = -1;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char field = (char) header;
                        if (field == 1) {
                            status = CursorUtil.readInt(parcel, header);
                        } else if (field == 2) {
                            type = CursorUtil.readInt(parcel, header);
                        } else if (field == 3) {
                            startTime = CursorUtil.readLong(parcel, header);
                        } else if (field != 4) {
                            CursorUtil.skipField(parcel, header);
                        } else {
                            endTime = CursorUtil.readLong(parcel, header);
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    // Argument order is start, end, status, type, whereas the ids are 1 status, 2
                    // type, 3 start, 4 end; e.g. a record with only id 3 set to 500 yields (500,
                    // -1, 1, 1).
                    return new zzbo(startTime, endTime, status, type);
                }
                case 10: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    // The tag defaults to an empty string while the id list and PendingIntent
                    // default to null.
                    String tag = "";
                    ArrayList ids = null;
                    PendingIntent pendingIntent = null;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char field = (char) header;
                        if (field == 1) {
                            // Field 1 is a list of strings, read without any creator.
                            ids = CursorUtil.readStringList(parcel, header);
                        } else if (field == 2) {
                            // The PendingIntent is rebuilt through the platform
                            // PendingIntent.CREATOR.
                            pendingIntent = (PendingIntent) CursorUtil.readParcelable(parcel, header, PendingIntent.CREATOR);
                        } else if (field != 3) {
                            CursorUtil.skipField(parcel, header);
                        } else {
                            tag = CursorUtil.readString(parcel, header);
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    // Argument order is list, PendingIntent, tag, matching ids 1, 2 and 3.
                    return new zzbq(ids, pendingIntent, tag);
                }
                case 11: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    // All nine values default to zero or false when absent.
                    int timestamp = 0;
                    int confidence = 0;
                    int motion = 0;
                    int light = 0;
                    int noise = 0;
                    int lightDiff = 0;
                    int nightness = 0;
                    boolean lightDiffValid = false;
                    int presenceConfidence = 0;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        // Ids 1 to 9 map to the nine locals in declaration order; id 8 is the only
                        // boolean.
                        switch ((char) header) {
                            case 1:
                                timestamp = CursorUtil.readInt(parcel, header);
                                break;
                            case 2:
                                confidence = CursorUtil.readInt(parcel, header);
                                break;
                            case 3:
                                motion = CursorUtil.readInt(parcel, header);
                                break;
                            case 4:
                                light = CursorUtil.readInt(parcel, header);
                                break;
                            case 5:
                                noise = CursorUtil.readInt(parcel, header);
                                break;
                            case 6:
                                lightDiff = CursorUtil.readInt(parcel, header);
                                break;
                            case 7:
                                nightness = CursorUtil.readInt(parcel, header);
                                break;
                            case 8:
                                lightDiffValid = CursorUtil.readBoolean(parcel, header);
                                break;
                            case 9:
                                presenceConfidence = CursorUtil.readInt(parcel, header);
                                break;
                            default:
                                CursorUtil.skipField(parcel, header);
                                break;
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    // Arguments follow ids 1 to 9 in order.
                    return new SleepClassifyEvent(timestamp, confidence, motion, light, noise, lightDiff, nightness, lightDiffValid, presenceConfidence);
                }
                case 12: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    // All five values default to zero.
                    long startTime = 0;
                    long endTime = 0;
                    int confidence = 0;
                    int missingData = 0;
                    int status = 0;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char field = (char) header;
                        if (field == 1) {
                            startTime = CursorUtil.readLong(parcel, header);
                        } else if (field == 2) {
                            endTime = CursorUtil.readLong(parcel, header);
                        } else if (field == 3) {
                            // Id 3 is status, id 4 is the missing-data count and id 5 is
                            // confidence, so these ids do not follow the order the locals are
                            // declared in.
                            status = CursorUtil.readInt(parcel, header);
                        } else if (field == 4) {
                            missingData = CursorUtil.readInt(parcel, header);
                        } else if (field != 5) {
                            CursorUtil.skipField(parcel, header);
                        } else {
                            confidence = CursorUtil.readInt(parcel, header);
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    // Constructor order is status, missingData, confidence, then the two times;
                    // e.g. ids 1 = 10, 2 = 20, 3 = 1 give (1, 0, 0, 10, 20).
                    return new SleepSegmentEvent(status, missingData, confidence, startTime, endTime);
                }
                case 13: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    // Without field 1 the entry list passed on is null; without field 2 the
                    // request type is 0.
                    List entries = null;
                    int requestType = 0;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char field = (char) header;
                        if (field == 1) {
                            // Entries are rebuilt through zzbx.CREATOR, which may be kind 14 of
                            // this class.
                            entries = CursorUtil.readTypedList(parcel, header, zzbx.CREATOR);
                        } else if (field != 2) {
                            CursorUtil.skipField(parcel, header);
                        } else {
                            requestType = CursorUtil.readInt(parcel, header);
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    return new SleepSegmentRequest(entries, requestType);
                }
                case 14: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    // All four ints default to zero and map to ids 1 to 4 in order.
                    int type = 0;
                    int flags = 0;
                    int start = 0;
                    int count = 0;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char field = (char) header;
                        if (field == 1) {
                            type = CursorUtil.readInt(parcel, header);
                        } else if (field == 2) {
                            flags = CursorUtil.readInt(parcel, header);
                        } else if (field == 3) {
                            start = CursorUtil.readInt(parcel, header);
                        } else if (field != 4) {
                            CursorUtil.skipField(parcel, header);
                        } else {
                            count = CursorUtil.readInt(parcel, header);
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    // Argument order matches ids 1 to 4.
                    return new zzbx(type, flags, start, count);
                }
                case 15: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    // Defaults are null list, zero times, zero int and null Bundle; the checks
                    // below reject the list and time defaults.
                    List activities = null;
                    long time = 0;
                    long elapsedTime = 0;
                    int detectorInfo = 0;
                    Bundle extras = null;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char field = (char) header;
                        if (field == 1) {
                            activities = CursorUtil.readTypedList(parcel, header, DetectedActivity.CREATOR);
                        } else if (field == 2) {
                            time = CursorUtil.readLong(parcel, header);
                        } else if (field == 3) {
                            elapsedTime = CursorUtil.readLong(parcel, header);
                        } else if (field == 4) {
                            detectorInfo = CursorUtil.readInt(parcel, header);
                        } else if (field != 5) {
                            CursorUtil.skipField(parcel, header);
                        } else {
                            // Field 5 is read as a Bundle.
                            extras = CursorUtil.readBundle(parcel, header);
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    // Created before the checks, but none of its fields are set until both checks
                    // have been passed.
                    ActivityRecognitionResult activityRecognitionResult = new ActivityRecognitionResult();
                    // Requires a non-null, non-empty activity list; the && stops before size()
                    // when the list is null, so a record without field 1 fails this check instead
                    // of reaching size().
                    Checks.require("Must have at least 1 detected activity", activities != null && activities.size() > 0);
                    // Both times must be strictly positive; e.g. time 5 with elapsed time 0 fails,
                    // and so does any record lacking field 2 or 3.
                    Checks.require("Must set times", time > 0 && elapsedTime > 0);
                    activityRecognitionResult.e = activities;
                    activityRecognitionResult.f = time;
                    activityRecognitionResult.g = elapsedTime;
                    activityRecognitionResult.h = detectorInfo;
                    // The Bundle is stored as read and may be null when field 5 is absent.
                    activityRecognitionResult.i = extras;
                    return activityRecognitionResult;
                }
                case 16: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    // Both ints default to zero.
                    int activityType = 0;
                    int transitionType = 0;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char field = (char) header;
                        if (field == 1) {
                            activityType = CursorUtil.readInt(parcel, header);
                        } else if (field != 2) {
                            CursorUtil.skipField(parcel, header);
                        } else {
                            transitionType = CursorUtil.readInt(parcel, header);
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    // Argument order matches ids 1 and 2.
                    return new ActivityTransition(activityType, transitionType);
                }
                case 17: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    // Defaults are zero for all three values.
                    long elapsedTime = 0;
                    int transitionType = 0;
                    int activityType = 0;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char field = (char) header;
                        if (field == 1) {
                            activityType = CursorUtil.readInt(parcel, header);
                        } else if (field == 2) {
                            transitionType = CursorUtil.readInt(parcel, header);
                        } else if (field != 3) {
                            CursorUtil.skipField(parcel, header);
                        } else {
                            elapsedTime = CursorUtil.readLong(parcel, header);
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    // The elapsed time comes first in the constructor although it is id 3,
                    // followed by activity type (id 1) and transition type (id 2).
                    return new ActivityTransitionEvent(elapsedTime, activityType, transitionType);
                }
                case 18: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    // All four default to null, unlike kind 1 where the tag defaults to an empty
                    // string.
                    List transitions = null;
                    String tag = null;
                    List clients = null;
                    String attributionTag = null;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char field = (char) header;
                        if (field == 1) {
                            transitions = CursorUtil.readTypedList(parcel, header, ActivityTransition.CREATOR);
                        } else if (field == 2) {
                            tag = CursorUtil.readString(parcel, header);
                        } else if (field == 3) {
                            // Client identities are rebuilt through ClientIdentity.CREATOR as a
                            // separate typed list.
                            clients = CursorUtil.readTypedList(parcel, header, ClientIdentity.CREATOR);
                        } else if (field != 4) {
                            CursorUtil.skipField(parcel, header);
                        } else {
                            attributionTag = CursorUtil.readString(parcel, header);
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    // Argument order matches ids 1 to 4.
                    return new ActivityTransitionRequest(transitions, tag, clients, attributionTag);
                }
                case 19: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    // Both default to null when their field is absent.
                    ArrayList events = null;
                    Bundle extras = null;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char field = (char) header;
                        if (field == 1) {
                            // Events are rebuilt through ActivityTransitionEvent.CREATOR, which
                            // may be kind 17 of this class.
                            events = CursorUtil.readTypedList(parcel, header, ActivityTransitionEvent.CREATOR);
                        } else if (field != 2) {
                            CursorUtil.skipField(parcel, header);
                        } else {
                            extras = CursorUtil.readBundle(parcel, header);
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    // Argument order matches ids 1 and 2.
                    return new ActivityTransitionResult(events, extras);
                }
                case 20: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    int type = 0;
                    // Both ints default to zero when absent.
                    int confidence = 0;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char field = (char) header;
                        if (field == 1) {
                            type = CursorUtil.readInt(parcel, header);
                        } else if (field != 2) {
                            CursorUtil.skipField(parcel, header);
                        } else {
                            confidence = CursorUtil.readInt(parcel, header);
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    // Built with the no-argument constructor and filled by direct assignment, so
                    // no range check is applied to either value here.
                    DetectedActivity detectedActivity = new DetectedActivity();
                    detectedActivity.e = type;
                    detectedActivity.f = confidence;
                    return detectedActivity;
                }
                case 21: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    // Defaults: enabled true, minimum interval 50, no cap on updates, zero
                    // displacement and expiration Long.MAX_VALUE.
                    boolean enabled = true;
                    long minInterval = 50;
                    int maxUpdates = Integer.MAX_VALUE;
                    float minDisplacement = 0.0F;
                    long expiration = Long.MAX_VALUE;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char field = (char) header;
                        if (field == 1) {
                            enabled = CursorUtil.readBoolean(parcel, header);
                        } else if (field == 2) {
                            minInterval = CursorUtil.readLong(parcel, header);
                        } else if (field == 3) {
                            minDisplacement = CursorUtil.readFloat(parcel, header);
                        } else if (field == 4) {
                            expiration = CursorUtil.readLong(parcel, header);
                        } else if (field != 5) {
                            CursorUtil.skipField(parcel, header);
                        } else {
                            // The update cap is id 5, read last in the chain.
                            maxUpdates = CursorUtil.readInt(parcel, header);
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    // Argument order matches ids 1 to 5.
                    return new zzs(enabled, minInterval, minDisplacement, expiration, maxUpdates);
                }
                case 22: {
                    // Untagged: exactly four floats are read in order from the current position
                    // with no header, end position or skipping, so the parcel must hold them
                    // there.
                    Viewport viewport = new Viewport();
                    viewport.e = parcel.readFloat();
                    viewport.f = parcel.readFloat();
                    viewport.g = parcel.readFloat();
                    viewport.h = parcel.readFloat();
                    return viewport;
                }
                case 23: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    // Twelve fields, each left null or zero when its id never appears.
                    int versionCode = 0;
                    long expirationTime = 0;
                    String id = null;
                    String idToken = null;
                    String email = null;
                    String displayName = null;
                    Uri photoUrl = null;
                    String serverAuthCode = null;
                    String hostedId = null;
                    String givenName = null;
                    String familyName = null;
                    List grantedScopes = null;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        // Ids 1 to 12 each map to one local; anything above 12 is skipped.
                        switch ((char) header) {
                            case 1:
                                versionCode = CursorUtil.readInt(parcel, header);
                                break;
                            case 2:
                                id = CursorUtil.readString(parcel, header);
                                break;
                            case 3:
                                idToken = CursorUtil.readString(parcel, header);
                                break;
                            case 4:
                                email = CursorUtil.readString(parcel, header);
                                break;
                            case 5:
                                displayName = CursorUtil.readString(parcel, header);
                                break;
                            case 6:
                                // The photo Uri is rebuilt through Uri.CREATOR and cast back from
                                // the untyped result.
                                photoUrl = (Uri) CursorUtil.readParcelable(parcel, header, Uri.CREATOR);
                                break;
                            case 7:
                                serverAuthCode = CursorUtil.readString(parcel, header);
                                break;
                            case 8:
                                expirationTime = CursorUtil.readLong(parcel, header);
                                break;
                            case 9:
                                hostedId = CursorUtil.readString(parcel, header);
                                break;
                            case 10:
                                // Granted scopes are rebuilt through Scope.CREATOR.
                                grantedScopes = CursorUtil.readTypedList(parcel, header, Scope.CREATOR);
                                break;
                            case 11:
                                givenName = CursorUtil.readString(parcel, header);
                                break;
                            case 12:
                                familyName = CursorUtil.readString(parcel, header);
                                break;
                            default:
                                CursorUtil.skipField(parcel, header);
                                break;
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    // Arguments follow ids 1 to 12 in order, so the expiration time sits between
                    // the server auth code and the hosted id.
                    return new GoogleSignInAccount(versionCode, id, idToken, email, displayName, photoUrl, serverAuthCode, expirationTime, hostedId, grantedScopes, givenName, familyName);
                }
                case 24: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    // Defaults are null for lists, account and strings, zero for the version, and
                    // false for the three request flags.
                    List scopes = null;
                    int versionCode = 0;
                    List extensions = null;
                    Account account = null;
                    String serverClientId = null;
                    String hostedDomain = null;
                    String logSessionId = null;
                    boolean idTokenRequested = false;
                    boolean serverAuthCodeRequested = false;
                    boolean forceCodeForRefreshToken = false;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        switch ((char) header) {
                            case 1:
                                versionCode = CursorUtil.readInt(parcel, header);
                                break;
                            case 2:
                                scopes = CursorUtil.readTypedList(parcel, header, Scope.CREATOR);
                                break;
                            case 3:
                                account = (Account) CursorUtil.readParcelable(parcel, header, Account.CREATOR);
                                break;
                            case 4:
                                idTokenRequested = CursorUtil.readBoolean(parcel, header);
                                break;
                            case 5:
                                serverAuthCodeRequested = CursorUtil.readBoolean(parcel, header);
                                break;
                            case 6:
                                forceCodeForRefreshToken = CursorUtil.readBoolean(parcel, header);
                                break;
                            case 7:
                                serverClientId = CursorUtil.readString(parcel, header);
                                break;
                            case 8:
                                hostedDomain = CursorUtil.readString(parcel, header);
                                break;
                            case 9:
                                // Extensions arrive as a list here and are turned into a map after
                                // the loop.
                                extensions = CursorUtil.readTypedList(parcel, header, GoogleSignInOptionsExtensionParcelable.CREATOR);
                                break;
                            case 10:
                                logSessionId = CursorUtil.readString(parcel, header);
                                break;
                            default:
                                CursorUtil.skipField(parcel, header);
                                break;
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    // Index the extensions by their key field
                    HashMap extensionMap = new HashMap<>();
                    // When field 9 is absent the list is null, and the map passed on is then empty
                    // rather than null.
                    if (extensions != null) {
                        int size = extensions.size();
                        for (int index = 0; index < size; index++) {
                            GoogleSignInOptionsExtensionParcelable extension = (GoogleSignInOptionsExtensionParcelable) extensions.get(index);
                            // put replaces the value on an equal key, so if two extensions share a
                            // key only the later one in the list is kept.
                            extensionMap.put(extension.f, extension);
                        }
                    }
                    // The scopes list, account and strings may still be null here; only the
                    // extensions have been converted.
                    return new GoogleSignInOptions(versionCode, scopes, account, idTokenRequested, serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId, hostedDomain, extensionMap, logSessionId);
                }
                case 25: {
                    int end = CursorUtil.readObjectEnd(parcel);
                    // Defaults are zero for the version and null for the three strings.
                    int versionCode = 0;
                    String placeId = null;
                    String tag = null;
                    String source = null;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        char field = (char) header;
                        if (field == 1) {
                            versionCode = CursorUtil.readInt(parcel, header);
                        } else if (field == 2) {
                            placeId = CursorUtil.readString(parcel, header);
                        } else if (field == 3) {
                            tag = CursorUtil.readString(parcel, header);
                        } else if (field != 4) {
                            CursorUtil.skipField(parcel, header);
                        } else {
                            source = CursorUtil.readString(parcel, header);
                        }
                    }
                    CursorUtil.checkEnd(parcel, end);
                    // Argument order matches ids 1 to 4.
                    return new PlaceReport(versionCode, placeId, tag, source);
                }
                case 26: {
                    // Untagged: values are read with plain Parcel calls in a fixed order, so that
                    // order is the whole layout; moving, adding or removing one read shifts every
                    // value after it.
                    Chat chat = new Chat(0);
                    chat.id = parcel.readLong();
                    chat.name = parcel.readString();
                    chat.timestamp = parcel.readLong();
                    // Each flag occupies one byte; any nonzero byte reads as true, e.g. 2 gives
                    // true and 0 gives false.
                    chat.pinned = parcel.readByte() != 0;
                    chat.number = parcel.readString();
                    chat.message = parcel.readString();
                    chat.packageName = parcel.readString();
                    chat.color = parcel.readInt();
                    chat.unreadCount = parcel.readInt();
                    chat.note = parcel.readString();
                    // createTypedArrayList rebuilds the list with StickyItem.CREATOR after the
                    // nine values before it.
                    chat.stickyItems = parcel.createTypedArrayList(StickyItem.CREATOR);
                    // Uri's own class loader is passed so readParcelable can locate the Uri
                    // creator; this is the last value read.
                    chat.photoUri = (Uri) parcel.readParcelable(Uri.class.getClassLoader());
                    return chat;
                }
                case 27: {
                    // Untagged: four strings in a fixed order, with no header, so the layout is
                    // exactly this sequence.
                    LinkData data = new LinkData();
                    data.url = parcel.readString();
                    data.title = parcel.readString();
                    data.description = parcel.readString();
                    data.imageUrl = parcel.readString();
                    return data;
                }
                case 28: {
                    // Untagged: fifteen values read in fixed order, with two flag bytes in the
                    // middle.
                    Reminder reminder = new Reminder(0);
                    reminder.id = parcel.readLong();
                    reminder.chatId = parcel.readLong();
                    reminder.hour = parcel.readInt();
                    reminder.minute = parcel.readInt();
                    reminder.repeat = parcel.readInt();
                    reminder.title = parcel.readString();
                    reminder.message = parcel.readString();
                    // Two consecutive bytes are read here, the first for enabled and the second
                    // for done; each is true when nonzero.
                    reminder.enabled = parcel.readByte() != 0;
                    reminder.done = parcel.readByte() != 0;
                    reminder.time = parcel.readLong();
                    reminder.createdAt = parcel.readLong();
                    reminder.chatName = parcel.readString();
                    reminder.number = parcel.readString();
                    reminder.packageName = parcel.readString();
                    reminder.note = parcel.readString();
                    return reminder;
                }
                default: {
                    // Reached for kind 29 and any value outside 0 to 28, e.g. -1 or 100;
                    // newArray's default returns Rule arrays for the same kinds.
                    Rule rule = new Rule();
                    rule.id = parcel.readLong();
                    rule.name = parcel.readString();
                    rule.keyword = parcel.readString();
                    // Each of the four flag bytes in this record is true when nonzero, and they
                    // are interleaved with other values, so their positions must stay as they are.
                    rule.enabled = parcel.readByte() != 0;
                    rule.exactMatch = parcel.readByte() != 0;
                    rule.reply = parcel.readString();
                    rule.groups = parcel.readByte() != 0;
                    rule.matchType = parcel.readInt();
                    rule.packageName = parcel.readString();
                    rule.delay = parcel.readInt();
                    rule.replyCount = parcel.readInt();
                    rule.lastTriggered = parcel.readLong();
                    rule.contacts = parcel.readString();
                    rule.notify = parcel.readByte() != 0;
                    return rule;
                }
            }
        } else {
            // Kind 0 uses Parcel's own methods with no header: two serialized Calendars, one value
            // read through readValue, then four ints, in that order.
            DateRangeGridSelector dateRangeGridSelector = new DateRangeGridSelector();
            dateRangeGridSelector.e = null;
            dateRangeGridSelector.f = null;
            dateRangeGridSelector.g = false;
            // readSerializable returns Object; the cast throws ClassCastException if something
            // other than a Calendar was serialized at this position.
            dateRangeGridSelector.e = (Calendar) parcel.readSerializable();
            dateRangeGridSelector.f = (Calendar) parcel.readSerializable();
            // readValue is called with a null class loader and the result is cast to Boolean.
            dateRangeGridSelector.g = (Boolean) parcel.readValue(null);
            // The four trailing ints are read straight into the object's fields in the order
            // shown.
            dateRangeGridSelector.i = parcel.readInt();
            dateRangeGridSelector.j = parcel.readInt();
            dateRangeGridSelector.k = parcel.readInt();
            dateRangeGridSelector.l = parcel.readInt();
            return dateRangeGridSelector;
        }
    }

    /**
     * Allocates an array of length i whose elements are all null; a negative i throws
     * NegativeArraySizeException. The mapping mirrors createFromParcel case for case, e.g. kind 5
     * gives zzbj[i] and kind 99 gives Rule[i].
     */
    @Override
    public final Object[] newArray(int i) {
        // Any kind added or moved in createFromParcel must be changed here too, or arrays of the
        // wrong element type would be returned.
        switch (this.kind) {
            case 0:
                return new DateRangeGridSelector[i];
            case 1:
                return new GeofencingRequest[i];
            case 2:
                return new LocationAvailability[i];
            case 3:
                return new LocationRequest[i];
            case 4:
                return new LocationResult[i];
            case 5:
                return new zzbj[i];
            case 6:
                return new LocationSettingsRequest[i];
            case 7:
                return new LocationSettingsResult[i];
            case 8:
                return new LocationSettingsStates[i];
            case 9:
                return new zzbo[i];
            case 10:
                return new zzbq[i];
            case 11:
                return new SleepClassifyEvent[i];
            case 12:
                return new SleepSegmentEvent[i];
            case 13:
                return new SleepSegmentRequest[i];
            case 14:
                return new zzbx[i];
            case 15:
                return new ActivityRecognitionResult[i];
            case 16:
                return new ActivityTransition[i];
            case 17:
                return new ActivityTransitionEvent[i];
            case 18:
                return new ActivityTransitionRequest[i];
            case 19:
                return new ActivityTransitionResult[i];
            case 20:
                return new DetectedActivity[i];
            case 21:
                return new zzs[i];
            case 22:
                return new Viewport[i];
            case 23:
                return new GoogleSignInAccount[i];
            case 24:
                return new GoogleSignInOptions[i];
            case 25:
                return new PlaceReport[i];
            case 26:
                return new Chat[i];
            case 27:
                return new LinkData[i];
            case 28:
                return new Reminder[i];
            default:
                return new Rule[i];
        }
    }
}
