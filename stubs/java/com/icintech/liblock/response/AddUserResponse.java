// Stand-in for the icintech lock SDK's add-user answer: the keys the lock hands out.
package com.icintech.liblock.response;

public class AddUserResponse extends AbsResponse {
    private final String authKey;
    private final String authCode;

    public AddUserResponse(String authKey, String authCode) {
        this.authKey = authKey;
        this.authCode = authCode;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getAuthCode() {
        return authCode;
    }
}
