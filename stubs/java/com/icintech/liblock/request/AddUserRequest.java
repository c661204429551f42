// Stand-in for the icintech lock SDK's add-user command (super admin or user), built through Companion.
package com.icintech.liblock.request;

public class AddUserRequest extends AbsRequest {
    public static final Companion Companion = new Companion();

    private int time;
    private String serverIp;
    private String serverPort;

    public int getTime() {
        return time;
    }

    public String getServerIp() {
        return serverIp;
    }

    public String getServerPort() {
        return serverPort;
    }

    public static final class Companion {
        private Companion() {
        }

        public AddUserRequest registerSuperAdminRequest(String lockId, String keyId, String superAdminId, int time,
                                                        String serverIp, String serverPort) {
            AddUserRequest request = new AddUserRequest();
            request.setLockId(lockId);
            request.setKeyId(keyId);
            request.setSuperAdminId(superAdminId);
            request.time = time;
            request.serverIp = serverIp;
            request.serverPort = serverPort;
            return request;
        }

        public AddUserRequest registerAdminRequest(String lockId, String superAdminId, String keyId, String userId,
                                                   String authKey) {
            AddUserRequest request = new AddUserRequest();
            request.setLockId(lockId);
            request.setSuperAdminId(superAdminId);
            request.setKeyId(keyId);
            request.setUserId(userId);
            request.setAuthKey(authKey);
            return request;
        }
    }
}
