/*
 * Rebuilds several unrelated parcelable types from a Parcel, with the type fixed by the int passed
 * to the constructor, so one class can act as the CREATOR for many types. Types 0, 1, 8, 9 and 10,
 * and every unlisted value, read a framed object of numbered fields in a loop up to its end
 * position. That loop accepts fields in any order, lets a repeated field overwrite the earlier
 * one, and leaves absent fields null or zero. Types 2 to 7 instead read plain values in a fixed
 * order that must match how they were written. newArray uses the same numbering to size arrays.
 */
package app.parcel;

import android.app.PendingIntent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.account.AccountRequest;
import app.account.AccountResponse;
import app.internal.RemoteMessage;
import app.links.LinkWarning;
import app.links.ShortLinkData;
import app.parcelreader.EventUtils;
import app.review.PendingReviewInfo;
import app.savedstate.IntegerSavedState;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.material.datepicker.r_2;
import com.google.android.play.core.review.ReviewInfo;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

import java.util.ArrayList;

public final class ParcelCreator implements Parcelable.Creator {
    /**
     * Selects the branch in both createFromParcel and newArray. Any value not listed, including 11
     * or a negative number, falls to the default branch.
     */
    public final int type;

    public ParcelCreator(int type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (type) {
            case 0:
                AccountRequest accountRequest = null;
                // validateHeader returns the position where this object's data ends, and the loop
                // keeps reading headers until the parcel reaches it.
                int requestEnd = EventUtils.validateHeader(parcel);
                int requestVersion = 0;
                while (parcel.dataPosition() < requestEnd) {
                    int header = parcel.readInt();
                    // Casting to char keeps only the low 16 bits of the header as the field id.
                    // The whole header is still passed on to the read helpers.
                    char field = (char) header;
                    if (field != 1) {
                        if (field != 2) {
                            // Any id other than 1 or 2 goes to skipField with its header rather
                            // than stopping the loop.
                            EventUtils.skipField(parcel, header);
                        } else {
                            accountRequest = (AccountRequest) EventUtils.createParcelable(parcel, header, AccountRequest.CREATOR);
                        }
                    } else {
                        requestVersion = EventUtils.readInt(parcel, header);
                    }
                }
                // Checked against the same end position that bounded the loop, once every field
                // has been read.
                EventUtils.ensureAtEnd(parcel, requestEnd);
                // A missing field 1 leaves version 0, and a missing field 2 leaves the request
                // null.
                return new AccountRequestData(requestVersion, accountRequest);
            case 1:
                ConnectionResult connectionResult = null;
                AccountResponse accountResponse = null;
                int responseEnd = EventUtils.validateHeader(parcel);
                int responseVersion = 0;
                while (parcel.dataPosition() < responseEnd) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field != 1) {
                        if (field != 2) {
                            if (field != 3) {
                                EventUtils.skipField(parcel, header);
                            } else {
                                accountResponse = (AccountResponse) EventUtils.createParcelable(parcel, header, AccountResponse.CREATOR);
                            }
                        } else {
                            connectionResult = (ConnectionResult) EventUtils.createParcelable(parcel, header, ConnectionResult.CREATOR);
                        }
                    } else {
                        responseVersion = EventUtils.readInt(parcel, header);
                    }
                }
                EventUtils.ensureAtEnd(parcel, responseEnd);
                // Field 2 is the ConnectionResult and field 3 the AccountResponse, the same ids
                // that ConnectionResultData.writeToParcel uses with this creator.
                return new ConnectionResultData(responseVersion, connectionResult, accountResponse);
            case 2:
                // The IntegerSavedState constructor reads its own part of the parcel first, and
                // only then is the boxed value read. The cast fails for a non-Integer value, and a
                // null value stays null.
                IntegerSavedState savedState = new IntegerSavedState(parcel);
                savedState.value = (Integer) parcel.readValue(IntegerSavedState.class.getClassLoader());
                return savedState;
            case 3:
                // Reads three r_2 values, then a b_2, then an int, in that order. c_2 receives the
                // b_2 before the third r_2, so the constructor's argument order differs from the
                // read order.
                r_2 startMonth = (r_2) parcel.readParcelable(r_2.class.getClassLoader());
                r_2 endMonth = (r_2) parcel.readParcelable(r_2.class.getClassLoader());
                r_2 openAtMonth = (r_2) parcel.readParcelable(r_2.class.getClassLoader());
                com.google.android.material.datepicker.b_2 validator =
                        (com.google.android.material.datepicker.b_2) parcel.readParcelable(
                                com.google.android.material.datepicker.b_2.class.getClassLoader());
                int firstDayOfWeek = parcel.readInt();
                return new com.google.android.material.datepicker.c_2(startMonth, endMonth, validator, openAtMonth, firstDayOfWeek);
            case 4:
                return new com.google.android.material.datepicker.f_2(parcel.readLong());
            case 5:
                // Java evaluates arguments left to right, so the first int read becomes the first
                // argument to r_2.a.
                return r_2.a(parcel.readInt(), parcel.readInt());
            case 6:
                return new com.google.android.material.timepicker.g_2(parcel);
            case 7:
                // Reads the PendingIntent first and then an int. Any nonzero int gives true and 0
                // gives false.
                return new PendingReviewInfo((PendingIntent) parcel.readParcelable(ReviewInfo.class.getClassLoader()), parcel.readInt() != 0);
            case 8:
                Bundle extensions = null;
                Uri redirectUrl = null;
                // Field ids 1 to 6 map to dynamicLink, deepLink, minVersion, clickTimestamp,
                // extensions and redirectUrl, the same order the constructor takes them in.
                int linkEnd = EventUtils.validateHeader(parcel);
                int minVersion = 0;
                long clickTimestamp = 0;
                String deepLink = null;
                String dynamicLink = null;
                while (parcel.dataPosition() < linkEnd) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field != 1) {
                        if (field != 2) {
                            if (field != 3) {
                                if (field != 4) {
                                    if (field != 5) {
                                        if (field != 6) {
                                            EventUtils.skipField(parcel, header);
                                        } else {
                                            redirectUrl = (Uri) EventUtils.createParcelable(parcel, header, Uri.CREATOR);
                                        }
                                    } else {
                                        extensions = EventUtils.createBundle(parcel, header);
                                    }
                                } else {
                                    // Read as a long, and left at 0 when field 4 is absent.
                                    clickTimestamp = EventUtils.readLong(parcel, header);
                                }
                            } else {
                                minVersion = EventUtils.readInt(parcel, header);
                            }
                        } else {
                            deepLink = EventUtils.createString(parcel, header);
                        }
                    } else {
                        dynamicLink = EventUtils.createString(parcel, header);
                    }
                }
                EventUtils.ensureAtEnd(parcel, linkEnd);
                return new DynamicLinkData(dynamicLink, deepLink, minVersion, clickTimestamp, extensions, redirectUrl);
            case 9:
                Uri shortLink = null;
                Uri previewLink = null;
                ArrayList warnings = null;
                int shortLinkEnd = EventUtils.validateHeader(parcel);
                while (parcel.dataPosition() < shortLinkEnd) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field != 1) {
                        if (field != 2) {
                            if (field != 3) {
                                EventUtils.skipField(parcel, header);
                            } else {
                                // Each list element is built with LinkWarning.CREATOR.
                                warnings = EventUtils.createTypedList(parcel, header, LinkWarning.CREATOR);
                            }
                        } else {
                            previewLink = (Uri) EventUtils.createParcelable(parcel, header, Uri.CREATOR);
                        }
                    } else {
                        shortLink = (Uri) EventUtils.createParcelable(parcel, header, Uri.CREATOR);
                    }
                }
                EventUtils.ensureAtEnd(parcel, shortLinkEnd);
                // Fields 1 and 2 are both Uri values, so only their ids decide which becomes
                // shortLink and which becomes previewLink.
                return new ShortLinkData(shortLink, previewLink, warnings);
            case 10:
                String message = null;
                int warningEnd = EventUtils.validateHeader(parcel);
                while (parcel.dataPosition() < warningEnd) {
                    int header = parcel.readInt();
                    // Only field 2 is kept. Field 1 and every other id are skipped, so a
                    // LinkWarning with no field 2 gets a null message.
                    if ((char) header != 2) {
                        EventUtils.skipField(parcel, header);
                    } else {
                        message = EventUtils.createString(parcel, header);
                    }
                }
                EventUtils.ensureAtEnd(parcel, warningEnd);
                return new LinkWarning(message);
            // Every type not listed above, not just 11, builds a RemoteMessage from field 2 read
            // as a Bundle.
            default:
                Bundle messageBundle = null;
                int messageEnd = EventUtils.validateHeader(parcel);
                while (parcel.dataPosition() < messageEnd) {
                    int header = parcel.readInt();
                    if ((char) header != 2) {
                        EventUtils.skipField(parcel, header);
                    } else {
                        messageBundle = EventUtils.createBundle(parcel, header);
                    }
                }
                EventUtils.ensureAtEnd(parcel, messageEnd);
                return new RemoteMessage(messageBundle);
        }
    }

    @Override
    public final Object[] newArray(int i) {
        // Uses the same numbering as createFromParcel, and the default again covers every unlisted
        // type. Each array has length i.
        switch (type) {
            case 0:
                return new AccountRequestData[i];
            case 1:
                return new ConnectionResultData[i];
            case 2:
                return new IntegerSavedState[i];
            case 3:
                return new com.google.android.material.datepicker.c_2[i];
            case 4:
                return new com.google.android.material.datepicker.f_2[i];
            case 5:
                return new r_2[i];
            case 6:
                return new com.google.android.material.timepicker.g_2[i];
            case 7:
                return new ReviewInfo[i];
            case 8:
                return new DynamicLinkData[i];
            case 9:
                return new ShortLinkData[i];
            case 10:
                return new LinkWarning[i];
            default:
                return new RemoteMessage[i];
        }
    }
}
