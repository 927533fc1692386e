// Stands in for the RongCloud IM SDK (IMLib), which no registry serves: the content of a message.
package io.rong.imlib.model;

public abstract class MessageContent {
    /** The sender's user info that travels with the content, or null. */
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
