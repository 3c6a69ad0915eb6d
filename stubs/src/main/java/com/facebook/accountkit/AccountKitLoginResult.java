// Stand-in for Facebook AccountKit: the result of a phone login, passed back in the result intent.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike the SDK, where this is an interface that also gives the access token, this stub holds
 * only the authorization code, the error and the cancelled flag.
 */
public final class AccountKitLoginResult implements Parcelable {

    private final String authorizationCode;
    private final AccountKitError error;
    private final boolean cancelled;

    public AccountKitLoginResult(String authorizationCode, AccountKitError error, boolean cancelled) {
        this.authorizationCode = authorizationCode;
        this.error = error;
        this.cancelled = cancelled;
    }

    /**
     * getAuthorizationCode
     */
    public String a() {
        return authorizationCode;
    }

    /**
     * getError
     */
    public AccountKitError b() {
        return error;
    }

    /**
     * wasCancelled
     */
    public boolean c() {
        return cancelled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authorizationCode);
        dest.writeString(error == null ? null : error.b().name());
        dest.writeInt(cancelled ? 1 : 0);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel in) {
            String code = in.readString();
            String error = in.readString();
            return new AccountKitLoginResult(code,
                    error == null ? null : new AccountKitError(AccountKitError.Type.valueOf(error)), in.readInt() == 1);
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
