// Stand-in for TUIKit's GroupMemberInfo: a group member, equal to another with the same account.
package com.tencent.qcloud.tim.uikit.modules.group.member;

import java.io.Serializable;
import java.util.Objects;

public class GroupMemberInfo implements Serializable {
    private String account;
    private boolean edit;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GroupMemberInfo && Objects.equals(account, ((GroupMemberInfo) o).account);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(account);
    }
}
